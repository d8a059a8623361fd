/*
 * Holds fixed setting strings, each decoded once from a byte array with the platform default
 * charset when the class is initialized. Static getters return them. There are no setters, so the
 * values cannot change while the process runs. Every value is a String, even where a getter's name
 * suggests a number or a switch, so callers must parse and check it themselves.
 */
package com.dordabex.libs.grhty.qwdeqw;

public class StringTable {
    /**
     * Built with new String(byte[]), which decodes using the platform default charset; each field
     * is created once and the same instance is returned on every call.
     */
    private static String interstitialOrder = new String(new byte[]{0x32,0x2C,0x31,0x2C,0x33});
    private static String nativeAdOrder = new String(new byte[]{0x31,0x2C,0x32,0x2C,0x33});
    private static String interstitialIntervalSeconds = new String(new byte[]{0x35});
    private static String keyContinue = new String(new byte[]{0x31});
    private static String keyStrictfp = new String(new byte[]{0x30});
    private static String keyVolatile = new String(new byte[]{0x31});
    private static String nativeAdEcpmOrder = new String(new byte[]{0x32,0x2C,0x33});
    private static String googleAdSwitch = new String(new byte[]{0x31});
    private static String facebookAdSwitch = new String(new byte[]{0x31});
    private static String nativeAdRefreshSeconds = new String(new byte[]{0x35});
    private static String reopenResultPageSwitch = new String(new byte[]{0x30});
    private static String keySynchronized = new String(new byte[]{0x31,0x30,0x30});
    private static String keyDo = new String(new byte[]{0x31,0x30,0x30});
    private static String keyIf = new String(new byte[]{0x32,0x2C,0x31,0x2C,0x33});
    private static String keyFor = new String(new byte[]{0x31,0x2C,0x32,0x2C,0x33});


    public static String getSynchronizedKey() {
        return keySynchronized;
    }

    public static String getInterstitialIntervalSeconds() {
        return interstitialIntervalSeconds;
    }

    public static String getReopenResultPageSwitch() {
        return reopenResultPageSwitch;
    }

    /**
     * The class does no parsing or validation, so the caller is responsible for splitting and
     * checking this value.
     */
    public static String getInterstitialOrder() {
        return interstitialOrder;
    }

    public static String getNativeAdOrder() {
        return nativeAdOrder;
    }

    public static String getGoogleAdSwitch() {
        return googleAdSwitch;
    }

    public static String getNativeAdRefreshSeconds() {
        return nativeAdRefreshSeconds;
    }

    public static String getFacebookAdSwitch() {
        return facebookAdSwitch;
    }

    public static String getNativeAdEcpmOrder() {
        return nativeAdEcpmOrder;
    }
}
