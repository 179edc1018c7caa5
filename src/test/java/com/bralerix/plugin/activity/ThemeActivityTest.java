/*
 * Checks ThemeActivity with and without the keyboard app installed. installKeyboard registers a
 * launcher Activity for the keyboard package so that its launch intent resolves. Without it, the
 * screen shows the install guide, whose buttons and the back-press exit dialog are checked. With
 * it, apply must start the keyboard with this theme's package, and when an ad is served, apply
 * must show the ad screen first. That screen starts the keyboard once it is closed.
 */
package com.bralerix.plugin.activity;

import static com.bralerix.plugin.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.manager.NativeAdActivity;
import com.bralerix.plugin.state.State;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.ikeyboard.theme.colorful.pastel.R;
import com.kika.pluto.controller.KoalaADAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * The assertions expect the keyboard_package string resource, which State reads, to name this
     * package.
     */
    private static final String KEYBOARD = "com.kikatech.keyboard";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static void installKeyboard() {
        // A MAIN and LAUNCHER activity is what lets getLaunchIntentForPackage find the package.
        // Without it, State.action starts nothing.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName main = new ComponentName(KEYBOARD, KEYBOARD + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static Intent nextStarted() {
        // Each call removes the intent it returns, so successive calls walk the started activities
        // in order and return null once none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void guideShownWhenKeyboardMissingAndBackAsksBeforeLeaving() {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The guide records its showing in the default preferences, and after this first launch
        // the stored history must start with "1|".
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app())
                .getString("key_install_page_show_history", "").startsWith("1|"));

        guide.findViewById(R.id.btn_get).performClick();
        // The get button opens the keyboard's store listing through a market URI.
        assertTrue(nextStarted().getDataString().startsWith("market://details?id=" + KEYBOARD));
        guide.findViewById(R.id.btn_close).performClick();
        assertFalse(guide.isShowing());

        // Back after the guide is closed shows a separate exit dialog, and its exit button
        // finishes the Activity.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotSame(guide, exit);
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applyLaunchesTheKeyboardWithThisTheme() {
        installKeyboard();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // With the keyboard installed, no guide dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.btn_apply).performClick();
        Intent keyboard = nextStarted();
        assertEquals(KEYBOARD, keyboard.getComponent().getPackageName());
        // The launch carries this app's package in the extra that State.action adds.
        assertEquals(app().getPackageName(), keyboard.getStringExtra(State.EXTRA_THEME_PACKAGE));
    }

    @Test
    public void applyShowsTheCachedAdBeforeTheKeyboard() {
        installKeyboard();
        // The served ad is set before the Activity is built. The idle(0) call below then runs any
        // work the Activity posted while loading it.
        KoalaADAgent.setServedAd(new NativeAppInstallAd("Headline", "Body", "Install", null));
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        TestSupport.idle(0);
        activity.findViewById(R.id.btn_apply).performClick();
        Intent ad = nextStarted();
        assertEquals(NativeAdActivity.class.getName(), ad.getComponent().getClassName());
        // Only the ad screen is started at this point, and the keyboard waits until the ad is
        // closed.
        assertNull(nextStarted());

        NativeAdActivity adScreen = Robolectric.buildActivity(NativeAdActivity.class, ad).setup().get();
        // Closing the ad finishes its screen, and only then is the keyboard launched.
        adScreen.findViewById(R.id.btn_close).performClick();
        assertTrue(adScreen.isFinishing());
        assertEquals(KEYBOARD, nextStarted().getComponent().getPackageName());
    }
}
