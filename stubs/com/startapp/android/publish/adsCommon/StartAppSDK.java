// Stand-in for the StartApp SDK (no ad server here): initialising it does nothing.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {
    public static void init(Activity activity, String appId, SDKAdPreferences preferences,
                            boolean returnAds) {
    }
}
