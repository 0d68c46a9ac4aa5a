package com.fortuneranyar.application.set;

import android.content.Context;

/**
 * Keeps the ad counter that every screen advances, in the app's SharedPreferences.
 */
public class SettingManager {
    private static final String PREFS = "settings";
    private static final String NAV_OPEN = "navopen";

    public static int getNavOpen(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(NAV_OPEN, 0);
    }

    public static void setNavOpen(Context context, int count) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(NAV_OPEN, count).apply();
    }
}
