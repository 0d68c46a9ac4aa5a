// Stand-in for the StartApp SDK (no ad server here): the ad preferences, empty.
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {
}
