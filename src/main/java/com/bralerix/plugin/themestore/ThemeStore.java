/*
 * Hosts the theme store as a full-screen activity with one fragment page and a bottom bar of tabs,
 * or closes at once when the build turns the store off. onCreate builds the tab array and shows
 * the theme fragment; a tab click, or a restore, recolors the tabs and routes through
 * switchToFragmentByPage to showFragment. showFragment hides the theme fragment, adds or shows the
 * target and records it in mCurVisibleFragment, so repeat requests for the visible page do
 * nothing. Each resume stamps the last-shown time, clears the launcher badge and reschedules the
 * store alarm.
 */
package com.bralerix.plugin.themestore;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.track.Tracker;
import com.ikeyboard.theme.colorful.pastel.R;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.badger.ShortcutBadger;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ThemeStoreAlarmManager;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

@BaseActivity.PageName("page_theme_store")
public class ThemeStore extends BaseActivity {

    /**
     * The ordinal of each page is its index into mTabs, and the array is sized from the number of
     * values.
     */
    public enum ThemePage {
        THEME
    }

    private static final int TAB_COUNT = ThemePage.values().length;
    private Handler mHandler;

    private Fragment mThemeFragment = null;

    /**
     * Compared by identity in showFragment so that asking for the page already on screen starts no
     * transaction and logs no event.
     */
    private Fragment mCurVisibleFragment = null;

    private View[] mTabs;
    private ViewGroup mBottomBar;

