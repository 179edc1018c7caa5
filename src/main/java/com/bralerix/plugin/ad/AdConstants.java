package com.bralerix.plugin.ad;

/**
 * Constants of the ad units.
 */
public class AdConstants {

    /**
     * Native ad units; AdManager keys its cache by the ordinal.
     */
    public enum AdUnit {
        Native_Guide_Exit,
        Native_Theme_Store_Splash,
        Native_Theme_Store_Detail,
        Native_Active
    }
}
