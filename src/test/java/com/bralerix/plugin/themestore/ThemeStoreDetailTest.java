/*
 * Tests the theme detail screen against a mock store server. The screen opens from an Item, asks
 * the server for that theme's details by key, and updates its fields from the answer. Further
 * tests cover the download button, closing by a downward drag, and the native ad that replaces the
 * loading view. The server is started in setUp and stopped in tearDown, and each screen takes one
 * queued response.
 */
package com.bralerix.plugin.themestore;

import static com.bralerix.plugin.TestSupport.app;
import static com.bralerix.plugin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.request.model.Item;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.ikeyboard.theme.colorful.pastel.R;
import com.kika.pluto.controller.KoalaADAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreDetailTest {
    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mServer = TestSupport.storeServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(mServer);
    }

    /**
     * Builds a fixed item with the given url and queues the body {"data":served} before starting
     * the screen, so the screen's request gets that response. Passing "null" serves no theme data.
     */
    private ThemeStoreThemeDetailActivity open(String url, String served) {
        Item item = new Item();
        item.key = "mint_breeze";
        item.name = "Mint";
        item.pkgName = "p.mint";
        item.url = url;
        mServer.enqueue(new MockResponse().setBody("{\"data\":" + served + "}"));
        return Robolectric.buildActivity(ThemeStoreThemeDetailActivity.class,
                ThemeStoreThemeDetailActivity.newIntent(app(), item)).setup().get();
    }

    @Test
    public void detailIsRefreshedFromTheServerAndDownloadOpensTheStore() throws Exception {
        final ThemeStoreThemeDetailActivity detail = open(null,
                "{\"key\":\"mint_breeze\",\"name\":\"Mint Breeze\",\"pkgName\":\"p.mint\",\"url\":\"u\"}");
        // The name changes only once the server answer has been handled, so the test polls instead
        // of asserting at once.
        waitFor(() -> "Mint Breeze".equals(detail.itemName));
        // The request asks for the theme by the item's key.
        assertEquals("/pre-resource/theme?themeKey=mint_breeze", mServer.takeRequest().getPath());
        // The served item has a url, so download becomes enabled even though the opened item had
        // none.
        assertTrue(detail.buttonDownload.isEnabled());

        // Download opens the store listing for the package and closes the detail screen.
        detail.buttonDownload.performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getDataString().startsWith("market://details?id=p.mint"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void withoutUrlDownloadDoesNothingAndAnInstalledThemeIsMarkedDownloaded() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "p.mint";
        shadowOf(app().getPackageManager()).installPackage(installed);
        // With no url and no theme data the button stays disabled, and the installed package gives
        // it the downloaded background.
        ThemeStoreThemeDetailActivity detail = open(null, "null");
        assertFalse(detail.buttonDownload.isEnabled());
        assertEquals(R.drawable.sticker_downloaded_button_bg,
                shadowOf(detail.buttonDownload.getBackground()).getCreatedFromResId());

        // Forcing the button on shows that a click without a url does nothing: no activity starts
        // and the screen stays open.
        detail.buttonDownload.setEnabled(true);
        detail.buttonDownload.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void draggingDownFromTheTopClosesTheScreen() {
        ThemeStoreThemeDetailActivity detail = open("u", "null");
        // Runs pending work so the layout has a height to measure the drag against.
        TestSupport.idle(100);
        View layout = detail.findViewById(R.id.layout_main);
        long now = SystemClock.uptimeMillis();
        // The finger moves from y 10 to 20 plus half the height, a drag 10 pixels longer than half
        // the layout.
        float down = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 20 + down, 0));
        // The move alone does not close the screen; it closes only when the finger lifts.
        assertFalse(detail.isFinishing());
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 20 + down, 0));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void servedAppInstallAdIsShownInPlaceOfTheLoadingView() {
        // The served ad's headline fills the ad title in the container, and the loading view is
        // hidden.
        KoalaADAgent.setServedAd(new NativeAppInstallAd("Keyboard Pro", "Body", "Install", null));
        ThemeStoreThemeDetailActivity detail = open("u", "null");
        ViewGroup ads = (ViewGroup) detail.findViewById(R.id.ad_container);
        TestSupport.idle(150);
        assertEquals("Keyboard Pro", ((TextView) ads.findViewById(R.id.ad_title)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void noFillOrAnEmptyHeadlineShowsNoAd() {
        // With nothing served the container stays empty and the loading view stays visible.
        ThemeStoreThemeDetailActivity detail = open("u", "null");
        TestSupport.idle(150);
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loading).getVisibility());

        // An ad with an empty headline is not shown either, but it still hides the loading view.
        KoalaADAgent.setServedAd(new NativeAppInstallAd("", "Body", "Install", null));
        detail = open("u", "null");
        TestSupport.idle(150);
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.loading).getVisibility());
    }
}
