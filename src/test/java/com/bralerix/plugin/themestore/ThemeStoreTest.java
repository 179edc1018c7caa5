/*
 * Walks the theme store flow against a mock store server. The splash screen, with or without a
 * served ad, leads to the store, whose list fetches theme items, shows them in a RecyclerView, and
 * opens a detail screen for the item tapped. Other tests check that recreated screens keep one
 * fragment each, that an empty list leaves the loading view up, and how BaseOnlineFragment reads
 * its arguments. Started activities are read one at a time from the application shadow, so each
 * nextStarted call consumes one.
 */
package com.bralerix.plugin.themestore;

import static com.bralerix.plugin.TestSupport.app;
import static com.bralerix.plugin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.manager.NativeAdActivity;
import com.bralerix.plugin.request.model.Item;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.ikeyboard.theme.colorful.pastel.R;
import com.kika.pluto.controller.KoalaADAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Two served themes; the second has no url.
     */
    private static final String LIST = "{\"data\":{\"items\":["
            + "{\"key\":\"pastel_pink\",\"name\":\"Pastel Pink\",\"pkgName\":\"p.pink\",\"url\":\"u\"},"
            + "{\"key\":\"mint_breeze\",\"name\":\"Mint Breeze\",\"pkgName\":\"p.mint\"}]}}";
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

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** ThemeStoreSplash without an ad opens the store at once. */
    private ThemeStore openStore() {
        Robolectric.buildActivity(ThemeStoreSplash.class).setup();
        TestSupport.idle(100);
        Intent store = nextStarted();
        assertEquals(ThemeStore.class.getName(), store.getComponent().getClassName());
        // The store is built from the very intent the splash started, so it gets the same extras.
        return Robolectric.buildActivity(ThemeStore.class, store).setup().get();
    }

    @Test
    public void storeListsTheServedThemesAndOpensTheirDetail() throws Exception {
        mServer.enqueue(new MockResponse().setBody(LIST));
        ThemeStore store = openStore();
        final RecyclerView list = (RecyclerView) store.findViewById(R.id.theme_item_recommend);
        // Items appear only once the response is handled, so the test polls until both children
        // exist.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("/categories/theme/resources", mServer.takeRequest().getPath());
        assertEquals("Mint Breeze", ((TextView) list.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
        assertEquals(View.GONE, store.findViewById(R.id.theme_item_list_loading).getVisibility());
        // Each item's outer edge gets the full margin and the edge it shares with its neighbour
        // gets half, so two neighbours end up one full margin apart.
        int space = store.getResources().getDimensionPixelSize(R.dimen.theme_store_item_margin);
        assertMargins(list.getChildAt(0), space, space / 2);
        assertMargins(list.getChildAt(1), space / 2, space);

        TabLayout tabs = (TabLayout) store.findViewById(R.id.tab_layout);
        // A single tab is shown, labelled with the app's name, and its indicator is hidden.
        assertEquals(1, tabs.getTabCount());
        View tab = tabs.getTabAt(0).getCustomView();
        assertEquals("Colorful Pastel", ((TextView) tab.findViewById(R.id.tab_layout_text)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.tab_layout_indicator).getVisibility());
        assertEquals(View.VISIBLE, store.findViewById(R.id.ad_tag).getVisibility());

        // Tapping the first item passes that Item to the detail screen under KEY_THEME.
        list.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(ThemeStoreThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("pastel_pink", ((Item) detail.getParcelableExtra("KEY_THEME")).key);

        // The back area closes the store and returns to ThemeActivity.
        store.findViewById(R.id.back_to_home_hit_area).performClick();
        assertTrue(store.isFinishing());
        assertEquals(ThemeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void recreatedSplashAndStoreKeepOneFragmentEach() {
        mServer.enqueue(new MockResponse().setBody(LIST));
        mServer.enqueue(new MockResponse().setBody(LIST));
        assertEquals(1, addedAfterRecreate(ThemeStoreSplash.class, ThemStoreSplashFragment.class));
        assertEquals(1, addedAfterRecreate(ThemeStore.class, ThemeListContainerFragment.class));
    }

    /**
     * Builds a screen, recreates it and counts the added fragments of the given class. A result of
     * 1 means the restored fragment was not added a second time.
     */
    private static int addedAfterRecreate(Class<? extends BaseActivity> screen, Class<?> fragmentClass) {
        ActivityController<? extends BaseActivity> controller = Robolectric.buildActivity(screen).setup();
        controller.recreate();
        int added = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            added += fragmentClass.isInstance(fragment) && fragment.isAdded() ? 1 : 0;
        }
        return added;
    }

    private static void assertMargins(View item, int left, int right) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) item.getLayoutParams();
        assertEquals(left, params.leftMargin);
        assertEquals(right, params.rightMargin);
    }

    @Test
    public void emptyListKeepsTheLoadingView() throws Exception {
        mServer.enqueue(new MockResponse().setBody("{\"data\":{\"items\":[]}}"));
        ThemeStore store = openStore();
        mServer.takeRequest();
        // No change is expected, so there is nothing to poll for. A fixed wait lets the response
        // come back and the idle then runs what it posted; after that the loading view must still
        // show and no adapter may be set.
        Thread.sleep(500);
        TestSupport.idle(0);
        assertEquals(View.VISIBLE, store.findViewById(R.id.theme_item_list_loading).getVisibility());
        assertNull(((RecyclerView) store.findViewById(R.id.theme_item_recommend)).getAdapter());
    }

    @Test
    public void splashShowsACachedAdThenOpensTheStore() {
        // With a served ad the splash first starts NativeAdActivity, which shows the ad's
        // headline, and starts nothing else yet.
        KoalaADAgent.setServedAd(new NativeContentAd("Splash ad", "Body", null));
        ThemeStoreSplash splash = Robolectric.buildActivity(ThemeStoreSplash.class).setup().get();
        TestSupport.idle(100);
        Intent ad = nextStarted();
        assertEquals(NativeAdActivity.class.getName(), ad.getComponent().getClassName());
        NativeAdActivity adScreen = Robolectric.buildActivity(NativeAdActivity.class, ad).setup().get();
        assertEquals("Splash ad", ((TextView) adScreen.findViewById(R.id.ad_title)).getText().toString());
        assertNull(nextStarted());

        // Closing the ad and handing its result back to the splash is what starts the store.
        adScreen.findViewById(R.id.btn_close).performClick();
        shadowOf(splash).receiveResult(ad, shadowOf(adScreen).getResultCode(), null);
        assertEquals(ThemeStore.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unknownAdTagPositionFallsBackToTheDefault() {
        // getCommonBundle carries the background colour and the ad-tag flag, and an unknown tag
        // position is added on top.
        Bundle args = BaseOnlineFragment.getCommonBundle(Color.RED, true);
        args.putString(BaseOnlineFragment.KEY_AD_TAG_POS, "MIDDLE");
        // The anonymous subclass only supplies a layout, so onCreateView can run outside an
        // activity.
        BaseOnlineFragment fragment = new BaseOnlineFragment() {
            @Override
            protected int getLayoutResId() {
                return R.layout.activity_result;
            }
        };
        // Preset to a different value so the assertion shows that onCreateView replaced it with
        // BOTTOM_RIGHT rather than leaving it.
        fragment.mAdPosition = AdViewUtils.Position.TOP_LEFT;
        fragment.setArguments(args);
        View root = fragment.onCreateView(LayoutInflater.from(app()), null, null);
        assertEquals(AdViewUtils.Position.BOTTOM_RIGHT, fragment.mAdPosition);
        assertTrue(fragment.mDisableAdTag);
        assertEquals(Color.RED, ((ColorDrawable) root.getBackground()).getColor());
    }
}
