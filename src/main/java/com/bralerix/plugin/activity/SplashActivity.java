/*
 * Launcher activity that shows SplashFragment and, on every create, runs the theme store setup. It
 * takes the active store role when no package holds it, then syncs the installed list. When this
 * package is the active store and the shortcut flag is unset, it broadcasts a launcher shortcut
 * request to ThemeStoreSplash, records the flag and starts the store alarm.
 */
package com.bralerix.plugin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bralerix.plugin.fragment.SplashFragment;
import com.bralerix.plugin.manager.ThemeStoreAlarmManager;
import com.bralerix.plugin.themestore.ThemeStoreHelper;
import com.bralerix.plugin.themestore.ThemeStoreSplash;
import com.ikeyboard.theme.colorful.pastel.R;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

/**
 * Launcher screen: hosts the splash, which then opens ThemeActivity. On start this app takes the
 * theme store role when no theme app holds it; the holder creates the store shortcut once.
 */
@BaseActivity.PageName("page_splash")
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // SplashFragment, and replacing it again would restart the splash flow.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SplashFragment())
                    .commit();
        }
        setupThemeStore();
    }

    private void setupThemeStore() {
        ThemeStoreHelper helper = ThemeStoreHelper.getInstance();
        if (!helper.hasActiveThemeStorePkg(this)) {
            helper.setPkgAsActive(this, getPackageName());
        }
        helper.mergeInstalledListAndSync(this);

        // The stored flag makes shortcut creation a one-time step; a package that is not the
        // active store never creates it.
        if (helper.isActiveThemeStorePkg(this)
                && !SharedPreferencesUtils.getBoolean(this, "THEME_STORE_SHORTCUT_CREATED", false)) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.theme_store));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_theme));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    new Intent(this, ThemeStoreSplash.class).setAction(Intent.ACTION_MAIN));
            sendBroadcast(shortcut);
            // Set right after the broadcast, so a launcher that ignores the request is not asked
            // again on later starts.
            SharedPreferencesUtils.setBoolean(this, "THEME_STORE_SHORTCUT_CREATED", true);
            ThemeStoreAlarmManager.startThemeStoreAlarm(this);
        }
    }
}
