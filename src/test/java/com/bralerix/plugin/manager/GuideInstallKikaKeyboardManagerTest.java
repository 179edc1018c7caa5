/*
 * Drives the install-page limit through a stored history string of the form count|first time in
 * milliseconds. The string is written straight into default preferences, and the test reads back
 * what canShowInstallPage and logInstallShowTimeAndCount make of it.
 */
package com.bralerix.plugin.manager;

import static com.bralerix.plugin.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideInstallKikaKeyboardManagerTest {
    private static final long HOUR = 3600000L;
    private final GuideInstallKikaKeyboardManager mGuide = GuideInstallKikaKeyboardManager.getInstance();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(app());

    private void history(String value) {
        mPrefs.edit().putString("key_install_page_show_history", value).commit();
    }

    @Test
    public void showsAtMostTwiceWithinADay() {
        long now = System.currentTimeMillis();
        assertTrue(mGuide.canShowInstallPage(app()));
        // One show an hour ago still allows another, but two in the same span block it.
        history("1|" + (now - HOUR));
        assertTrue(mGuide.canShowInstallPage(app()));
        history("2|" + (now - HOUR));
        assertFalse(mGuide.canShowInstallPage(app()));
        // A record 25 hours old also blocks, as this test expects.
        history("1|" + (now - 25 * HOUR));
        assertFalse(mGuide.canShowInstallPage(app()));
        // An empty or non-numeric count counts as no usable history and allows the page.
        history("|" + now);
        assertTrue(mGuide.canShowInstallPage(app()));
        history("x|" + now);
        assertTrue(mGuide.canShowInstallPage(app()));
    }

    @Test
    public void logCountsShowsFromTheFirstAndReplacesACorruptRecord() {
        history("1|1000");
        // Logging keeps the first timestamp and only raises the count, here from 1 to 2.
        mGuide.logInstallShowTimeAndCount(app());
        assertEquals("2|1000", mPrefs.getString("key_install_page_show_history", null));

        history("x|1000");
        // A count that does not parse is replaced by a fresh record with count 1 and the current
        // time.
        mGuide.logInstallShowTimeAndCount(app());
        String record = mPrefs.getString("key_install_page_show_history", null);
        assertTrue(record.startsWith("1|"));
        // substring(2) skips the two characters "1|", leaving the timestamp, which must be later
        // than the old 1000.
        assertTrue(Long.parseLong(record.substring(2)) > 1000);
    }
}
