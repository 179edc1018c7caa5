/*
 * Extends the base state's action so that an ad may be shown first; when one is shown, the base
 * action is put off until the ad is closed.
 */
package com.bralerix.plugin.state;

import android.app.Activity;

import com.kikatech.theme.StateHolder;
import com.bralerix.plugin.ad.ActiveAdState;
import com.bralerix.plugin.ad.SimpleAdListener;

public class ReadyState extends State {
    protected ActiveAdState mActiveAdSate;
    protected SimpleAdListener mAdListener;

    public ReadyState(StateHolder holder, ActiveAdState activeAdState, SimpleAdListener adListener) {
        super(holder);
        mActiveAdSate = activeAdState;
        mAdListener = adListener;
    }

    @Override
    public int action(final Activity activity) {
        int delay;
        // showAd runs only when checkShowAdCondition passes. If the ad shows, the fixed delay 142
        // is returned at once and the base action runs later from onAdClosed. Otherwise the base
        // action runs now and its delay is returned.
        if (mActiveAdSate.checkShowAdCondition()
                && mActiveAdSate.showAd(new SimpleAdListener() {
            @Override
            public void onAdClosed() {
                ReadyState.super.action(activity);
            }
        })) {
            delay = 142;
        } else {
            delay = super.action(activity);
        }
        return delay;
    }
}