    /**
     * The handler is created on first use and bound to the main looper, so runnables posted
     * through it run on the UI thread even when posted from elsewhere.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }

    /**
     * On Lollipop and later the drawable is wrapped and tinted, and a failure nulls it so the view
     * keeps its old image. On older versions it is mutated first, so the SRC_IN filter does not
     * reach other users of the same resource. A null view or drawable changes nothing.
     */
    public static void tintImageView(ImageView iv, int color) {
        if (iv != null) {
            Drawable drawable = iv.getDrawable();
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(drawable, color);
                    } catch (Exception e) {
                        drawable = null;
                    }
                } else {
                    try {
                        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    } catch (Exception e) {
                        // ignored
                    }
                }
                if (drawable != null) {
                    iv.setImageDrawable(drawable);
                    drawable.invalidateSelf();
                }
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why these calls
        // come ahead of super.onCreate and setupViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if (BuildConfig.SHOW_THEME_STORE) {
            setupViews();
            switchToFragmentByPage(ThemePage.THEME);
        } else {
            finish();
        }
    }

    @Override public void onBackPressed() {
        // Back leaves the store for ThemeActivity instead of returning to whatever screen opened
        // it.
        finish();
        startActivity(new Intent(App.getContext(), ThemeActivity.class));
    }

    private void setupViews() {
        setContentView(R.layout.activity_theme_store);
        mBottomBar = (ViewGroup) findViewById(R.id.bottom_bar_linear);
        setBottomTabs();
    }

    @Override protected void onResume() {
        super.onResume();
        ComponentName componentName = new ComponentName(App.getContext(), ThemeStore.class);
        SharedPreferencesUtils.setLong(this, "THEME_STORE_LAST_SHOW_TIME",
                System.currentTimeMillis());
        ShortcutBadger.removeCount(App.getContext(), componentName);

        // Cancelling before starting means each visit reschedules the alarm instead of leaving an
        // earlier schedule in place.
        ThemeStoreAlarmManager.cancelThemeStoreAlarm(App.getContext());
        ThemeStoreAlarmManager.startThemeStoreAlarm(App.getContext());
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // By now onCreate has already shown the fragment, so showFragment finds it visible and
        // skips it; the visible work here is recoloring the default tab.
        gotoPageAt(getDefaultPage());
    }

    private void gotoPageAt(ThemePage theme) {
        // mBottomBar is set only by setupViews, so when the store is turned off and onCreate
        // finished early, this does nothing.
        if (mBottomBar != null) {
            setTabSelected(theme);
            switchToFragmentByPage(theme);
        }
    }

    protected ThemePage getDefaultPage() {
        return ThemePage.THEME;
    }

    ////////// bottom ///////////

    private void setTabSelected(ThemePage p) {
        View child = getViewAtIndex(p.ordinal());
        setTabSelected(child);
    }

    /**
     * Returns null when the tabs are not built or pos is past the end; the caller then colors
     * every tab as unselected.
     */
    private View getViewAtIndex(int pos) {
        View ret = null;
        if (mTabs != null && mTabs.length > 0 && mTabs.length > pos) {
            ret = mTabs[pos];
        }
        return ret;
    }

    /**
     * Matching is by view id, so only the tab whose id equals selectedView's gets
     * navigation_selected and the rest get navigation_normal. Each tab is expected to hold an
     * ImageView first and a TextView second; a child of another type is simply not colored.
     * Posting defers the recolor until the UI thread is free.
     */
    private void setTabSelected(final View selectedView) {
        if (mTabs == null || mTabs.length == 0) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override public void run() {
                for (View tab : mTabs) {
                    if (tab != null && tab instanceof ViewGroup) {
                        ViewGroup tabView = (ViewGroup) tab;
                        ImageView iv = null;
                        TextView tv = null;
                        int count = tabView.getChildCount();
                        View child0 = (count >= 1) ? tabView.getChildAt(0) : null;
                        View child1 = (count >= 2) ? tabView.getChildAt(1) : null;
                        if (child0 != null && child0 instanceof ImageView) {
                            iv = (ImageView) child0;
                        }
                        if (child1 != null && child1 instanceof TextView) {
                            tv = (TextView) child1;
                        }
                        int color;
                        if (selectedView != null && tabView.getId() == selectedView.getId()) {
                            color = getResources().getColor(R.color.navigation_selected);
                        } else {
                            color = getResources().getColor(R.color.navigation_normal);
                        }
                        tintImageView(iv, color);
                        if (tv != null) {
                            tv.setTextColor(color);
                        }
                    }
                }
            }
        });
    }

    /**
     * The fragment is created once and reused, so switching back to a page keeps its state; after
     * a restore the one that the fragment manager brings back, under its class name, is reused.
     */
    public void switchToFragmentByPage(ThemePage page) {
        switch (page) {
            case THEME:
                // Without this tag lookup a recreated activity would add a second theme fragment
                // on top of the one the fragment manager restored.
                if (mThemeFragment == null) {
                    mThemeFragment = getSupportFragmentManager()
                            .findFragmentByTag(ThemeListContainerFragment.class.getName());
                }
                if (mThemeFragment == null) {
                    mThemeFragment = new ThemeListContainerFragment();
                }
                showFragment(mThemeFragment);
                break;
            default:
                break;
        }
    }

    private void showFragment(Fragment targetFragment) {
        if (mCurVisibleFragment != targetFragment) {
            FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            // The theme fragment is both hidden and, as the target, shown in the same transaction;
            // the later show leaves it visible.
            if (mThemeFragment != null) {
                fragmentTransaction.hide(mThemeFragment);
            }
            mCurVisibleFragment = targetFragment;
            if (targetFragment.isAdded()) {
                // commitAllowingStateLoss avoids an exception when this runs after the state is
                // saved, at the cost that the change may be lost on restore.
                fragmentTransaction.show(targetFragment).commitAllowingStateLoss();
            } else {
                // The tag is the class name, the same key switchToFragmentByPage searches for
                // after recreation.
                fragmentTransaction.add(R.id.fragment_content, targetFragment,
                        targetFragment.getClass().getName()).show(targetFragment)
                        .commitAllowingStateLoss();
            }
            // Running the transaction now makes isAdded true before any later call, so the
            // fragment is never added twice.
            getSupportFragmentManager().executePendingTransactions();
            Tracker.onEvent(App.getContext(), "theme_store_theme");
        }
    }

    private void setBottomTabs() {
        if (mBottomBar != null) {
            // Slots are filled by page ordinal; a tab view missing from the layout leaves a null
            // slot that later loops skip.
            mTabs = new View[TAB_COUNT];
            int pos = ThemePage.THEME.ordinal();
            mTabs[pos] = mBottomBar.findViewById(R.id.item_theme_ll);

            for (View tv : mTabs) {
                if (tv != null) {
                    tv.setOnClickListener(mTabClickListener);
                }
            }
        }
    }

    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            setTabSelected(v);
            // the theme page is the only tab
            switchToFragmentByPage(ThemePage.THEME);
        }
    };
}
