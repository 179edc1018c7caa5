package com.bralerix.plugin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralerix.plugin.manager.ToolManager;
import com.bralerix.plugin.themestore.ThemeStoreHelper;

/**
 * Carries data between sibling theme apps: each app exports this service, and a sender starts it
 * in the peer's package. Type 101 is the notification tool owner, 102 the theme store list.
 */
public class SyncDataWithPeerService extends IntentService {
    /**
     * Peers are addressed by this action, and ThemePackagesUtil finds the sibling apps by querying
     * installed services for it.
     */
    public static final String ACTION_SYNC = "com.bralerix.plugin.SYNC_DATA_WITH_PEER";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_DATA = "data";

    public SyncDataWithPeerService() {
        super("SyncDataWithPeerService");
    }

    /**
     * Does nothing for this app's own package, which already holds the data it would send.
     */
    public static void syncStringWithPeer(Context context, String peerPkg, int type, String data) {
        if (TextUtils.isEmpty(peerPkg) || peerPkg.equals(context.getPackageName())) {
            return;
        }
        Intent intent = new Intent(ACTION_SYNC);
        // An explicit target in the peer's package; the class name matches because every sibling
        // app ships this same service.
        intent.setClassName(peerPkg, SyncDataWithPeerService.class.getName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_DATA, data);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // the peer is gone or does not take it
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Null when the sender put no data; it is passed on as is.
        String data = intent.getStringExtra(EXTRA_DATA);
        // A missing type reads as 0 and falls to default, so the data is dropped.
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case 101:
                ToolManager.setCurNotificationToolPkg(data);
                break;
            case 102:
                ThemeStoreHelper.getInstance().setThemeStoreDataFromSyncService(data);
                break;
            default:
                break;
        }
    }
}
