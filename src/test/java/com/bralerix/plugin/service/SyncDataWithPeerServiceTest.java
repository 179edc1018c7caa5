/*
 * Checks the records SyncDataWithPeerService exchanges with a second theme package, PEER. A type
 * 101 record carries the notification toolbar owner, a flag and the enabled package list, joined
 * by semicolons. A type 102 record carries the active theme store package and the enabled list,
 * joined by "|". Outgoing records are read from the service intents the app started toward PEER.
 * Incoming ones are made with syncStringWithPeer and handed straight to a local service instance,
 * which plays the receiving side.
 */
package com.bralerix.plugin.service;

import static com.bralerix.plugin.TestSupport.app;
import static com.bralerix.plugin.TestSupport.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.manager.ToolManager;
import com.bralerix.plugin.themestore.ThemeStoreHelper;
import com.bralerix.plugin.utils.PackagesInstalled;
import com.bralerix.plugin.utils.ThemePackagesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SyncDataWithPeerServiceTest {
    private static final String PEER = "com.ikeyboard.theme.peer";
    private SyncDataWithPeerService mService;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Registers a service under PEER that answers ACTION_SYNC, so the app has a peer to send
        // to.
        ComponentName peerService = new ComponentName(PEER, SyncDataWithPeerService.class.getName());
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(peerService);
        shadowOf(app().getPackageManager()).addIntentFilterForService(peerService,
                new IntentFilter(SyncDataWithPeerService.ACTION_SYNC));
        mService = Robolectric.buildService(SyncDataWithPeerService.class).create().get();
    }

    /** What this app sent to the peer. */
    private static Intent sentToPeer() {
        // Skips started services meant for other packages and returns the first one addressed to
        // PEER.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!PEER.equals(intent.getComponent().getPackageName()));
        return intent;
    }

    private void receiveFromPeer(int type, String data) {
        // The intent that would go to PEER is taken back and fed to this service's onHandleIntent,
        // as if the peer had sent it.
        SyncDataWithPeerService.syncStringWithPeer(app(), PEER, type, data);
        mService.onHandleIntent(sentToPeer());
    }

    @Test
    public void notificationToolOwnerIsSyncedBothWays() {
        // Building the toolbar claims it for this app and sends PEER a 101 record that names this
        // package as owner and lists both packages.
        ToolManager.getInstance().updateNotificationToolBar(app());
        String own = app().getPackageName();
        assertEquals(own + ";true;{\"packages\":[\"" + own + "\",\"" + PEER + "\"]}",
                sentToPeer().getStringExtra("data"));

        // A record naming PEER as owner makes PEER current and replaces the enabled list with PEER
        // alone. It also cancels this app's toolbar.
        receiveFromPeer(101, PEER + ";true;{\"packages\":[\"" + PEER + "\"]}");
        assertEquals(PEER, ToolManager.getCurNotificationToolPkg());
        assertEquals(Collections.singletonList(PEER),
                ThemePackagesUtil.getNotificationToolEnabledPackages(app()).packages);
        assertEquals(0, notifications().size());
    }

    @Test
    public void themeStoreListIsSyncedBothWays() {
        // The active package and the merged list go out as one record, with the active package
        // first.
        ThemeStoreHelper.getInstance().setPkgAsActive(app(), PEER);
        ThemeStoreHelper.getInstance().mergeInstalledListAndSync(app());
        assertTrue(sentToPeer().getStringExtra("data").startsWith(PEER + "|{\"packages\":["));

        // Both halves of an incoming 102 record are stored: the active package, and the list in
        // its given order.
        receiveFromPeer(102, "other.pkg|{\"packages\":[\"other.pkg\",\"" + PEER + "\"]}");
        assertEquals("other.pkg", ThemePackagesUtil.getActivatedThemeStorePkg(app()));
        assertEquals(Arrays.asList("other.pkg", PEER), ThemePackagesUtil.getThemeStoreEnabledPackages(app()).packages);

        // A record without "|" is ignored, and the active package stays as it was.
        receiveFromPeer(102, "no separator");
        assertEquals("other.pkg", ThemePackagesUtil.getActivatedThemeStorePkg(app()));
    }

    @Test
    public void emptyFieldsKeepTheirDefaultsAndAnEmptyOwnerIsClaimed() {
        // A null list becomes an empty last field, so the record still has both semicolons.
        assertEquals(";true;", ToolManager.genSyncData("", true, null));
        PackagesInstalled enabled = new PackagesInstalled();
        enabled.packages = Collections.singletonList(app().getPackageName());
        ThemePackagesUtil.saveNotificationToolEnabledTheme(app(), enabled);

        // With the owner field empty and this package in the enabled list, the app takes
        // ownership, tells PEER so, and shows its own toolbar.
        receiveFromPeer(101, ";true;");
        assertEquals(app().getPackageName(), ToolManager.getCurNotificationToolPkg());
        assertTrue(sentToPeer().getStringExtra("data").startsWith(app().getPackageName() + ";true;"));
        assertEquals(1, notifications().size());
    }
}
