/*
 * Keeps the list of theme packages known to the store in step with what is installed, and shares
 * that list with those packages. mergeInstalledListAndSync adds each installed theme package
 * reported by the package manager to the saved list and saves it. It then sends every listed
 * package a string made of the active package, a bar, and the list as JSON.
 * setThemeStoreDataFromSyncService is the receiving end: it splits that string and stores both
 * parts. onPackageRemoved clears an uninstalled package's entries. The single instance holds no
 * state; all state is read and written through ThemePackagesUtil.
 */
package com.bralerix.plugin.themestore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.service.SyncDataWithPeerService;
import com.bralerix.plugin.utils.PackagesInstalled;
import com.bralerix.plugin.utils.ThemePackagesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThemeStoreHelper {
    private static ThemeStoreHelper sInstance = null;

    private ThemeStoreHelper() {
    }

    /**
     * Synchronized so that two threads calling this for the first time at once cannot create two
     * instances.
     */
    public static synchronized ThemeStoreHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeStoreHelper();
        }
        return sInstance;
    }

    public boolean isActiveThemeStorePkg(Context context) {
        return ThemePackagesUtil.isActivatedThemeStorePkg(context, context.getPackageName());
    }

    public boolean hasActiveThemeStorePkg(Context context) {
        return ThemePackagesUtil.hasActivatedThemeStorePkg(context);
    }

    public void mergeInstalledListAndSync(Context context) {
        if (!BuildConfig.SHOW_THEME_STORE) {
            return;
        }
        // get installed theme packages saved in preference
        PackagesInstalled packagesInstalled = ThemePackagesUtil.getThemeStoreEnabledPackages(context);
        // get installed theme packages from PM
        List<ApplicationInfo> appsFromPM = ThemePackagesUtil.getThemeAppsFromPM();
        // Saved data may be missing, or may have no list, so both are replaced with empty ones and
        // the merge below can append without null checks.
        if (packagesInstalled == null) {
            packagesInstalled = new PackagesInstalled();
        }

        if (packagesInstalled.packages == null) {
            packagesInstalled.packages = new ArrayList<String>();
        }

        // merge the installed packages from PM
        for (ApplicationInfo info : appsFromPM) {
            if (info != null) {
                String packageName = info.packageName;
                // Only names not already present are added, so repeated merges never duplicate
                // entries, and a saved package the package manager no longer reports stays in the
                // list.
                if (!TextUtils.isEmpty(packageName) && !packagesInstalled.packages.contains(packageName)) {
                    packagesInstalled.packages.add(packageName);
                }
            }
        }

        // save updated packages list
        ThemePackagesUtil.saveThemeStoreEnabledTheme(context, packagesInstalled);

        // sync the updated list with peers
        String currActivePkg = ThemePackagesUtil.getActivatedThemeStorePkg(context);
        String json = null;
        try {
            json = LoganSquare.serialize(packagesInstalled);
        } catch (IOException e) {
            // do nothing
        }

        // A missing active package or a failed serialization becomes an empty string, so peers
        // still get a message of the form active|json; with no active package and list JSON J, the
        // message is "|J".
        if (currActivePkg == null) {
            currActivePkg = "";
        }
        if (json == null) {
            json = "";
        }
        // Each non-empty name in the merged list is sent the same message, so every known theme
        // package gets the active package and the full list.
        for(String pkg : packagesInstalled.packages) {
            if (!TextUtils.isEmpty(pkg)) {
                syncActivePkgAndInstalledListWithPeers(context, pkg, currActivePkg, json);
            }
        }
    }

    public void setPkgAsActive(Context context, String pkg) {
        ThemePackagesUtil.setActiveThemeStoreTheme(context, pkg);
    }

    public void onPackageRemoved(String pkg) {
        Context context = App.getContext();
        // reset currActiveThemeStorePkg if needed
        String activatedPkg = ThemePackagesUtil.getActivatedThemeStorePkg(context);
        // Clearing the active entry first keeps it from naming a package that is gone.
        if (TextUtils.equals(activatedPkg, pkg)) {
            setPkgAsActive(context, null);
        }

        // remove the pkg from installed packages list and save the updated list
        PackagesInstalled packagesInstalled = ThemePackagesUtil.getThemeStoreEnabledPackages(context);
        if (packagesInstalled != null && packagesInstalled.packages != null) {
            if (packagesInstalled.packages.contains(pkg)) {
                packagesInstalled.packages.remove(pkg);
                ThemePackagesUtil.saveThemeStoreEnabledTheme(context, packagesInstalled);
            }
        }
    }

    public void syncActivePkgAndInstalledListWithPeers(Context context, String destinationPackage, String activePkgName, String jsonData) {
        if (!TextUtils.isEmpty(destinationPackage)) {
            String dataString = activePkgName + "|" + jsonData;
            SyncDataWithPeerService.syncStringWithPeer(context, destinationPackage, 102, dataString);
        }
    }

    public void setThemeStoreDataFromSyncService(String data) {
        if (!BuildConfig.SHOW_THEME_STORE) {
            return;
        }
        if (!TextUtils.isEmpty(data)) {
            // The split is at the first bar, so everything after it stays whole, including any bar
            // inside the JSON; data without a bar is ignored.
            int pos = data.indexOf("|");
            if (pos >= 0) {
                String activePkg = data.substring(0, pos);
                String json = data.substring(pos + 1);
                setPkgAsActive(App.getContext(), activePkg);
                ThemePackagesUtil.saveThemeStoreEnabledTheme(App.getContext(), json);
            }
        }
    }
}
