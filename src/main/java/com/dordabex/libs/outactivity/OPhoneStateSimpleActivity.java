/*
 * A screen of another app that shares this ad library. FbInterstitialManager only checks for it
 * and reopens it after an interstitial; this app has no such screen, so the class is empty.
 */
package com.dordabex.libs.outactivity;

import android.app.Activity;

public class OPhoneStateSimpleActivity extends Activity {
}
