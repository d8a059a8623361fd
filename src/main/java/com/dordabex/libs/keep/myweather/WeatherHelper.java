package com.dordabex.libs.keep.myweather;

import android.content.Context;

/**
 * Process-wide singleton, created lazily like the ad managers. init keeps the application context;
 * nothing in the app asks it for more.
 */
public class WeatherHelper {
    private static WeatherHelper instance = null;
    private Context context;

    public static WeatherHelper getInstance() {
        if (instance == null) {
            instance = new WeatherHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
