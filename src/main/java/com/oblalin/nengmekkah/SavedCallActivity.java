/*
 * Shows a list backed by ImageAdapter inside an AdmobExpressAdapterWrapper, with button1 and
 * button2 switching the adapter between its addCallDetail and addsmsDetail contents. The call flag
 * remembers which set is shown, so tapping the button that is already selected reloads nothing.
 * Every tap on either button still goes through CountInterstitial, which alternates between two ad
 * networks using a counter kept by SettingManager. The static notify flag, when set to true from
 * outside, makes onResume reload whichever set call points to.
 */
package com.oblalin.nengmekkah;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapanter.ImageAdapter;
import com.fortuneranyar.application.AdApplication;
import com.fortuneranyar.application.AdsAdapter.AdmobExpressAdapterWrapper;
import com.fortuneranyar.application.BudalNengArab;
import com.fortuneranyar.application.set.SettingManager;
import com.gamecastor.backend.DBHelper;
import com.gamecastor.backend.User;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class SavedCallActivity extends Activity implements BudalNengArab {
	ListView gridDetail;
	ImageAdapter adp;
	DBHelper db;
	Button button1, button2;
	/**
	 * True while the addCallDetail set is shown and false for the addsmsDetail set; both click
	 * handlers and onResume read it to decide what to load.
	 */
	boolean call = true;
	/**
	 * Public and static so other code can set it; in this class it is only read, in onResume.
	 */
	public static boolean notify = false;
	ImageView ivback;
	AdApplication app;
	ArrayList<User> user;
	AdmobExpressAdapterWrapper adapterWrapper;
	StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKAdPreferences mPreferences = new SDKAdPreferences();
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", mPreferences, true);
		startAppAd = new StartAppAd(this);
		setContentView(R.layout.activity_callsa);
		db = new DBHelper(this);
		app = (AdApplication) getApplication();
		user = new ArrayList<User>();
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		ivback = (ImageView) findViewById(R.id.ivback);
		Typeface tvf = Typeface.createFromAsset(getAssets(),
				"seguisym_1.ttf");
		((TextView) findViewById(R.id.tvsavedgallery)).setTypeface(tvf);
		Typeface tvfbtn = Typeface.createFromAsset(getAssets(),
				"seguisym_1.ttf");
		button1.setTypeface(tvfbtn);
		button2.setTypeface(tvfbtn);
		gridDetail = (ListView) findViewById(R.id.griddetail);
		// The column count comes from an integer resource, so it can differ per screen
		// configuration. addCallDetail right after makes the call set the initial content, which
		// matches call starting as true.
		adp = new ImageAdapter(this, user, getResources().getInteger(
				R.integer.column));
		adp.addCallDetail();

		// Create and initializing adapter wrapper passing context and test
		// device IDs

		String[] testDevicesIds = new String[] { AdRequest.DEVICE_ID_EMULATOR };
		// The emulator is registered as a test device for the AdMob requests the wrapper makes.
		adapterWrapper = new AdmobExpressAdapterWrapper(this, testDevicesIds);
		// setting the adapter
		adapterWrapper.setAdapter(adp);

		// set the maximum number of ads
		adapterWrapper.setLimitOfAds(3);

		// set how much data you want to skip for per ads
		adapterWrapper.setNoOfDataBetweenAds(3);

		// set how far the first ads to be placed
		adapterWrapper.setFirstAdIndex(1);

		// The ListView gets the wrapper rather than adp so that ads are interleaved, but later
		// reloads call notifyDataSetChanged on adp itself.
		gridDetail.setAdapter(adapterWrapper);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches only when the sms set is showing: the selected button turns yellow and
				// the other goes back to white.
				if (!call) {
					button1.setTextColor(Color.parseColor("#f7fe2e"));
					button2.setTextColor(Color.WHITE);
					adp.addCallDetail();
					adp.notifyDataSetChanged();
					call = true;
				}
				CountInterstitial();
			}
		});

		// Returning false leaves the event unconsumed, so the zoom animation plays on press and
		// release while the click listener above still fires.
		button1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Animation anm = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.anim_zoomin);
					button1.startAnimation(anm);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Animation anm = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.anim_zoomout);
					button1.startAnimation(anm);
				}
				return false;
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of button1: switches to the sms set only when the call set is showing.
				if (call) {
					button2.setTextColor(Color.parseColor("#f7fe2e"));
					button1.setTextColor(Color.WHITE);
					call = false;
					adp.addsmsDetail();
					adp.notifyDataSetChanged();
				}

				CountInterstitial();
			}
		});

		button2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Animation anm = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.anim_zoomin);
					button2.startAnimation(anm);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Animation anm = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.anim_zoomout);
					button2.startAnimation(anm);
				}
				return false;
			}
		});

		ivback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ivback.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Animation anm = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.anim_zoomin);
					ivback.startAnimation(anm);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Animation anm = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.anim_zoomout);
					ivback.startAnimation(anm);
				}
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Increments the stored counter and picks the ad by parity. A stored 4 becomes 5, which is
	 * odd, so the StartApp ad is shown and loadAd prepares the next one; the following tap makes
	 * 6, which is even, and shows the AdApplication interstitial. alamatelponActivity calls the
	 * same SettingManager getter and setter.
	 */
	public void CountInterstitial() {
		int count = SettingManager.getNavOpen(this);
		count++;
		SettingManager.setNavOpen(this, count);
		if (count % 2 == 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdApplication.getInstance().showInterstitial();
				}
			});
		} else {
			startAppAd.showAd(); // show the ad
			startAppAd.loadAd();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when notify is set, choosing the set from call so the list comes back as
		// the user left it.
		if (notify) {
			if (call) {
				adp.addCallDetail();
			} else {
				adp.addsmsDetail();
			}
			adp.notifyDataSetChanged();
		}
	}
}
