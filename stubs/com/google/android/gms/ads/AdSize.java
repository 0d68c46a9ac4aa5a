// Stand-in for the AdMob SDK (no ad server here): an ad's size in density-independent pixels.
package com.google.android.gms.ads;

public final class AdSize {
    public AdSize(int width, int height) {
    }
}
