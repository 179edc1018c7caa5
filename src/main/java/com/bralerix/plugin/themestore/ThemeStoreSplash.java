/*
 * Full-screen entry to the theme store that may show an ad first. On creation it shows a splash
 * fragment, reusing one the fragment manager already holds, and waits for its onSplashDone
 * callback. If there is an ad, it opens the native ad for result with request code 101 and goes to
 * ThemeStore when that result arrives; otherwise it goes to ThemeStore at once. Either way this
 * activity finishes, and Back leads to ThemeActivity.
 */
package com.bralerix.plugin.themestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.common.track.Tracker;
import com.ikeyboard.theme.colorful.pastel.R;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

@BaseActivity.PageName(value = "page_theme_store_splash")
public class ThemeStoreSplash extends BaseActivity implements ThemStoreSplashFragment.SplashDoneListener {

    private Fragment mThemeStoreSplashFragment = null;
    private Fragment mCurVisibleFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must request the feature before creating views
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // When the theme store is turned off in the build, the activity closes without loading
        // anything.
        if (!BuildConfig.SHOW_THEME_STORE) {
            finish();
        } else {
            setupViews();
            startLoadingAdSplash();
        }
    }

    @Override
    public void onSplashDone(boolean hasAd, int adUnitIdx) {
        if (hasAd) {
            // 101 must match the check in onActivityResult, which is what moves on to the store
            // once the ad closes.
            AdManager.getInstance().showNativeAdForResult(adUnitIdx, this, null, 101);
            Tracker.onEvent(App.getContext(), "theme_store_splash_ad_ready");
        } else {
            startActivity(new Intent(this, ThemeStore.class));
            finish();
        }
    }

    // the splash ad has been closed, continue to the theme store
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            startActivity(new Intent(this, ThemeStore.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the splash and explicitly opens ThemeActivity, rather than only returning to
        // the previous screen.
        finish();
        startActivity(new Intent(App.getContext(), ThemeActivity.class));
    }

    private void setupViews() {
        setContentView(R.layout.activity_theme_store);
    }

    private void startLoadingAdSplash() {
        // After a restore the fragment manager already holds the splash, under its class name.
        ThemStoreSplashFragment themeStoreSplashFragment = (ThemStoreSplashFragment)
                getSupportFragmentManager().findFragmentByTag(ThemStoreSplashFragment.class.getName());
        if (themeStoreSplashFragment == null) {
            themeStoreSplashFragment = ThemStoreSplashFragment.newInstance();
        }
        // The listener is set on a found fragment and a new one alike, so the callback reaches
        // this activity instance.
        themeStoreSplashFragment.setSplashDoneListener(this);
        showFragment(themeStoreSplashFragment);
        mThemeStoreSplashFragment = themeStoreSplashFragment;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * makes the target fragment visible
     *
     * @param fragment a fragment
     */
    private void showFragment(Fragment fragment) {
        // no need to replace if we are already displaying the fragment
        if (mCurVisibleFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // The splash is hidden first; when it is also the fragment being shown, the show later
            // in the same transaction leaves it visible.
            if (null != mThemeStoreSplashFragment) {
                fragmentTransaction.hide(mThemeStoreSplashFragment);
            }
            mCurVisibleFragment = fragment;
            // A fragment the manager has restored is already added, so it is only shown, because
            // adding an added fragment throws.
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment)
                        .commitAllowingStateLoss();
            } else {
                // The tag is the class name, the same tag startLoadingAdSplash looks up after a
                // restore.
                fragmentTransaction
                        .add(R.id.fragment_content, fragment, fragment.getClass().getName())
                        .show(fragment)
                        .commitAllowingStateLoss();
            }
            // Runs the commit now instead of on a later pass of the main loop.
            fm.executePendingTransactions();

            Tracker.onEvent(App.getContext(), "theme_store_splash");
        }
    }
}
