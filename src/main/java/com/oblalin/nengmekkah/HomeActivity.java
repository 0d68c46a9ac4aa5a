/*
 * Runs the home screen. It sets up the StartApp SDK and a native ad, with a StartApp banner shown
 * in its place if the native ad fails to load. A title bounces in, then a coin animation plays on
 * the four buttons, which are only enabled once it ends. A click gate (isclicked) lets one button
 * click through at a time: three buttons open other screens and count toward alternating
 * interstitial ads, and the fourth opens a settings dialog. Back opens an exit dialog with its own
 * ad, a rate button and a yes button.
 */
package com.oblalin.nengmekkah;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arthisoftlib.AISCommon;
import com.fortuneranyar.application.AdApplication;
import com.fortuneranyar.application.BudalNengArab;
import com.fortuneranyar.application.set.SettingManager;
import com.gamecastor.backend.DBHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class HomeActivity extends Activity implements OnClickListener, BudalNengArab{

    // Admob + startApp
    StartAppAd startAppAd;
    AdApplication app;

    // Animation + variable
    ImageView imgtitle;
    /**
     * Click gate: true means the next button click is accepted. onClick clears it, and onResume or
     * cancelling the settings dialog sets it true again.
     */
    boolean isclicked=true;
    Activity cntx;
    /**
     * Screen size in pixels from AISCommon; settingDialog uses index 0 as the dialog width.
     */
    int[] size;
    DBHelper db;
    /**
     * Set true when a click starts another screen and cleared again in onResume.
     */
    boolean isNeedToShowHomeAd = false;

    // xml
    ImageView btncall;
    ImageView btnsavedcall;
    ImageView btnsms;
    ImageView btnsettings;

    // ADmob
    NativeExpressAdView adViewnative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // START_APP
        SDKAdPreferences mPreferences = new SDKAdPreferences();
        // The SDK is initialised before the StartAppAd used by CountInterstitial is created.
        StartAppSDK.init(this, "STARTAPP_APP_ID", mPreferences,true);
        startAppAd = new StartAppAd(this);


        // The layout must be set before loadAd, which looks up adLayout in it.
        setContentView(R.layout.activity_main);
        // Native
        loadAd();

        cntx = this;
        db = new DBHelper(this);
        app = (AdApplication) getApplication();

        size = new AISCommon(this).getScreenSizeInPixels();
        btncall = (ImageView) findViewById(R.id.imgcall);
        btnsavedcall = (ImageView) findViewById(R.id.imgcallsaved);
        btnsms = (ImageView) findViewById(R.id.imgsms);
        imgtitle = (ImageView) findViewById(R.id.imgtitle);
        btnsettings = (ImageView) findViewById(R.id.imgsetting);

        btncall.setOnClickListener(this);
        btnsms.setOnClickListener(this);
        btnsavedcall.setOnClickListener(this);
        btnsettings.setOnClickListener(this);


        // All four buttons stay disabled until the coin animation on btnsms ends, so no click is
        // accepted while the intro plays.
        btncall.setEnabled(false);
        btnsavedcall.setEnabled(false);
        btnsettings.setEnabled(false);
        btnsms.setEnabled(false);

        // A zero-duration move places the title far above the screen, so the next animation drops
        // it to Y=0 with a bounce over 3000 ms.
        ObjectAnimator moveAnim1 = ObjectAnimator.ofFloat(imgtitle, "Y", -1800);
        moveAnim1.setDuration(0);
        moveAnim1.start();

        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(imgtitle, "Y", 0);
        moveAnim.setDuration(3000);
        moveAnim.setInterpolator(new BounceInterpolator());
        moveAnim.start();

        // Runs 2200 ms (2500 - 300) after onCreate, before the 3000 ms title bounce has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ObjectAnimator animate = (ObjectAnimator) AnimatorInflater.loadAnimator
                        (getApplicationContext(), R.animator.coinanimation);
                ObjectAnimator animate1 = (ObjectAnimator) AnimatorInflater.loadAnimator
                        (getApplicationContext(), R.animator.coinanimation);
                ObjectAnimator animate2 = (ObjectAnimator) AnimatorInflater.loadAnimator
                        (getApplicationContext(), R.animator.coinanimation);
                ObjectAnimator animate3 = (ObjectAnimator) AnimatorInflater.loadAnimator
                        (getApplicationContext(), R.animator.coinanimation);

                animate.setTarget(btncall);
                animate1.setTarget(btnsavedcall);
                animate2.setTarget(btnsettings);
                animate3.setTarget(btnsms);

                animate.setDuration(800);
                animate1.setDuration(800);
                animate2.setDuration(800);
                animate3.setDuration(800);

                animate.start();
                animate1.start();
                animate2.start();
                animate3.start();

                // The listener is added after start(), but it still gets the end callback because
                // the animation is still running. Only animate3 is watched, and all four
                // animations share the same resource and the 800 ms duration.
                animate3.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // buttons become usable once the coin animation has finished
                        btncall.setEnabled(true);
                        btnsavedcall.setEnabled(true);
                        btnsettings.setEnabled(true);
                        btnsms.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
            }
        }, 2500 - 300);

        // Zooms in on press and out on release. Returning false leaves the event unconsumed, so
        // the click listener still receives the tap.
        btncall.setOnTouchListener(new OnTouchListener() {
            Animation anm;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomin);
                    btncall.startAnimation(anm);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout);
                    btncall.startAnimation(anm);
                }
                return false;
            }
        });
        // Same press and release zoom as btncall, applied to btnsms.
        btnsms.setOnTouchListener(new OnTouchListener() {
            Animation anm;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomin);
                    btnsms.startAnimation(anm);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout);
                    btnsms.startAnimation(anm);
                }
                return false;
            }
        });
        btnsavedcall.setOnTouchListener(new OnTouchListener() {
            Animation anm;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomin);
                    btnsavedcall.startAnimation(anm);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout);
                    btnsavedcall.startAnimation(anm);
                }
                return false;
            }
        });
        btnsettings.setOnTouchListener(new OnTouchListener() {
            Animation anm;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomin);
                    btnsettings.startAnimation(anm);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout);
                    btnsettings.startAnimation(anm);
                }
                return false;
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; only the exit dialog's yes button does.
        dialogue();
    }

    /**
     * Builds the exit dialog: a 280x300 native ad in diallogAds, which falls back to a centered
     * StartApp banner if it fails, plus rate and yes buttons.
     */
    public void dialogue() {
        final Dialog dialog1 = new Dialog(HomeActivity.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.dialog_close);
        final RelativeLayout dialogads = (RelativeLayout)dialog1.findViewById(R.id.diallogAds);
        adViewnative = new NativeExpressAdView(getApplicationContext());
        adViewnative.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewnative.setAdSize(new AdSize(280, 300));
        dialogads.addView(adViewnative);
        // This request marks the emulator as a test device, unlike the request built in loadAd.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adViewnative.loadAd(adRequest);
        adViewnative.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fall back to a StartApp banner
                Banner startAppBanner = new Banner(getApplicationContext());
                // Create the layout parameters.
                RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Center the banner in the ad container.
                bannerParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The failed native view is not removed; the banner is centered in the same
                // container over it.
                dialogads.addView(startAppBanner, bannerParameters);
            }
        });

        Button dialogRate = (Button) dialog1.findViewById(R.id.button_rate);
        dialogRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this app's own package name, then dismisses the dialog.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id="
                                + getPackageName())));
                dialog1.dismiss();
            }
        });

        Button dialogYes = (Button) dialog1.findViewById(R.id.button_yes);
        dialogYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before finishing so its window is not left attached to a
                // finishing activity.
                dialog1.dismiss();
                finish();
            }
        });

        dialog1.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isNeedToShowHomeAd) {
            isNeedToShowHomeAd = false;
        }

        // Re-arms the click gate when the user returns from a screen opened by onClick.
        isclicked=true;
    }

    // Admob Native
    void loadAd(){
        // Admob
        final RelativeLayout ads = (RelativeLayout) findViewById(R.id.adLayout);
        // Builds a 360x300 native ad in adLayout. If it fails to load, a StartApp banner is
        // centered in the same container.
        adViewnative = new NativeExpressAdView(getApplicationContext());
        adViewnative.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewnative.setAdSize(new AdSize(360, 300));
        ads.addView(adViewnative);
        AdRequest request = new AdRequest.Builder().build();
        adViewnative.loadAd(request);
        adViewnative.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Banner
                Banner startAppBanner = new Banner(getApplicationContext());
                // Create the layout parameters.
                RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Center the banner in the ad container.
                bannerParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
                ads.addView(startAppBanner, bannerParameters);
            }
        });


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // app is only assigned partway through onCreate, so it is checked before use.
        if (app != null) {
            app.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the first click is handled until isclicked becomes true again. For example, a quick
        // double tap on imgcall starts KolingActivity only once.
        if(isclicked==true){
            isclicked=false;
            switch (v.getId()) {
                case R.id.imgcall:
                    isNeedToShowHomeAd = true;
                    startActivity(new Intent(HomeActivity.this, KolingActivity.class));
                    CountInterstitial();
                    break;
                case R.id.imgsms:
                    isNeedToShowHomeAd = true;
                    startActivity(new Intent(HomeActivity.this, SmsActivity.class));
                    CountInterstitial();
                    break;
                case R.id.imgcallsaved:
                    isNeedToShowHomeAd = true;
                    startActivity(new Intent(HomeActivity.this, SavedCallActivity.class));
                    CountInterstitial();
                    break;
                // Settings does not count toward interstitials, and isclicked stays false until
                // the dialog is cancelled.
                case R.id.imgsetting:
                    settingDialog();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Increments the counter stored through SettingManager and chooses an ad by its parity. Counts
     * 1, 3 and 5 show the StartApp ad; counts 2, 4 and 6 show the application's interstitial. For
     * example, a stored 4 becomes 5, which is odd, so startAppAd shows.
     */
    public void CountInterstitial() {

        int count = SettingManager.getNavOpen(HomeActivity.this);
        count++;
        SettingManager.setNavOpen(HomeActivity.this, count);

        // alternate between the AdMob interstitial and a StartApp ad
        if (count % 2== 0) {
            // Called from onClick on the UI thread, so runOnUiThread runs this immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AdApplication.getInstance().showInterstitial();
                }
            });
        } else {
            startAppAd.showAd();
            // Requests the next StartApp ad right after showing the current one.
            startAppAd.loadAd();
        }
    }




    /**
     * Shows a settings dialog at screen width on a transparent background. Its rate, more-apps and
     * like rows hand off to AdApplication and then cancel the dialog.
     */
    public void settingDialog() {
        final Dialog dialog = new Dialog(cntx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_new);

        TextView tvsetting = (TextView) dialog.findViewById(R.id.tvsetting);
        TextView tvmore = (TextView) dialog.findViewById(R.id.tvmore);
        TextView tvlike = (TextView) dialog.findViewById(R.id.tvlike);
        TextView tvrate = (TextView) dialog.findViewById(R.id.tvrate);

        // The first font is for the title and the second is shared by the three option rows.
        Typeface tf = Typeface.createFromAsset(getAssets(), "SFToontimeBlotch_0.ttf");
        tvsetting.setTypeface(tf);
        tf = Typeface.createFromAsset(getAssets(), "seguisym_1.ttf");
        tvmore.setTypeface(tf);
        tvlike.setTypeface(tf);
        tvrate.setTypeface(tf);

        LinearLayout main = (LinearLayout) dialog
                .findViewById(R.id.ll_alt_layout);
        // Any touch on the outer layout cancels the dialog, and that cancel runs the listener
        // below, which restores isclicked.
        main.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });

        final LinearLayout RateApp = (LinearLayout) dialog
                .findViewById(R.id.ll_st_rate);
        RateApp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                app.rateApp(cntx);
                // Uses cancel rather than dismiss so that onCancel re-arms the click gate; the
                // same holds for the other rows.
                dialog.cancel();
            }
        });

        final LinearLayout MoreApp = (LinearLayout) dialog
                .findViewById(R.id.ll_st_more);
        MoreApp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                app.showMoreApps(cntx);
                dialog.cancel();
            }
        });

        final LinearLayout LikeUS = (LinearLayout) dialog
                .findViewById(R.id.ll_st_like);
        LikeUS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                app.likeOnFacebook(cntx);
                dialog.cancel();
            }
        });


        // The attributes are copied from the dialog window, given width size[0] and wrap-content
        // height, and applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = size[0];
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        // Restores the click gate however the dialog is cancelled, including by the back key.
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                isclicked = true;
            }
        });
        dialog.show();
        // A transparent window background leaves only the layout's own drawables visible.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(lp);
    }
}
