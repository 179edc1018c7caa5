package com.bralerix.plugin;

/**
 * Build-time switches of this theme package; every job is on.
 */
public final class BuildConfig {
    public static final boolean ENABLE_GUIDE_INSTALL = true;
    public static final boolean ENABLE_GUARD_SERVICE = true;
    public static final boolean SHOW_BATTERY_AD = true;
    public static final boolean SHOW_GUIDE_EXIT_AD = true;
    public static final boolean SHOW_NOTIFICATION = true;
    public static final boolean SHOW_THEME_STORE = true;

    // What this package holds: a keyboard theme.
    public static final boolean THEME = true;
    public static final boolean EMOJI = false;
    public static final boolean SOUND = false;
    public static final boolean STICKER = false;
    public static final boolean KIKA_OR_PRO = true;
    public static final boolean SUPER_THEME = false;
}
