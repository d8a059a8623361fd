/*
 * Small device helpers: converting a pixel size to density-independent units, and checking whether
 * any package from a fixed list of social app names is present.
 */
package com.dordabex.libs.grhty.qwdeqw;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class DeviceUtil {

    /**
     * Divides the value by the screen density and rounds it to the nearest int.
     * The last argument is only logged.
     */
    public static int pxToDp(Context context, float px, int temp) {
        Log.v("dsa", "temp: " + temp);
        float density =
            context.getResources().getDisplayMetrics().density;
        // Adding 0.5f before the int cast rounds to the nearest whole number for non-negative
        // input; for example, 301 px at density 2.0 gives 150.5 + 0.5 = 151.0, so the result is
        // 151.
        return (int) (px / density + 0.5f);
    }

    /**
     * Returns true at the first listed package that is found and false when none are; the int
     * argument is only logged.
     */
    public static boolean isSocialAppInstalled(Context context, int temp) {
        boolean appStatus = false;
        Log.v("dsa", "temp: " + temp);
        String[] appList = new String[]{"com.facebook.katana", "com.facebook.orca",
            "com.facebook.lite", "com.instagram.android", "com.facebook.mlite",
            "com.facebook.Mentions", "com.whatsapp", "com.whatsapp.wallpaper"};

        for (int i = 0; i < appList.length; i++) {
            try {
                // GET_UNINSTALLED_PACKAGES lets the lookup also match packages that were
                // uninstalled but whose data was kept.
                if (context.getPackageManager()
                    .getApplicationInfo(appList[i], PackageManager.GET_UNINSTALLED_PACKAGES) !=
                    null) {
                    appStatus = true;
                    break;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return appStatus;
    }
}
