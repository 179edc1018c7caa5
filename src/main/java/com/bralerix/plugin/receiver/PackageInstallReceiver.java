/*
 * Receiver registered at run time for package add and remove broadcasts. An add merges and syncs
 * the installed theme store list, and a remove hands the package name to the store helper. Either
 * one then merges and syncs the tool list.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.manager.ToolManager;
import com.bralerix.plugin.themestore.ThemeStoreHelper;

/**
 * A package added or removed updates the theme store list and the notification tool list, and
 * syncs both with the peers.
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter matches
        // none of them.
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new PackageInstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No data means no package name, so nothing is updated.
        if (intent.getData() == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            ThemeStoreHelper.getInstance().mergeInstalledListAndSync(context);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // The scheme-specific part of package:name is the package name itself.
            ThemeStoreHelper.getInstance().onPackageRemoved(intent.getData().getSchemeSpecificPart());
        }
        ToolManager.mergeInstalledListAndSync(context);
    }
}
