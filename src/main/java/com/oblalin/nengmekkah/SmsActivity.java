/*
 * Builds one scheduled message entry: a name and phone number (typed or taken from a contact), a
 * photo from the contact, gallery or camera, one or more typed message lines, and a delay chosen
 * from preset buttons or a time picker. onClick handles taps on the form's views, and
 * onActivityResult fills the name, number and bitmap from picker results. The savetointernal task
 * writes the bitmap to app-private storage, stores each line and a contact row through DBHelper,
 * then arms an AlarmManager broadcast carrying a prepared Notification. The fields id, time, bm,
 * image and chatHistory carry state between these steps, and onClick starts the save only after
 * its checks pass.
 */
package com.oblalin.nengmekkah;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.adapanter.ChatMessage;
import com.adapanter.KabareAdapter;
import com.arthisoftlib.AISCommon;
import com.example.soundtouchdemo.AlarmManagerBroadcastReceiverSms;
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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SmsActivity extends Activity implements View.OnClickListener, BudalNengArab {

    /**
     * Request codes that onActivityResult uses to tell the contact, gallery and camera results
     * apart; the three values must stay distinct.
     */
    private int PICK_CONTACT = 123;
    private int GALLERY_PICK = 1;
    private int CAMERA_PICK = 2;
    ImageView min5Button, min10Button, min30Button, hour1Button, sec10Button, sec30Button, sec5Button, min1Button;
    ImageView ivcontact, ivaddmsg, ivsaveusermsg, ivcustomtime;
    SelectableRoundedImageView ivimageuser;
    int vibrate = 0;
    int screen = 1;
    /**
     * Delay in seconds before the notification fires, and the value stored with the contact row.
     * It starts at 5 to match the 5-second pair that onCreate marks as selected.
     */
    int time = 5;
    /**
     * id keys the stored message lines, the contact's alarm and both PendingIntent request codes;
     * onCreate derives it from the stored messages. msgid numbers the ChatMessage rows shown in
     * this session only.
     */
    int id, msgid = 0;
    Toast toast = null;

    EditText etname, etphone, etmsg;
    TextView tvcustometimeshow;

    String imageUri;
    /**
     * Bitmap from the latest picker result; savetointernal writes this one to disk. size holds the
     * screen size in pixels, and size[0] sets the photo dialog's width.
     */
    Bitmap bm;
    int[] size;

    /**
     * Plain text of each added message, in the order added; savetointernal stores every entry
     * under id, and save requires at least one.
     */
    ArrayList<String> chatHistory;
    KabareAdapter adapter;
    ListView listUsertext;
    AdApplication app;
    DBHelper db;
    /**
     * Holds the absolute file path returned by saveToInternalSorage, which goes into the contact
     * row.
     */
    String encodedImage;

    /**
     * vtext and vbtn track the highlighted preset label and its button; both become null after a
     * custom time is picked.
     */
    TextView vtext, sec5Label, sec10Label, sec30Label, min1Label, min5Label, min10Label, min30Label, hour1Label;
    View vbtn;
    NativeExpressAdView adViewnative;

    /**
     * Picker images are cached in memory and on disk, turned by their EXIF orientation,
     * downsampled by powers of two and decoded as RGB_565, which uses 2 bytes per pixel instead of
     * 4.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageOnLoading(R.drawable.loading)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    StartAppAd startAppAd;
    /**
     * image turns true only after a non-null bitmap is shown; datanull collects validation
     * failures during one save tap; counter counts the messages added.
     */
    boolean image = false;
    boolean datanull = false;
    boolean timeset = true;
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Sets up the StartApp SDK and the StartAppAd object that CountInterstitial shows on odd
        // counts.
        SDKAdPreferences mPreferences = new SDKAdPreferences();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", mPreferences, true);
        startAppAd = new StartAppAd(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kabari);
        db = new DBHelper(this);
        loadAd();

        app = (AdApplication) getApplication();
        AISCommon aisCommon = new AISCommon(SmsActivity.this);
        size = aisCommon.getScreenSizeInPixels();

        ivcontact = (ImageView) findViewById(R.id.ivcontact);
        ivaddmsg = (ImageView) findViewById(R.id.ivaddmsg);
        ivsaveusermsg = (ImageView) findViewById(R.id.ivsaveusermsg);
        ivcustomtime = (ImageView) findViewById(R.id.ivcustomtime);
        ivimageuser = (SelectableRoundedImageView) findViewById(R.id.ivimageuser);
        ivimageuser.setScaleType(ImageView.ScaleType.CENTER_CROP);

        etname = (EditText) findViewById(R.id.etname);
        etphone = (EditText) findViewById(R.id.etphone);
        etmsg = (EditText) findViewById(R.id.etmsg);
        listUsertext = (ListView) findViewById(R.id.listUsertext);

        // Next id is 1 when no messages are stored, otherwise the userId of the last returned
        // message plus one; for example, a last userId of 7 gives id 8. This local count hides the
        // size field for the rest of onCreate, after that field has been filled above.
        int size = db.getAllMsg().size();
        if (size == 0) {
            id = 1;
        } else {
            id = (int) db.getAllMsg().get(size - 1).getuserId() + 1;
        }
        Log.e("ID", id + "");
        tvcustometimeshow = (TextView) findViewById(R.id.tvcustometimeshow);

        /*
         * Loading all the buttons from the resources
		 */
        sec5Button = (ImageView) findViewById(R.id.btnsec5);
        sec10Button = (ImageView) findViewById(R.id.btnsec10);
        sec30Button = (ImageView) findViewById(R.id.btnsec30);
        min1Button = (ImageView) findViewById(R.id.btnmin1);
        min5Button = (ImageView) findViewById(R.id.btnmin5);
        min10Button = (ImageView) findViewById(R.id.btnmin10);
        min30Button = (ImageView) findViewById(R.id.btnmin30);
        hour1Button = (ImageView) findViewById(R.id.btnhr1);

        // Starts with the 5-second pair marked as selected, matching time = 5, so the first tap on
        // another preset whitens this label.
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

        // The adapter list and chatHistory fill together in the ivaddmsg case: the adapter for
        // display, chatHistory for saving.
        chatHistory = new ArrayList<String>();
        adapter = new KabareAdapter(this, new ArrayList<ChatMessage>());
        listUsertext.setAdapter(adapter);

        ivcontact.setOnClickListener(this);
        ivaddmsg.setOnClickListener(this);
        ivsaveusermsg.setOnClickListener(this);
        ivcustomtime.setOnClickListener(this);
        ivimageuser.setOnClickListener(this);

        sec5Button.setOnClickListener(this);
        sec10Button.setOnClickListener(this);
        sec30Button.setOnClickListener(this);
        min1Button.setOnClickListener(this);
        min5Button.setOnClickListener(this);
        min10Button.setOnClickListener(this);
        min30Button.setOnClickListener(this);
        hour1Button.setOnClickListener(this);

        // Loads the font from assets and applies it to the eight preset labels.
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
     * Adds a 280 by 300 native express ad to the adLayout slot. If it fails to load, a StartApp
     * banner is centered in the same slot instead.
     */
    void loadAd() {

        final RelativeLayout ads = (RelativeLayout) findViewById(R.id.adLayout);

        adViewnative = new NativeExpressAdView(
                getApplicationContext());

        adViewnative.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewnative.setAdSize(new AdSize(280, 300));

        ads.addView(adViewnative);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adViewnative.loadAd(adRequest);
        adViewnative.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fall back to a StartApp banner
                Banner startAppBanner = new Banner(getApplicationContext());
                RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
                ads.addView(startAppBanner, bannerParameters);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivimageuser:
                getimagedialog();

                break;

            case R.id.ivcontact:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
                break;

            // Each preset case has the same shape: if another pair is selected, whiten its label,
            // colour this label #f7fe2e and record the pair; then set time in seconds, show it and
            // run CountInterstitial, so every preset tap triggers an ad.
            case R.id.btnsec5:
                if (vbtn != sec5Button) {
                    if (vtext != null)
                        vtext.setTextColor(Color.WHITE);

                    sec5Label.setTextColor(Color.parseColor("#f7fe2e"));
                    vtext = sec5Label;
                    vbtn = sec5Button;
                }
                time = 5;
                tvcustometimeshow.setText(time + " " + getResources().getString(R.string.sec));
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
                tvcustometimeshow.setText(time + " " + getResources().getString(R.string.sec));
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
                tvcustometimeshow.setText(time + " " + getResources().getString(R.string.sec));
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
                time = 60;
                // Minute presets show time / 60, so 60 shows 1 and 1800 shows 30, followed by the
                // minute string.
                tvcustometimeshow.setText((time / 60) + " " + getResources().getString(R.string.min));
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
                tvcustometimeshow.setText((time / 60) + " " + getResources().getString(R.string.min));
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
                tvcustometimeshow.setText((time / 60) + " " + getResources().getString(R.string.min));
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
                tvcustometimeshow.setText((time / 60) + " " + getResources().getString(R.string.min));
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
                // Shows 3600 / 3600 = 1 with a fixed " : 00" before the hour string.
                tvcustometimeshow.setText((time / 3600) + " : 00" + getResources().getString(R.string.hour));
                timeset = true;
                CountInterstitial();
                break;

            case R.id.ivcustomtime:
                // The current time is read when the picker opens, so the delay is measured from
                // that moment, not from when the user confirms. The picker starts at that time in
                // 24-hour mode.
                final Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                Log.e("Hour n Minute", hour + ":" + minute);

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(SmsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        // Delay is the hour difference times 3600 plus the minute difference times
                        // 60, and the minute part may be negative. Now 10:50, pick 12:10: 2*3600 -
                        // 40*60 = 4800 s. A later minute in the same hour stays within today. An
                        // earlier hour, or the same hour with no later minute, adds 24 hours. Now
                        // 10:50, pick 9:30: 23*3600 - 20*60 = 81600 s. Picking 10:50 itself gives
                        // 86400.
                        if (selectedHour > mcurrentTime.get(Calendar.HOUR_OF_DAY))
                            time = ((selectedHour - mcurrentTime.get(Calendar.HOUR_OF_DAY)) * 3600) + ((selectedMinute - mcurrentTime.get(Calendar.MINUTE)) * 60);
                        else {
                            if (selectedMinute > mcurrentTime.get(Calendar.MINUTE)) {
                                if (selectedHour == mcurrentTime.get(Calendar.HOUR_OF_DAY))
                                    time = ((selectedHour - mcurrentTime.get(Calendar.HOUR_OF_DAY)) * 3600) + ((selectedMinute - mcurrentTime.get(Calendar.MINUTE)) * 60);
                                else
                                    time = (((selectedHour - mcurrentTime.get(Calendar.HOUR_OF_DAY)) + 24) * 3600) + ((selectedMinute - mcurrentTime.get(Calendar.MINUTE)) * 60);
                            } else
                                time = (((selectedHour - mcurrentTime.get(Calendar.HOUR_OF_DAY)) + 24) * 3600) + ((selectedMinute - mcurrentTime.get(Calendar.MINUTE)) * 60);
                        }

                        // Clears the preset selection. With vtext null, the next preset tap skips
                        // the whitening step.
                        if (vtext != null)
                            vtext.setTextColor(Color.WHITE);

                        vbtn = null;
                        vtext = null;

                        // Shows hours : minutes. Branches that use time split it, so 4800 shows "1
                        // : 20". The same-hour branch prints the raw differences, for example "0 :
                        // 15". The later-minute, earlier-hour branch adds 24 to the hour
                        // difference.
                        if (selectedHour > mcurrentTime.get(Calendar.HOUR_OF_DAY))
                            tvcustometimeshow.setText((time / 3600) + " : " + (time % 3600 / 60) + " " + getResources().getString(R.string.hour));
                        else {

                            if (selectedMinute > mcurrentTime.get(Calendar.MINUTE)) {
                                if (selectedHour == mcurrentTime.get(Calendar.HOUR_OF_DAY))
                                    tvcustometimeshow.setText((selectedHour - mcurrentTime.get(Calendar.HOUR_OF_DAY)) + " : " + (selectedMinute - mcurrentTime.get(Calendar.MINUTE)) + " " + getResources().getString(R.string.hour));
                                else
                                    tvcustometimeshow.setText(((selectedHour - mcurrentTime.get(Calendar.HOUR_OF_DAY)) + 24) + " : " + (selectedMinute - mcurrentTime.get(Calendar.MINUTE)) + " " + getResources().getString(R.string.hour));
                            } else
                                tvcustometimeshow.setText((time / 3600) + " : " + (time % 3600 / 60) + " " + getResources().getString(R.string.hour));
                        }

                        Log.e("Time", "In Seconds : " + time + "\n Hour : " + time / 60f);

                    }
                }, hour, minute, true);
                mTimePicker.setTitle(getResources().getString(R.string.time));
                mTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                mTimePicker.show();
                break;

            case R.id.ivaddmsg:

                // Empty text adds nothing. The text is read for the ChatMessage and for
                // chatHistory before the field is cleared.
                if (!TextUtils.isEmpty(etmsg.getText().toString())) {

                    ChatMessage msg = new ChatMessage();
                    msg.setId(msgid++);
                    msg.setMe(true);
                    msg.setMessage(etmsg.getText().toString());
                    msg.setDate(DateFormat.getDateTimeInstance().format(new Date()));
                    msg.setisImage(false);
                    displayMessage(msg);

                    chatHistory.add(etmsg.getText().toString());

                    etmsg.setText("");
                    counter++;
                }
                break;

            case R.id.ivsaveusermsg:

                // All checks run before deciding, so every missing field is flagged in one tap.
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
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.addimage), Toast.LENGTH_SHORT).show();
                    Log.e("Image", "NULL");
                }
                if (!timeset) {
                    datanull = true;
                    Log.e("Timer", "Not Set");
                }

                // The message box is flagged when nothing has been added with ivaddmsg, even if
                // text is typed but not yet added.
                if (chatHistory.size() == 0) {
                    datanull = true;
                    etmsg.setError(getResources().getString(R.string.addmsg));
                    Log.e("ChatHidstory : ", chatHistory.size() + "");
                }

                // After a failed check, datanull is reset so the next tap validates from a clean
                // state.
                if (!datanull) {
                    adddata();
                } else
                    datanull = false;
                break;
        }
    }

    /**
     * Runs the save off the UI thread behind a modal progress dialog, then finishes the activity
     * when done.
     */
    public class savetointernal extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressbardialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbardialog = ProgressDialog.show(SmsActivity.this,
                    getResources().getString(R.string.attention), getResources().getString(R.string.PlzWait));

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Writes bm to a new PNG and keeps its path for the contact row.
            encodedImage = saveToInternalSorage(bm);

            // Each line is inserted under the same id, in the order added.
            for (int i = 0; i < chatHistory.size(); i++) {
                db.insertMsg(id, chatHistory.get(i));
                Log.e("Msg Data", id + chatHistory.get(i));
            }

            db.insertContact("UserDetailSms", etname.getText().toString(), etphone.getText().toString(), encodedImage, "No Record", 0, time, 0L, 0, 0);

            // Runs after the inserts, so getMsgchat(id) has at least the one line that validation
            // required; its first entry becomes the notification text.
            scheduleNotification(getNotification(db.getMsgchat(id).get(0)), time);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog only if it is still showing, then closes the screen.
            if (progressbardialog.isShowing()) {
                progressbardialog.dismiss();
            }
            finish();

        }
    }

    public void adddata() {

        new savetointernal().execute();

    }

    /**
     * Offers camera or gallery in a full-width dialog without a title. Touching the outer layout,
     * the back icon or either choice cancels it.
     */
    public void getimagedialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_new);

        TextView tvaddphoto = (TextView) dialog.findViewById(R.id.tvaddphoto);
        TextView tvphoto = (TextView) dialog.findViewById(R.id.tvphoto);
        TextView tvchoosegallery = (TextView) dialog.findViewById(R.id.tvchoosegallery);

        Typeface tf = Typeface.createFromAsset(getAssets(),
                "SFToontimeBlotch_0.ttf");
        tvaddphoto.setTypeface(tf);

        Typeface tfsub = Typeface.createFromAsset(getAssets(),
                "seguisym_1.ttf");
        tvphoto.setTypeface(tfsub);
        tvchoosegallery.setTypeface(tfsub);

        final LinearLayout main = (LinearLayout) dialog.findViewById(R.id.ll_alt_layout);
        main.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });

        LinearLayout laytakephoto = (LinearLayout) dialog.findViewById(R.id.tvPhoto);
        LinearLayout layopengallery = (LinearLayout) dialog.findViewById(R.id.tvGallaery);
        ImageView imgback = (ImageView) dialog.findViewById(R.id.ivback);

        layopengallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Any image type may be picked; the result arrives in onActivityResult under
                // GALLERY_PICK.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, GALLERY_PICK);

                dialog.cancel();
            }
        });

        laytakephoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When external storage is not mounted, no file exists and the dialog stays open.
                // Otherwise EXTRA_OUTPUT makes the camera write the full image to the temp file,
                // which onActivityResult reads back through getTempUri.
                if (getTempFile() == null)
                    return;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
                startActivityForResult(intent, CAMERA_PICK);
                dialog.cancel();
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Copies the current window attributes and widens the window to the screen width; the
        // attributes and the transparent background are applied after show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = size[0];
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Calls getTempFile again, so the file check and any toast repeat on each call.
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Always the same file, temp_abc.png, in the external storage root, so each capture overwrites
     * the last one. createNewFile returns false when the file exists, which is not an error. Null
     * comes back only when storage is not mounted; after an IOException the File object is still
     * returned.
     */
    private File getTempFile() {

        File file = null;

        if (isSDCARDMounted()) {

            file = new File(Environment.getExternalStorageDirectory(), "temp_abc.png");

            try {

                if (file.createNewFile())

                    Log.e("SmsActivity", "File created succesfully...");

            } catch (IOException e) {
                Toast
                        .makeText(SmsActivity.this, "File I/O issue occured",
                                Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(SmsActivity.this, "SD card not found...",
                    Toast.LENGTH_SHORT).show();
        }

        return file;
    }

    private boolean isSDCARDMounted() {

        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Sends a broadcast to AlarmManagerBroadcastReceiverSms with id and the Notification as
     * extras. Using id as the request code keeps alarms for different ids apart, and
     * FLAG_UPDATE_CURRENT replaces the extras for a repeated id. ELAPSED_REALTIME_WAKEUP counts
     * from boot, including sleep, and wakes the device. For example, time 300 fires at now +
     * 300000 ms. The largest picker delay, 86400 s, gives 86400000 ms, which fits in an int.
     */
    private void scheduleNotification(Notification notification, int time) {

        Intent notificationIntent = new Intent(this, AlarmManagerBroadcastReceiverSms.class);
        notificationIntent.putExtra(AlarmManagerBroadcastReceiverSms.NOTIFICATION_ID, id);
        notificationIntent.putExtra(AlarmManagerBroadcastReceiverSms.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time * 1000, pendingIntent);
    }

    @SuppressLint("NewApi")
    private Notification getNotification(String content) {

        int color;
        Intent intent = new Intent(this, KabariActivity.class);
        intent.putExtra("id", id);
        PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);

        builder.setContentTitle(etname.getText().toString());
        builder.setContentText(content);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(pIntent);
        builder.setAutoCancel(true);

        // From Lollipop on, the notification gets a colour tint and a different small icon; older
        // versions use sms_icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            color = Color.parseColor("#c9b579");
            builder.setColor(color);
            builder.setSmallIcon(R.drawable.sms_icon_marsh);
        } else
            builder.setSmallIcon(R.drawable.sms_icon);

        return builder.build();
    }

    /**
     * Appends the message, refreshes the list and jumps to the last row; the list is never empty
     * at that point, so the selection index is at least 0.
     */
    public void displayMessage(ChatMessage message) {
        adapter.add(message);
        adapter.notifyDataSetChanged();
        scroll();
    }

    private void scroll() {
        listUsertext.setSelection(listUsertext.getCount() - 1);
    }


    /**
     * Back opens a confirmation dialog instead of closing; only its yes button finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        dialogue();
    }

    public void dialogue() {

        // Builds a fresh native ad inside the dialog and stores it in adViewnative, replacing the
        // reference from loadAd. This request marks the emulator as a test device, and a StartApp
        // banner fills the space if loading fails.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_close2);

        final RelativeLayout dialogads = (RelativeLayout) dialog.findViewById(R.id.diallogAds);

        adViewnative = new NativeExpressAdView(
                getApplicationContext());

        adViewnative.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewnative.setAdSize(new AdSize(280, 300));

        dialogads.addView(adViewnative);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

        // Start loading the ad in the background.
        adViewnative.loadAd(adRequest);
        adViewnative.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fall back to a StartApp banner
                Banner startAppBanner = new Banner(getApplicationContext());
                RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
                dialogads.addView(startAppBanner, bannerParameters);
            }
        });

        Button dialogNo = (Button) dialog.findViewById(R.id.button_no);
        dialogNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Button dialogYes = (Button) dialog.findViewById(R.id.button_yes);
        dialogYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed pickers change nothing.
        if (resultCode == RESULT_OK) {

            if (requestCode == PICK_CONTACT) {
                String cNumber = null;
                Uri contactData = data.getData();
                // Reads the picked contact. Only when HAS_PHONE_NUMBER is "1" are the phone rows
                // queried by contact id; the number comes from the first row. Name, number and
                // photo are filled only in that case.
                Cursor c = managedQuery(contactData, null, null, null, null);
                if (c.moveToFirst()) {
                    String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
                    String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (hasPhone.equalsIgnoreCase("1")) {
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                + id, null, null);
                        phones.moveToFirst();

                        // Only the first phone row is used.
                        cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phones.close();
                        String nameContact = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        String imagepath = c.getString(c.getColumnIndexOrThrow((ContactsContract.Data.PHOTO_URI)));
                        InputStream is;

                        try {

                            // With a PHOTO_URI, the photo stream is decoded into bm. Without one,
                            // a default user image is shown but bm is reset to null and image to
                            // false, so the placeholder can never be saved.
                            if (imagepath != null) {
                                is = getContentResolver().openInputStream(Uri.parse(imagepath));
                                if (is != null) {
                                    bm = BitmapFactory.decodeStream(is);
                                    is.close();
                                }
                            } else {
                                bm = BitmapFactory.decodeResource(getResources(), R.drawable.user_photo);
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

            } else if (requestCode == GALLERY_PICK) {

                // The gallery image is decoded synchronously on the UI thread through ImageLoader
                // with the downsampling options above.
                imageUri = data.getData().toString();

                bm = ImageLoader.getInstance().loadImageSync(imageUri, options);
                if (bm != null) {
                    ivimageuser.setImageBitmap(bm);
                    image = true;
                }

            } else if (requestCode == CAMERA_PICK) {

                imageUri = getTempUri().toString();

                bm = ImageLoader.getInstance().loadImageSync(imageUri, options);
                if (bm != null) {
                    ivimageuser.setImageBitmap(bm);
                    image = true;
                }

                // The camera always writes to the same temp file, so its URI is removed from both
                // caches; otherwise the next capture would load the cached older image.
                MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getDiscCache());

            }

        }
    }


    /**
     * A count stored through SettingManager is incremented on each call. Even counts show the
     * AdApplication interstitial; odd counts show a StartApp ad and load the next one. For
     * example, a stored 3 becomes 4 and shows the AdApplication interstitial.
     */
    public void CountInterstitial() {
        int count = SettingManager.getNavOpen(this);
        ++count;
        SettingManager.setNavOpen(this, count);

        if (count % 2 == 0) {

            runOnUiThread(new Runnable() {
                public void run() {
                    AdApplication.getInstance().showInterstitial();
                }
            });
        } else {

            startAppAd.showAd();
            startAppAd.loadAd();

        }

    }

    /**
     * Writes the bitmap into the app-private imageDir directory. The current time in milliseconds
     * in the name gives each save its own file.
     */
    private String saveToInternalSorage(Bitmap bitmapImage) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
// path to the app's private imageDir directory
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "fackcall-" + System.currentTimeMillis() + ".png");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);

// Use the compress method on the BitMap object to write image to
// the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("Path: ", mypath.getAbsolutePath());

        return mypath.getAbsolutePath();

    }


}
