/*
 * Runs once per process before any screen: it starts the image loader, creates and preloads one
 * interstitial ad, and keeps itself in a static field so screens can reach showInterstitial and
 * the page-opening helpers.
 */
package com.fortuneranyar.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.oblalin.nengmekkah.R;

/**
 * The application the manifest names: sets up the image loader, holds the interstitial ad and
 * hands a saved call over to KolingActivity through name, contact and img.
 */
public class AdApplication extends Application {
    /**
     * Process-wide hand-over: ImageAdapter writes all three on a tap just before starting
     * KolingActivity, and each tap overwrites the last.
     */
    public static String name, contact, img;
    /**
     * Null until onCreate has run.
     */
    private static AdApplication instance;
    private InterstitialAd interstitialAd;

    public static AdApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before ImageAdapter's displayImage calls, which go through this shared loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // Requests a new ad whether or not one was shown.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void destroy() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void rateApp(Context context) {
        // The store page of this app, built from its own package name.
        openPage(context, "https://play.google.com/store/apps/details?id="
                + context.getPackageName());
    }

    public void showMoreApps(Context context) {
        openPage(context, context.getString(R.string.more_apps_url));
    }

    public void likeOnFacebook(Context context) {
        openPage(context, context.getString(R.string.like_url));
    }

    private void openPage(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
