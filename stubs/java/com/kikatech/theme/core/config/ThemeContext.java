/*
 * Stand-in for the keyboard SDK's theme configuration: keeps the content flags it is given.
 */
package com.kikatech.theme.core.config;

public class ThemeContext {
    public static boolean THEME;
    public static boolean EMOJI;
    public static boolean SOUND;
    public static boolean STICKER;
    public static boolean KIKA_OR_PRO;
    public static boolean SUPER_THEME;

    public static void setTHEME(boolean value) {
        THEME = value;
    }

    public static void setEMOJI(boolean value) {
        EMOJI = value;
    }

    public static void setSOUND(boolean value) {
        SOUND = value;
    }

    public static void setSTICKER(boolean value) {
        STICKER = value;
    }

    public static void setKikaOrPro(boolean value) {
        KIKA_OR_PRO = value;
    }

    public static void setSuperTheme(boolean value) {
        SUPER_THEME = value;
    }
}
