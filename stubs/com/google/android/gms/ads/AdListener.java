// Stand-in for the AdMob SDK (no ad server here): the listener a screen gives an ad view.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
