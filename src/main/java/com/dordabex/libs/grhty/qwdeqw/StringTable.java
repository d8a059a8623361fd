package com.dordabex.libs.grhty.qwdeqw;

/**
 * Every value is built once at class load and each getter returns that same String instance.
 */
public class StringTable {
    /**
     * Several fields here share identical bytes and are distinct fields only by name.
     */
    private static String keyPackage = new String(new byte[]{0x32,0x2C,0x31,0x2C,0x33});
    private static String keyPrivate = new String(new byte[]{0x31,0x2C,0x32,0x2C,0x33});
    private static String keyAbstract = new String(new byte[]{0x35});
    private static String keyContinue = new String(new byte[]{0x31});
    private static String keyStrictfp = new String(new byte[]{0x30});
    private static String keyVolatile = new String(new byte[]{0x31});
    private static String keyInterface = new String(new byte[]{0x32,0x2C,0x33});
    private static String keyProtected = new String(new byte[]{0x31});
    private static String keyTransient = new String(new byte[]{0x31});
    private static String keyImplements = new String(new byte[]{0x35});
    private static String keyInstanceof = new String(new byte[]{0x30});
    private static String keySynchronized = new String(new byte[]{0x31,0x30,0x30});
    private static String keyDo = new String(new byte[]{0x31,0x30,0x30});
    private static String keyIf = new String(new byte[]{0x32,0x2C,0x31,0x2C,0x33});
    private static String keyFor = new String(new byte[]{0x31,0x2C,0x32,0x2C,0x33});


    public static String getSynchronizedKey() {
        return keySynchronized;
    }

    public static String getAbstractKey() {
        return keyAbstract;
    }

    public static String getInstanceofKey() {
        return keyInstanceof;
    }

    public static String getPackageKey() {
            return keyPackage;
    }

    public static String getPrivateKey() {
        return keyPrivate;
    }

    public static String getProtectedKey() {
        return keyProtected;
    }

    public static String getImplementsKey() {
        return keyImplements;
    }

    public static String getTransientKey() {
        return keyTransient;
    }

    public static String getInterfaceKey() {
        return keyInterface;
    }
}
