/*
 * Main theme screen. The apply button runs a ReadyState with the activation ad state, and onCreate
 * preloads that ad unit so one may be cached by the time the user taps. When the keyboard package
 * is missing and the guide manager allows it, an install guide dialog is shown and its exit ad
 * loaded. Back may then open an exit dialog whose confirm shows the exit ad for result, and the
 * page finishes when that ad screen returns.
 */
package com.bralerix.plugin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralerix.plugin.ad.ActiveAdState;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.bralerix.plugin.state.ReadyState;
import com.common.util.PackageUtil;
import com.common.util.PackageUtils;
import com.ikeyboard.theme.colorful.pastel.R;
import com.kikatech.theme.StateHolder;

/**
 * The theme's main page: applies the theme in the keyboard, and guides the user to install the
 * keyboard when it is missing.
 */
@BaseActivity.PageName("page_theme")
public class ThemeActivity extends BaseActivity implements StateHolder {
    /**
     * Request code for the exit ad screen; onActivityResult finishes on it whatever the result
     * code.
     */
    private static final int REQUEST_GUIDE_EXIT_AD = 103;

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReadyState(ThemeActivity.this, new ActiveAdState(ThemeActivity.this),
                        new SimpleAdListener()).action(ThemeActivity.this);
            }
        });
        // Preload with no retries; ActiveAdState.checkShowAdCondition only sees an ad once this
        // load has cached it.
        AdManager.getInstance().loadSingleRefAdmobNativeAd(this, ActiveAdState.AD_UNIT, new SimpleAdListener());
        showGuideInstallDialog();
    }

    private void showGuideInstallDialog() {
        final String keyboardPkg = getString(R.string.keyboard_package);
        GuideInstallKikaKeyboardManager guide = GuideInstallKikaKeyboardManager.getInstance();
        // No dialog when the keyboard is already installed or the manager's show rules refuse it.
        if (PackageUtils.isPackageInstalled(this, keyboardPkg) || !guide.canShowInstallPage(this)) {
            return;
        }
        // Any exception from the guide manager is swallowed, so a failed dialog never blocks the
        // theme page; the logging and flag calls below are then skipped too.
        try {
            mDialog = guide.showGuideInstallKikaKeyboardDialog(this, null, null, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PackageUtil.gotoGooglePlay(ThemeActivity.this, keyboardPkg, "guide_install");
                        }
                    }, mDismissListener, 0);
            // Reached only when the dialog call returned without throwing.
            guide.logInstallShowTimeAndCount(this);
            guide.setShowGuideInstallDialog(true);
            guide.loadGuideInstallExitAd(this);
        } catch (Exception e) {
            // the guide is optional
        }
    }

    /**
     * Shared dismiss action for both dialogs; it dismisses whichever dialog mDialog holds at click
     * time.
     */
    private final View.OnClickListener mDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialog.dismiss();
        }
    };

    /**
     * Once the guide has been shown, back asks before leaving; leaving shows the exit ad first
     * when one is loaded.
     */
    @Override
    public void onBackPressed() {
        final GuideInstallKikaKeyboardManager guide = GuideInstallKikaKeyboardManager.getInstance();
        if (guide.canShowGuideInstallDialog()) {
            try {
                mDialog = guide.getShowGuideInstallExitDialog(this, null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // Without a loaded exit ad the page closes at once; with one, finishing
                        // waits for onActivityResult.
                        if (guide.hasGuideInstallAd()) {
                            guide.showGuideInstallAd(ThemeActivity.this, REQUEST_GUIDE_EXIT_AD);
                        } else {
                            finish();
                        }
                    }
                }, mDismissListener);
                // A null dialog means nothing was shown, so back falls through to the default and
                // leaves the page.
                if (mDialog != null) {
                    return;
                }
            } catch (Exception e) {
                // falls back to a plain back
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing the exit ad screen ends the theme page too.
        if (requestCode == REQUEST_GUIDE_EXIT_AD) {
            finish();
        }
    }
}
