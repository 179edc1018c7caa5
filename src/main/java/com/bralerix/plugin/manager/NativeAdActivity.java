/*
 * Ad screen that renders the ad AdManager left in mShowingAd: headline, body and, for app-install
 * ads, the call-to-action label. The close button and back both run close. Close clears
 * AdManager's showing fields, returns RESULT_OK and then calls the stored listener's onAdClosed.
 */
package com.bralerix.plugin.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.ikeyboard.theme.colorful.pastel.R;

/**
 * The ad screen of AdManager.showNativeAdForResult: shows the ad until it is closed, then returns
 * RESULT_OK to the caller and tells the listener.
 */
@BaseActivity.PageName("page_native_ad")
public class NativeAdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_ad);
        // Null when started other than through showNativeAdForResult; the views then keep their
        // layout text.
        NativeAd ad = AdManager.getInstance().mShowingAd;
        if (ad != null) {
            ((TextView) findViewById(R.id.ad_title)).setText(ad.getHeadline());
            ((TextView) findViewById(R.id.ad_desc)).setText(ad.getBody());
            if (ad instanceof NativeAppInstallAd) {
                ((TextView) findViewById(R.id.ad_button)).setText(((NativeAppInstallAd) ad).getCallToAction());
            }
        }
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the close button, so the result and callback are never
        // skipped.
        close();
    }

    private void close() {
        AdManager manager = AdManager.getInstance();
        SimpleAdListener listener = manager.mShowingListener;
        // The listener is read before the fields are cleared, so it is still called while
        // AdManager no longer holds this ad.
        manager.mShowingAd = null;
        manager.mShowingListener = null;
        setResult(RESULT_OK);
        finish();
        // onAdClosed runs after finish is requested; the activity is still on screen until this
        // method returns.
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
