package com.prilavia.dance.ganesha;

/**
 * Values one screen sets and another reads, and the ad unit ids.
 */
public class PrilaViaHelper {

    /** The figure chosen in SelectGaneshaActivity, 1 to 3, that EditorActivity shows. */
    public static int ganeshaselected = 1;

    /** The aarti picked in AartiActivity, 1 to 10, that ShowAartiActivity shows. */
    public static int Selected_Aarti = 1;

    public static boolean is_ad_closed = false;

    // Placeholder ad unit ids: the ad stand-ins in stubs/ ignore them.
    public static String fb_native_id = "fb_native_id";
    public static String fb_interstitial_id = "fb_interstitial_id";
    public static String ad_mob_interstitial_id = "ad_mob_interstitial_id";
}
