/*
 * Keeps the ad settings as public static strings that other classes read directly, such as the
 * banner unit paths used by BannerAdManager. No field is final, so an assignment made at run time
 * is seen by every later reader.
 */
package com.dordabex.libs.grhty.qwdeqw;

public class AdConfig {

    public static String appId = "YOUR_FACEBOOK_APP_ID";

    /**
     * Empty by default; nothing in this class checks for empty values, so each reader has to treat
     * an empty string as unset itself.
     */
    public static String placementIdOne = "";
    public static String placementIdTwo = "";
    public static String placementIdThree = "";
    public static String placementIdFour = "";

    /**
     * Ad Manager ad unit paths.
     */
    public static String pathNativeOne           = "YOUR_NATIVE_AD_UNIT_PATH_1";
    public static String pathInterstitialOne     = "YOUR_INTERSTITIAL_AD_UNIT_PATH_1";
    /**
     * loadPrimaryBanner returns without loading when this is empty, and pathBannerTwo plays the
     * same role for loadSecondaryBanner.
     */
    public static String pathBannerOne           = "YOUR_BANNER_AD_UNIT_PATH_1";

    public static String pathNativeTwo           = "YOUR_NATIVE_AD_UNIT_PATH_2";
    public static String pathInterstitialTwo     = "YOUR_INTERSTITIAL_AD_UNIT_PATH_2";
    public static String pathBannerTwo           = "YOUR_BANNER_AD_UNIT_PATH_2";

    public static String admobEcpmId = "";

    public static String extraA = "";
    public static String extraB = "";
    public static String extraC = "";
    public static String extraD = "";
    public static String extraE = "";
    public static String extraF = "";
}
