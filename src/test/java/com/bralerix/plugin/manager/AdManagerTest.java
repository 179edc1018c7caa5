/*
 * Checks the native ad cache in AdManager through its public load, has and consume calls, with
 * KoalaADAgent.setServedAd deciding what a load gets back. Each test starts from
 * TestSupport.reset, and a load only finishes once TestSupport.idle has run.
 */
package com.bralerix.plugin.manager;

import static com.bralerix.plugin.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.kika.pluto.controller.KoalaADAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Each callback appends a word and a space, so comparing the whole string checks which
     * callbacks fired, in what order and how often.
     */
    private final StringBuilder mEvents = new StringBuilder();
    private final SimpleAdListener mListener = new SimpleAdListener() {
        @Override
        public void onAdLoaded() {
            mEvents.append("loaded ");
        }

        @Override
        public void onAdLoadFailed() {
            mEvents.append("failed ");
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void cachesOneAdPerUnitUntilConsumed() {
        NativeAppInstallAd ad = new NativeAppInstallAd("Headline", "Body", "Install", null);
        KoalaADAgent.setServedAd(ad);
        AdManager.getInstance().loadSingleRefAdmobNativeAd(app(), 1, mListener);
        // Still false right after the load call, so the ad only reaches the cache after the idle
        // below.
        assertFalse(AdManager.getInstance().hasCachedNativeAd(1));
        TestSupport.idle(0);
        assertTrue(AdManager.getInstance().hasCachedNativeAd(1));
        assertFalse(AdManager.getInstance().hasCachedNativeAd(2));

        // Consuming returns the very instance that was served and empties unit 1, so a second
        // consume gets null rather than the same ad again.
        assertSame(ad, AdManager.getInstance().consumeCachedNativeAd(1));
        assertFalse(AdManager.getInstance().hasCachedNativeAd(1));
        assertNull(AdManager.getInstance().consumeCachedNativeAd(1));
        assertEquals("loaded ", mEvents.toString());
    }

    @Test
    public void noFillIsRetriedThenReportedFailed() {
        // setServedAd is not called here. Even with the extra int argument, the listener hears a
        // single "failed " and nothing is cached.
        AdManager.getInstance().loadSingleRefAdmobNativeAd(app(), 1, mListener, 2);
        TestSupport.idle(0);
        assertEquals("failed ", mEvents.toString());
        assertFalse(AdManager.getInstance().hasCachedNativeAd(1));
    }
}
