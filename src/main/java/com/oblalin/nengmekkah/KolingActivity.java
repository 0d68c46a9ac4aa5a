/*
 * Lets the user set up a scheduled fake incoming call with a caller name, number and photo, a
 * delay, a voice mode, a screen style and an optional vibrate flag, then stores it and arms an
 * alarm. The preset buttons and a time picker write the delay in seconds into the shared time
 * field. The voice and screen dialogs write voice and screen. The photo comes from a picked
 * contact, the gallery or the camera, arriving through onActivityResult into bm and the image
 * flag. Tapping save checks these fields and runs savetointernal, which writes the bitmap to
 * private storage, inserts a database row, schedules a broadcast time seconds ahead and closes the
 * screen.
 */
package com.oblalin.nengmekkah;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.arthisoftlib.AISCommon;
import com.custom.TypefaceTextView;
import com.example.soundtouchdemo.AlarmManagerBroadcastReceiver;
import com.fortuneranyar.application.AdApplication;
import com.fortuneranyar.application.BudalNengArab;
import com.fortuneranyar.application.set.SettingManager;
import com.gamecastor.backend.DBHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Acts as the single click listener for every view registered in onCreate, so onClick branches on
 * the view id.
 */
public class KolingActivity extends Activity implements View.OnClickListener,
        BudalNengArab {
    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on them, so the
     * three must stay distinct.
     */
    private int PICK_CONTACT = 123;
    private int GALLERY_PICK = 1;
    private int CAMERA_PICK = 2;
    EditText etname, etphone;
    ImageView sec5Button, sec10Button, sec30Button, min1Button, min5Button, min10Button,
            min30Button, hour1Button, ivcontact, ivcustomtime;
    /**
     * vbtn and vtext point at the highlighted preset button and its label; both become null after
     * a custom time is picked, so no preset stays highlighted.
     */
    View vbtn;
    TextView sec5Label, sec10Label, sec30Label, min1Label, min5Label, min10Label, min30Label,
            hour1Label, vtext, tvcustometimeshow;
    /**
     * time is in seconds. The default of 5 matches sec5Button, which starts as the selected
     * preset.
     */
    int time = 5, id;
    RadioButton r1, r2, r3, radioselecscreen, radioselecvoice;
    CheckBox checkvibrate;
    SelectableRoundedImageView ivimageuser;
    /**
     * encodedImage holds a file path, not encoded data: either the prefilled path from
     * AdApplication or the PNG path written by saveToInternalSorage. imageUri is the last gallery
     * or camera URI string.
     */
    String encodedImage = null, imageUri;
    DBHelper db;
    /**
     * bm is the caller photo that savetointernal writes to disk; the prefill, the contact photo,
     * the gallery or the camera can set it.
     */
    Bitmap bm;
    TypefaceTextView tvgender, tvscreen;
    /**
     * vibrate is 0 or 1, read from the checkbox at save time. voice (0 or 1) and screen (1 to 3)
     * are saved to the database and passed to the alarm. voiceid (1 or 2) and screenid only record
     * which radio button to check when a dialog reopens. size holds the screen size in pixels, and
     * index 0 is used as the dialog width.
     */
    int vibrate = 0, screen = 1, voice = 0, size[], screenid = 1, voiceid = 1;
    /**
     * image becomes true only once a non-null photo is shown, and save refuses to go on without
     * it; datanull gathers validation failures within one save tap.
     */
    boolean image = false, timeset = true, datanull = false;
    ImageView ivsaveuserdetial;
    DisplayImageOptions options;
    StartAppAd startAppAd;
    AdApplication app;
    NativeExpressAdView adViewnative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The StartApp SDK is initialised before startAppAd is built, and CountInterstitial relies
        // on startAppAd being non-null.
        SDKAdPreferences mPreferences = new SDKAdPreferences();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", mPreferences, true);
        startAppAd = new StartAppAd(this);
        // The layout must be set before loadAd and every findViewById below, since they all look
        // up views in it.
        setContentView(R.layout.activity_koling);
        // Options for gallery and camera images: cached in memory and on disk, rotated per EXIF,
        // subsampled by powers of two and decoded as RGB_565, which uses 2 bytes per pixel instead
        // of 4.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(R.drawable.loading)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        db = new DBHelper(this);
        loadAd();
        app = (AdApplication) getApplication();
        tvcustometimeshow = (TextView) findViewById(R.id.tvcustometimeshow);
        sec5Button = (ImageView) findViewById(R.id.btnsec5);
        sec10Button = (ImageView) findViewById(R.id.btnsec10);
        sec30Button = (ImageView) findViewById(R.id.btnsec30);
        min1Button = (ImageView) findViewById(R.id.btnmin1);
        min5Button = (ImageView) findViewById(R.id.btnmin5);
        min10Button = (ImageView) findViewById(R.id.btnmin10);
        min30Button = (ImageView) findViewById(R.id.btnmin30);
        hour1Button = (ImageView) findViewById(R.id.btnhr1);
        // sec5 starts as the selected preset, matching the default time of 5 seconds.
        vbtn = sec5Button;
        sec5Label = (TextView) findViewById(R.id.tv1);
        sec10Label = (TextView) findViewById(R.id.tv2);
        sec30Label = (TextView) findViewById(R.id.tv3);
        min1Label = (TextView) findViewById(R.id.tv4);
        min5Label = (TextView) findViewById(R.id.tv5);
        min10Label = (TextView) findViewById(R.id.tv6);
        min30Label = (TextView) findViewById(R.id.tv7);
        hour1Label = (TextView) findViewById(R.id.tv8);
        vtext = sec5Label;
        ivcontact = (ImageView) findViewById(R.id.ivcontact);
        ivcustomtime = (ImageView) findViewById(R.id.ivcustomtime);
        ivimageuser = (SelectableRoundedImageView) findViewById(R.id.ivimageuser);
        ivimageuser.setScaleType(ScaleType.CENTER_CROP);
        ivsaveuserdetial = (ImageView) findViewById(R.id.ivsaveuserdetial);
        etname = (EditText) findViewById(R.id.etname);
        etphone = (EditText) findViewById(R.id.etphone);
        tvgender = (TypefaceTextView) findViewById(R.id.tvgender);
        tvscreen = (TypefaceTextView) findViewById(R.id.tvscreen);
        checkvibrate = (CheckBox) findViewById(R.id.checkvibrate);
        // Checking the box gives a 500 ms vibration as a preview; the checked state itself is read
        // only when the user saves.
        checkvibrate.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Vibrate for 500 milliseconds
                    v.vibrate(500);
                }

            }
        });
        // The field size keeps the screen size for the dialogs; the local size declared next
        // shadows it and only counts stored rows.
        size = new AISCommon(this).getScreenSizeInPixels();
        // The next id is one past the userId of the last row returned by getUserDetail, or 1 when
        // there are no rows. For example, with three rows whose last userId is 7, id becomes 8.
        // Here it is only logged.
        int size = db.getUserDetail().size();
        if (size == 0)
            id = 1;
        else
            id = (int) db.getUserDetail().get(size - 1).getuserId() + 1;
        Log.e("ID", id + "");
        ivcontact.setOnClickListener(this);
        ivcustomtime.setOnClickListener(this);
        ivimageuser.setOnClickListener(this);
        ivsaveuserdetial.setOnClickListener(this);
        tvgender.setOnClickListener(this);
        tvscreen.setOnClickListener(this);
        sec5Button.setOnClickListener(this);
        sec10Button.setOnClickListener(this);
        sec30Button.setOnClickListener(this);
        min1Button.setOnClickListener(this);
        min5Button.setOnClickListener(this);
        min10Button.setOnClickListener(this);
        min30Button.setOnClickListener(this);
        hour1Button.setOnClickListener(this);

        if (AdApplication.name != null && AdApplication.contact != null
                && AdApplication.img != null) {
            etname.setText(AdApplication.name);
            etphone.setText(AdApplication.contact);
            encodedImage = AdApplication.img;
            bm = ImageLoader.getInstance().loadImageSync(
                    "file://" + encodedImage);
            ivimageuser.setImageBitmap(bm);
            image = true;
            AdApplication.name = null;
            AdApplication.contact = null;
            AdApplication.img = null;
        }
        // The same font asset is applied to both inputs and to the eight preset labels.
        Typeface tf = Typeface.createFromAsset(getAssets(), "seguisym_1.ttf");
        etname.setTypeface(tf);
        etphone.setTypeface(tf);
        Typeface tvf = Typeface.createFromAsset(getAssets(), "seguisym_1.ttf");
        sec5Label.setTypeface(tvf);
        sec10Label.setTypeface(tvf);
        sec30Label.setTypeface(tvf);
        min1Label.setTypeface(tvf);
        min5Label.setTypeface(tvf);
        min10Label.setTypeface(tvf);
        min30Label.setTypeface(tvf);
        hour1Label.setTypeface(tvf);

    }

    /**
     * Puts a 280 by 300 native ad into adLayout; if it fails to load, a StartApp banner is centred
     * in the same layout instead.
     */
    void loadAd() {

        RelativeLayout ads = (RelativeLayout) findViewById(R.id.adLayout);
        adViewnative = new NativeExpressAdView(getApplicationContext());
        adViewnative.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewnative.setAdSize(new AdSize(280, 300));
        ads.addView(adViewnative);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adViewnative.loadAd(adRequest);
        adViewnative.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Banner startAppBanner = new Banner(getApplicationContext());
                RelativeLayout.LayoutParams bannerParameters =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
                ads.addView(startAppBanner, bannerParameters);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The photo and contact views open pickers. The eight preset buttons set time in seconds and
     * call CountInterstitial. The custom-time view opens a 24-hour time picker. The gender and
     * screen views open choice dialogs. The save view validates input before calling adddata.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivimageuser:
                getimagedialog();
                break;
            // The contact picker returns a contact URI, which onActivityResult resolves to a name,
            // a number and a photo.
            case R.id.ivcontact:
                Intent intent = new Intent(Intent.ACTION_PICK,
                        Contacts.CONTENT_URI);

                startActivityForResult(intent, PICK_CONTACT);
                break;
            case R.id.btnsec5:
                // The highlight changes only when another preset was active: the old label turns
                // white and the new one yellow. vtext is null after a custom time, hence the null
                // guard.
                if (vbtn != sec5Button) {
                    if (vtext != null)
                        vtext.setTextColor(Color.WHITE);
                    sec5Label.setTextColor(Color.parseColor("#f7fe2e"));
                    vtext = sec5Label;
                    vbtn = sec5Button;
                }
                // The delay is stored in seconds and echoed in tvcustometimeshow with the unit
                // string.
                time = 5;
                tvcustometimeshow.setText(time + " "
                        + getResources().getString(R.string.sec));
                timeset = true;
                CountInterstitial();
                break;
            case R.id.btnsec10:
                if (vbtn != sec10Button) {
                    if (vtext != null)
                        vtext.setTextColor(Color.WHITE);
                    sec10Label.setTextColor(Color.parseColor("#f7fe2e"));
                    vtext = sec10Label;
                    vbtn = sec10Button;
                }
                time = 10;
                tvcustometimeshow.setText(time + " "
                        + getResources().getString(R.string.sec));
                timeset = true;
                CountInterstitial();
                break;
            case R.id.btnsec30:
                if (vbtn != sec30Button) {
                    if (vtext != null)
                        vtext.setTextColor(Color.WHITE);
                    sec30Label.setTextColor(Color.parseColor("#f7fe2e"));
                    vtext = sec30Label;
                    vbtn = sec30Button;
                }
                time = 30;
                tvcustometimeshow.setText(time + " sec");
                timeset = true;
                CountInterstitial();
                break;
            case R.id.btnmin1:
                if (vbtn != min1Button) {
                    if (vtext != null)
                        vtext.setTextColor(Color.WHITE);
                    min1Label.setTextColor(Color.parseColor("#f7fe2e"));
                    vtext = min1Label;
                    vbtn = min1Button;
                }
                // Minute presets store seconds but display whole minutes: 60 / 60 shows 1 and 300
                // / 60 shows 5.
                time = 60;
                tvcustometimeshow.setText((time / 60) + " "
                        + getResources().getString(R.string.min));
                timeset = true;
                CountInterstitial();
                break;
            case R.id.btnmin5:
                if (vbtn != min5Button) {
                    if (vtext != null)
                        vtext.setTextColor(Color.WHITE);
                    min5Label.setTextColor(Color.parseColor("#f7fe2e"));
                    vtext = min5Label;
                    vbtn = min5Button;
                }
                time = 300;
                tvcustometimeshow.setText((time / 60) + " "
                        + getResources().getString(R.string.min));
                timeset = true;
                CountInterstitial();
                break;
            case R.id.btnmin10:
                if (vbtn != min10Button) {
                    if (vtext != null)
                        vtext.setTextColor(Color.WHITE);
                    min10Label.setTextColor(Color.parseColor("#f7fe2e"));
                    vtext = min10Label;
                    vbtn = min10Button;
                }
                time = 600;
                tvcustometimeshow.setText((time / 60) + " "
                        + getResources().getString(R.string.min));
                timeset = true;
                CountInterstitial();
                break;

            case R.id.btnmin30:
                if (vbtn != min30Button) {
                    if (vtext != null)
                        vtext.setTextColor(Color.WHITE);
                    min30Label.setTextColor(Color.parseColor("#f7fe2e"));
                    vtext = min30Label;
                    vbtn = min30Button;
                }
                time = 1800;
                tvcustometimeshow.setText((time / 60) + " "
                        + getResources().getString(R.string.min));
                timeset = true;
                CountInterstitial();
                break;
            case R.id.btnhr1:
                if (vbtn != hour1Button) {
                    if (vtext != null)
                        vtext.setTextColor(Color.WHITE);
                    hour1Label.setTextColor(Color.parseColor("#f7fe2e"));
                    vtext = hour1Label;
                    vbtn = hour1Button;
                }
                time = 3600;
                // 3600 / 3600 gives the 1 in the displayed 1 : 00.
                tvcustometimeshow.setText((time / 3600) + " : 00 "
                        + getResources().getString(R.string.hour));
                timeset = true;
                CountInterstitial();
                break;
            // Opens a 24-hour picker preset to the current hour and minute.
            case R.id.ivcustomtime:
                int minute, hourOfDay;
                // The current time is captured when the picker opens, and the listener compares
                // the picked time with that snapshot, not with the moment the user confirms.
                final Calendar mcurrentTime = Calendar.getInstance();
                hourOfDay = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                minute = mcurrentTime.get(Calendar.MINUTE);
                Log.e("Hour n Minute", hourOfDay + ":" + minute);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {
                                Log.e("HourseOfDay", hourOfDay + "");
                                Log.e("Minute", minute + "");
                                Log.e("CurrentHourOfDay",
                                        mcurrentTime.get(Calendar.HOUR_OF_DAY)
                                                + "");
                                Log.e("CurrentMinute",
                                        mcurrentTime.get(Calendar.MINUTE) + "");
                                // The delay is the picked time minus the snapshot in seconds, plus
                                // 24 hours when the picked time is not later today. Later hour:
                                // 13:50 to 14:10 gives 1*3600 + (-40)*60 = 1200 s. Same hour,
                                // later minute: 13:50 to 13:55 gives 300 s. Otherwise the time
                                // wraps: 13:50 to 13:50 gives 86400 s, and 13:50 to 09:00 gives
                                // (-4+24)*3600 + (-50)*60 = 69000 s.
                                if (hourOfDay > mcurrentTime
                                        .get(Calendar.HOUR_OF_DAY)) {
                                    time = ((hourOfDay - mcurrentTime
                                            .get(Calendar.HOUR_OF_DAY)) * 3600)
                                            + ((minute - mcurrentTime
                                            .get(Calendar.MINUTE)) * 60);
                                } else if (minute > mcurrentTime
                                        .get(Calendar.MINUTE)) {
                                    // An earlier hour with a later minute also wraps: 13:50 to
                                    // 09:55 gives (-4+24)*3600 + 5*60 = 72300 s.
                                    if (hourOfDay == mcurrentTime
                                            .get(Calendar.HOUR_OF_DAY)) {
                                        time = ((hourOfDay - mcurrentTime
                                                .get(Calendar.HOUR_OF_DAY)) * 3600)
                                                + ((minute - mcurrentTime
                                                .get(Calendar.MINUTE)) * 60);
                                    } else {

                                        time = ((hourOfDay
                                                - mcurrentTime
                                                .get(Calendar.HOUR_OF_DAY) + 24) * 3600)
                                                + ((minute - mcurrentTime
                                                .get(Calendar.MINUTE)) * 60);
                                    }
                                } else {
                                    time = ((hourOfDay
                                            - mcurrentTime
                                            .get(Calendar.HOUR_OF_DAY) + 24) * 3600)
                                            + ((minute - mcurrentTime
                                            .get(Calendar.MINUTE)) * 60);
                                }
                                // A custom time deselects any preset, so the next preset tap
                                // highlights its label again.
                                if (vtext != null)
                                    vtext.setTextColor(Color.WHITE);
                                vbtn = null;
                                vtext = null;

                                // The label repeats the same case split. The first and last
                                // branches format time as hours : minutes, so 1200 s shows 0 : 20
                                // and 69000 s shows 19 : 10. The middle branches print the hour
                                // and minute differences directly.
                                if (hourOfDay > mcurrentTime
                                        .get(Calendar.HOUR_OF_DAY)) {
                                    tvcustometimeshow
                                            .setText((time / 3600)
                                                    + " : "
                                                    + (time % 3600 / 60)
                                                    + " "
                                                    + getResources().getString(
                                                    R.string.hour));
                                } else if (minute > mcurrentTime
                                        .get(Calendar.MINUTE)) {
                                    if (hourOfDay == mcurrentTime
                                            .get(Calendar.HOUR_OF_DAY)) {
                                        tvcustometimeshow
                                                .setText((hourOfDay - mcurrentTime
                                                        .get(Calendar.HOUR_OF_DAY))
                                                        + " : "
                                                        + (minute - mcurrentTime
                                                        .get(Calendar.MINUTE))
                                                        + " "
                                                        + getResources()
                                                        .getString(
                                                                R.string.hour));
                                    } else {
                                        tvcustometimeshow
                                                .setText((hourOfDay - mcurrentTime
                                                        .get(Calendar.HOUR_OF_DAY) + 24)
                                                        + " : "
                                                        + (minute - mcurrentTime
                                                        .get(Calendar.MINUTE))
                                                        + " "
                                                        + getResources()
                                                        .getString(
                                                                R.string.hour));
                                    }
                                } else {
                                    tvcustometimeshow
                                            .setText((time / 3600)
                                                    + " : "
                                                    + (time % 3600 / 60)
                                                    + " "
                                                    + getResources().getString(
                                                    R.string.hour));
                                }

                                Log.e("Time", "In Seconds : " + time
                                        + "\n Hour : " + (time / 60.0f));

                            }
                        }, hourOfDay, minute, true);

                mTimePicker.setTitle(getResources().getString(R.string.time));
                mTimePicker.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
                mTimePicker.show();
                break;
            case R.id.tvgender:

                // This view opens the voice choice dialog.
                voicedialog();
                break;
            case R.id.tvscreen:
                screendialog();

                break;
            case R.id.ivsaveuserdetial:

                // The vibrate flag is taken from the checkbox only here, at save time.
                if (checkvibrate.isChecked()) {
                    vibrate = 1;
                } else {
                    vibrate = 0;
                }

                // All three checks run before deciding, so every missing item is flagged at once.
                // An empty name or number gets an error on its field, and a missing photo gets a
                // toast.
                if (etname.getText().toString().equals("")) {
                    datanull = true;
                    etname.setError(getResources().getString(R.string.correctdetail));
                    Log.e("ETNAME", "NULL");
                }
                if (etphone.getText().toString().equals("")) {
                    datanull = true;
                    etphone.setError(getResources().getString(R.string.correctdetail));
                    Log.e("ETPHONE", "NULL");
                }
                if (!image) {
                    datanull = true;
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.addimage),
                            Toast.LENGTH_SHORT).show();
                    Log.e("Image", "NULL");
                }

                // datanull is cleared before leaving, so the next tap starts a fresh validation.
                if (datanull) {
                    datanull = false;
                    break;
                }
                // Reaching this point means all input is present; the fall-through into default
                // only breaks.
                adddata();
            default:
                break;
        }
    }

    /**
     * Runs the save in an AsyncTask, so the PNG write and the database insert happen off the main
     * thread.
     */
    public void adddata() {

        new savetointernal().execute();

    }

    /**
     * Shows two voice choices. Tapping a row forwards to its radio button, whose listener sets
     * voice (0 or 1) and voiceid (1 or 2), unchecks the other button and closes the dialog. The r1
     * and r2 fields are reassigned each time this opens, and screendialog reassigns them too.
     */
    public void voicedialog() {

        final Dialog dialog = new Dialog(KolingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_voice);
        LinearLayout laynormal = (LinearLayout) dialog
                .findViewById(R.id.laynormal);
        LinearLayout layanimated = (LinearLayout) dialog
                .findViewById(R.id.layanimated);
        r1 = (RadioButton) dialog.findViewById(R.id.radioButton1);
        r2 = (RadioButton) dialog.findViewById(R.id.radioButton2);

        // The radio button for the last choice is checked on reopen; voiceid starts at 1.
        if (voiceid == 1) {
            r1.setChecked(true);
        } else if (voiceid == 2) {
            r2.setChecked(true);
        }

        laynormal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // The row sets voice and then forwards to the radio button, whose listener sets it
                // again along with voiceid and closes the dialog.
                voice = 0;
                r1.performClick();
            }
        });
        layanimated.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                voice = 1;
                r2.performClick();

            }
        });

        r1.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                voice = 0;
                voiceid = 1;

                r2.setChecked(false);
                dialog.cancel();
            }
        });
        r2.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                voice = 1;
                voiceid = 2;
                r1.setChecked(false);
                dialog.cancel();
            }
        });

        // The window is three quarters of the screen width: with size[0] = 1080 it is 1080 - 270 =
        // 810 px. The attributes are applied after show, along with a transparent window
        // background.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = size[0] - size[0] / 4;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {

            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Offers taking a photo or choosing one from the gallery. Each starts an activity whose result
     * reaches onActivityResult and then closes the dialog. A touch on the outer layout or the back
     * image also closes it.
     */
    public void getimagedialog() {

        final Dialog dialog = new Dialog(KolingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_new);
        TextView tvaddphoto = (TextView) dialog.findViewById(R.id.tvaddphoto);
        TextView tvphoto = (TextView) dialog.findViewById(R.id.tvphoto);
        TextView tvchoosegallery = (TextView) dialog
                .findViewById(R.id.tvchoosegallery);
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "SFToontimeBlotch_0.ttf");
        tvaddphoto.setTypeface(tf);
        Typeface tfsub = Typeface.createFromAsset(getAssets(),
                "seguisym_1.ttf");

        tvphoto.setTypeface(tfsub);
        tvchoosegallery.setTypeface(tfsub);

        LinearLayout main = (LinearLayout) dialog
                .findViewById(R.id.ll_alt_layout);
        // Any touch that reaches the outer layout cancels the dialog; returning false leaves the
        // event unconsumed.
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });

        LinearLayout laytakephoto = (LinearLayout) dialog
                .findViewById(R.id.tvPhoto);

        LinearLayout layopengallery = (LinearLayout) dialog
                .findViewById(R.id.tvGallaery);

        ImageView imgback = (ImageView) dialog.findViewById(R.id.ivback);

        layopengallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Any image type may be picked; the returned content URI is loaded in
                // onActivityResult.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");

                startActivityForResult(galleryIntent, GALLERY_PICK);
                dialog.cancel();
            }
        });

        laytakephoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without mounted external storage getTempFile returns null and the camera is not
                // started; otherwise the camera writes to the fixed temp file named by getTempUri.
                if (getTempFile() == null)
                    return;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
                startActivityForResult(intent, CAMERA_PICK);
                dialog.cancel();
            }
        });

        imgback.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // This dialog spans the full screen width taken from size[0].
        lp.width = size[0];
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {

            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Follows the voicedialog pattern with three rows: each sets screen and screenid to 1, 2 or 3,
     * unchecks the other two buttons and closes the dialog.
     */
    public void screendialog() {
        final Dialog dialog = new Dialog(KolingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_screen);
        r1 = (RadioButton) dialog.findViewById(R.id.radioButton1);
        r2 = (RadioButton) dialog.findViewById(R.id.radioButton2);
        r3 = (RadioButton) dialog.findViewById(R.id.radioButton3);
        // screenid starts at 1, so the first button is checked the first time.
        if (screenid == 1) {
            r1.setChecked(true);
        } else if (screenid == 2) {
            r2.setChecked(true);
        } else if (screenid == 3) {
            r3.setChecked(true);
        }

        LinearLayout layscreen1 = (LinearLayout) dialog
                .findViewById(R.id.layscreen1);
        LinearLayout layscreen2 = (LinearLayout) dialog
                .findViewById(R.id.layscreen2);
        LinearLayout layscreen3 = (LinearLayout) dialog
                .findViewById(R.id.layscreen3);
        layscreen1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                r1.performClick();
            }
        });
        layscreen2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                r2.performClick();
            }
        });
        layscreen3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                r3.performClick();
            }
        });

        r1.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screen = 1;
                screenid = 1;

                r2.setChecked(false);
                r3.setChecked(false);
                dialog.cancel();
            }
        });
        r2.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screen = 2;
                screenid = 2;
                r1.setChecked(false);
                r3.setChecked(false);
                dialog.cancel();
            }
        });
        r3.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screen = 3;
                screenid = 3;
                r2.setChecked(false);
                r1.setChecked(false);
                dialog.cancel();
            }
        });

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = size[0] - size[0] / 4;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {

            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Back does not leave directly; it opens the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        dialogue();
    }

    /**
     * The exit confirmation holds its own 280 by 300 native ad, with a StartApp banner centred if
     * it fails to load. adViewnative is reassigned here, so afterwards it refers to the dialog's
     * ad rather than the one from loadAd. Yes finishes the activity; No only dismisses the dialog.
     */
    public void dialogue() {
        final Dialog dialog = new Dialog(KolingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_close2);
        final RelativeLayout dialogads = (RelativeLayout) dialog.findViewById(R.id.diallogAds);
        adViewnative = new NativeExpressAdView(getApplicationContext());
        adViewnative.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewnative.setAdSize(new AdSize(280, 300));
        dialogads.addView(adViewnative);
        // Unlike loadAd, this request registers the emulator as a test device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adViewnative.loadAd(adRequest);
        adViewnative.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Banner startAppBanner = new Banner(getApplicationContext());
                RelativeLayout.LayoutParams bannerParameters =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
                dialogads.addView(startAppBanner, bannerParameters);

            }
        });
        Button dialogNo = (Button) dialog.findViewById(R.id.button_no);
        dialogNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        Button dialogYes = (Button) dialog.findViewById(R.id.button_yes);
        dialogYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        dialog.show();
    }


    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves the current name, number and photo
     * untouched.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only a contact whose HAS_PHONE_NUMBER is 1 fills the form, with its first number,
            // its display name and its photo if one exists.
            if (reqCode == PICK_CONTACT) {
                Uri result = data.getData();
                // managedQuery ties this cursor to the activity lifecycle, so it is not closed
                // here, unlike the phones cursor.
                Cursor c = managedQuery(result, null, null, null, null);
                if (c.moveToFirst()) {

                    String idcnt = c.getString(c
                            .getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    if (c.getString(
                            c.getColumnIndex(Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1")) {

                        // Numbers live in a separate table keyed by contact id, so a second query
                        // is needed; the first row's number is taken.
                        Cursor phones = getContentResolver().query(
                                CommonDataKinds.Phone.CONTENT_URI, null,
                                CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{idcnt}, null);

                        phones.moveToFirst();
                        String cNumber = phones
                                .getString(phones
                                        .getColumnIndex(CommonDataKinds.Phone.NUMBER));
                        phones.close();

                        String nameContact = c.getString(c
                                .getColumnIndexOrThrow(Contacts.DISPLAY_NAME));

                        String imagepath = c.getString(c
                                .getColumnIndexOrThrow(Contacts.PHOTO_URI));

                        try {
                            // With a photo URI the stream is decoded into bm. Without one, the
                            // default user_photo is shown, but image stays false and bm is
                            // cleared, so save still asks for a photo.
                            if (imagepath != null) {
                                InputStream is = getContentResolver()
                                        .openInputStream(Uri.parse(imagepath));
                                if (is != null) {
                                    bm = BitmapFactory.decodeStream(is);
                                    is.close();
                                }

                            } else {
                                bm = BitmapFactory.decodeResource(
                                        getResources(), R.drawable.user_photo);
                                ivimageuser.setImageBitmap(bm);
                                image = false;
                                bm = null;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bm != null) {
                            ivimageuser.setImageBitmap(bm);
                            image = true;

                        }

                        etname.setText(nameContact);
                        etphone.setText(cNumber);
                    }
                }
            } else if (reqCode == GALLERY_PICK) {
                // Gallery images are decoded with options, so large pictures are subsampled; a
                // null decode leaves the previous photo and image flag as they were.
                imageUri = data.getData().toString();

                bm = ImageLoader.getInstance().loadImageSync(imageUri, options);
                if (bm != null) {

                    ivimageuser.setImageBitmap(bm);
                    image = true;
                }

            } else if (reqCode == CAMERA_PICK) {
                // The camera wrote to the fixed temp file, so its URI is rebuilt here instead of
                // being read from data.
                imageUri = getTempUri().toString();

                bm = ImageLoader.getInstance().loadImageSync(imageUri, options);
                if (bm != null) {

                    ivimageuser.setImageBitmap(bm);
                    image = true;

                }
                // Every capture reuses the same URI, so the cached copies are removed; otherwise
                // the next capture could be served the earlier picture.
                MemoryCacheUtils.removeFromCache(imageUri, ImageLoader
                        .getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(imageUri, ImageLoader
                        .getInstance().getDiscCache());
            }
        }
    }

    /**
     * Writes the bitmap as a PNG under the app's private imageDir, with the current milliseconds
     * in the name so successive saves get distinct files. PNG is lossless, so the quality value of
     * 100 has no effect. The path is returned even if writing threw, after the stack trace is
     * printed.
     */
    private String saveToInternalSorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        File mypath = new File(directory, "fackcall-"
                + System.currentTimeMillis() + ".png");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);

            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("Path: ", mypath.getAbsolutePath());
        return mypath.getAbsolutePath();
    }

    /**
     * Shows a progress dialog on the main thread, does the file write, insert and alarm in
     * doInBackground, then closes the dialog and the activity in onPostExecute.
     */
    public class savetointernal extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressbardialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before doInBackground starts, with its title and message from
            // resources.
            progressbardialog = ProgressDialog
                    .show(KolingActivity.this, KolingActivity.this
                                    .getResources().getString(R.string.attention), KolingActivity.this
                                    .getResources().getString(R.string.PlzWait)
                    );

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // encodedImage is overwritten with the new file path, which is what the row stores.
            // The No Record text and 0L are the same for every new row.
            encodedImage = saveToInternalSorage(bm);
            db.insertContact("UserDetail", etname.getText().toString(),
                    etphone.getText().toString(), encodedImage,
                    "No Record", voice,
                    time, 0L, vibrate, screen);

            // The broadcast targets AlarmManagerBroadcastReceiver and carries the id plus the
            // voice, vibrate and screen choices made here.
            Context context = getApplicationContext();
            Intent intent1 = new Intent(context,
                    AlarmManagerBroadcastReceiver.class);

            // The userId of the last row from getUserDetail is used both as an extra and as the
            // PendingIntent request code. Different ids therefore give separate alarms, while
            // FLAG_UPDATE_CURRENT updates the extras of an existing matching PendingIntent.
            int userid = (int) db.getUserDetail().get(db.getUserDetail().size() - 1).getuserId();

            Log.e("UserId : ", userid + "");

            intent1.putExtra("id", userid);
            intent1.putExtra("voice", voice);
            intent1.putExtra("vibrate", vibrate);
            intent1.putExtra("screen", screen);
            PendingIntent pi = PendingIntent.getBroadcast(context, userid,
                    intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device. Seconds become
            // milliseconds, so 300 s fires 300000 ms from now. Even the longest custom delay,
            // 86400 * 1000, fits in an int.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + (time * 1000), pi);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressbardialog.isShowing())
                progressbardialog.dismiss();
            SavedCallActivity.notify = true;
            finish();
        }
    }

    /**
     * Uri.fromFile rejects null, so callers check getTempFile for null first, as the camera click
     * does.
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns the fixed temp_abc.png in the external storage root, creating it if absent;
     * createNewFile returns false when the file already exists. An I/O failure only shows a toast
     * and still returns the file. When storage is not mounted it shows a toast and returns null.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(),
                    "temp_abc.png");
            try {
                if (f.createNewFile())
                    Log.e("KolingActivity", "File created succesfully...");
            } catch (IOException e) {
                Toast.makeText(KolingActivity.this,
                        "File I/O issue occured", Toast.LENGTH_LONG).show();
            }
            return f;
        } else {
            Toast.makeText(KolingActivity.this, "SD card not found...",
                    Toast.LENGTH_SHORT).show();
        }
        return null;
    }


    // Alternates between the AdMob interstitial and a StartApp ad on every other call
    public void CountInterstitial() {

        // The counter is read and written through SettingManager rather than a field. A stored 3
        // becomes 4 and shows the interstitial; a stored 4 becomes 5 and shows a StartApp ad.
        int count = SettingManager.getNavOpen(KolingActivity.this);
        ++count;
        SettingManager.setNavOpen(KolingActivity.this, count);

        if (count % 2 == 0) {
            runOnUiThread(new Runnable() {
                public void run() {
                    AdApplication.getInstance().showInterstitial();
                }
            });
        } else {
            // After showing an ad, the next StartApp ad is requested so one is ready for a later
            // odd count.
            startAppAd.showAd();
            startAppAd.loadAd();
        }
    }

    /**
     * Only MEDIA_MOUNTED counts as available; read-only and every other state return false.
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

}
