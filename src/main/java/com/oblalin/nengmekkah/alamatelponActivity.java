/*
 * Shows a simulated incoming-call screen in one of three layouts chosen by the screen extra, for
 * the stored user whose id arrives in the id extra. onCreate finds that user in DBHelper's list,
 * fills in the name, contact and photo, and starts the default ringtone and optional vibration. It
 * also holds a wake lock so the screen turns on. Accepting goes through onClick, reached by
 * performClick from the drag handlers on layouts 1 and 2 or by a tap on layout 3; it starts the
 * chronometer and SoundTouchRecorder. Declining or cancelling an accepted call stops the audio,
 * writes the duration into the timer column for the original id, releases the wake lock and
 * finishes.
 */
package com.oblalin.nengmekkah;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.custom.TypefaceTextView;
import com.example.soundtouchdemo.SoundTouchRecorder;
import com.fortuneranyar.application.AdApplication;
import com.fortuneranyar.application.BudalNengArab;
import com.fortuneranyar.application.set.SettingManager;
import com.gamecastor.backend.DBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class alamatelponActivity extends Activity implements View.OnClickListener,
		BudalNengArab {
	ImageView ivdisplayimg, cancelcall, receive, reject, callslide, ivrecarrow;
	RelativeLayout laybtn;
	TypefaceTextView tvdisplayname, tvdisplaycontact;
	Ringtone ringtone;
	DBHelper db;
	GestureDetector gdt;
	LinearLayout callreceivelay;
	Vibrator vibrator;
	/**
	 * id starts as the stored user id and is replaced by that user's list position in onCreate,
	 * while idorig keeps the stored id for the database update. vibrate and voice are intent flags
	 * where 1 means on.
	 */
	int id, idorig, vibrate, screen, voice;
	Chronometer timer;
	/**
	 * noid stays true until a user matches. callaccept is set by accept and cleared on decline or
	 * cancel. stop, once true, keeps the recorder's stop listener from restarting recording.
	 */
	boolean noid = true, callaccept = false, threadstart = false,
			stop = false;
	StartAppAd startAppAd;
	/**
	 * Shared by all drag listeners and overwritten on each ACTION_DOWN: dX is the view's X minus
	 * the finger's raw X, dY is the fixed Y, and CurX is the home X to snap back to.
	 */
	private int dX, dY, CurX;
	public static boolean ifstarted = false;
	private SoundTouchRecorder soundTouchRec;
	PowerManager.WakeLock wakeLock;
	float volume, actVolume, maxVolume, freq, valuepitch;
	AudioManager audioManager;
	Handler handler = new Handler();
	MediaPlayer mediaPlayer;
	String filepath;
	/**
	 * Screen-X thresholds that trigger accept and decline; on layout 2, getrecX holds whichever
	 * threshold the last pressed button computed.
	 */
	private int getdecX, getrecX;

	static {
		// Loaded once when the class is initialised, before any onCreate runs.
		System.loadLibrary("_pitchandroid_soundtouch_jni_gyp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKAdPreferences mPreferences = new SDKAdPreferences();
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", mPreferences, true);
		startAppAd = new StartAppAd(this);
		// Defaults to layout 1 when the extra is missing; the same value later decides which views
		// and listeners are wired.
		screen = getIntent().getIntExtra("screen", 1);
		if (screen == 1) {
			setContentView(R.layout.screen1);
		} else if (screen == 2) {
			setContentView(R.layout.screen2);
		} else if (screen == 3) {
			setContentView(R.layout.screen3);
		}
		soundTouchRec = new SoundTouchRecorder(this);
		db = new DBHelper(this);
		mediaPlayer = new MediaPlayer();
		id = getIntent().getIntExtra("id", 0);
		idorig = id;
		vibrate = getIntent().getIntExtra("vibrate", 0);
		voice = getIntent().getIntExtra("voice", 0);
		Log.e("Vibrate", vibrate + "");
		Log.e("Screen", screen + "");
		Log.e("ID", id + "");
		Log.e("Voice", voice + "");

		tvdisplayname = (TypefaceTextView) findViewById(R.id.tvdiaplayname);
		tvdisplaycontact = (TypefaceTextView) findViewById(R.id.tvdiaplaycontact);
		ivdisplayimg = (ImageView) findViewById(R.id.ivcallimage);
		ivdisplayimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		callreceivelay = (LinearLayout) findViewById(R.id.callreceivelay);
		cancelcall = (ImageView) findViewById(R.id.cancelcall);
		receive = (ImageView) findViewById(R.id.ivaccept);
		reject = (ImageView) findViewById(R.id.ivdecline);
		if (screen == 1) {
			laybtn = (RelativeLayout) findViewById(R.id.laybtn);
			callslide = (ImageView) findViewById(R.id.callslide);
			reject.setVisibility(View.INVISIBLE);
			receive.setVisibility(View.INVISIBLE);
			// Pulses between full and half opacity, 500 ms each way, reversing forever.
			Animation animation = new AlphaAnimation(1, 0.5f);
			animation.setDuration(500);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			ImageView ivcircle = (ImageView) findViewById(R.id.ivcircle);
			ivcircle.startAnimation(animation);
			callslide.setOnTouchListener(new View.OnTouchListener() {
				boolean drag = true;

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					final int X = (int) motionEvent.getRawX();
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						// On press, the offset keeps the slider under the finger at the same
						// relative point. receive's X becomes the accept threshold and reject's X
						// plus one button width, its right edge, the decline threshold. Both
						// buttons appear only now.
						dX = (int) (view.getX() - X);
						dY = (int) view.getY();
						CurX = (int) view.getX();
						Log.e("X and Y:", CurX + ":" + dY);
						getrecX = (int) receive.getX();
						getdecX = (int) (reject.getX() + convertDpToPixel(
								getResources().getInteger(
										R.integer.btnwidthpix),
								alamatelponActivity.this));
						receive.setVisibility(View.VISIBLE);
						reject.setVisibility(View.VISIBLE);
					} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
						if (drag) {
							// Moves the slider instantly with the finger. Passing receive's X
							// accepts once and hides the button row, while moving left of the
							// decline threshold clicks reject.
							callslide.animate()
									.x(motionEvent.getRawX() + dX).y(dY)
									.setDuration(0).start();
							if (motionEvent.getRawX() > getrecX) {
								receive.performClick();
								drag = false;
								laybtn.setVisibility(View.INVISIBLE);
							} else if (motionEvent.getRawX() < getdecX) {
								reject.performClick();
							}
						}
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						Log.e("CurX", CurX + "");
						// An unfinished drag snaps back to CurX in 20 ms.
						if (drag) {
							callslide.animate().x(CurX).y(dY).setDuration(20)
									.start();
						}
					}
					// Returning true consumes ACTION_DOWN, which is needed to receive the MOVE and
					// UP events that follow.
					return true;
				}

			});
		} else if (screen == 2) {
			ImageView ivendarrow = (ImageView) findViewById(R.id.ivendarrow);
			Animation animation = new AlphaAnimation(1, 0.5f);
			animation.setDuration(500);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			ivendarrow.startAnimation(animation);
			((ImageView) findViewById(R.id.ivrecarrow)).startAnimation(animation);
			receive.setOnTouchListener(new View.OnTouchListener() {
				boolean drag = true;

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {

					final int X = (int) motionEvent.getRawX();
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						dX = (int) (view.getX() - X);
						CurX = (int) (view.getX());
						dY = (int) (view.getY());
						Log.e("Call side Y", motionEvent.getY() + "");
						// The accept threshold is two button widths right of the start. With
						// btnwidthpix 60 at 480 dpi that is 180 px each, so a button at X 300
						// accepts once the finger passes 660.
						getrecX = (int) (view.getX() + (convertDpToPixel(
								getResources().getInteger(
										R.integer.btnwidthpix),
								alamatelponActivity.this) * 2));
						Log.e("Value of GetX and CurrX", getrecX + ":" + CurX);
					} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
						receive.animate().x(motionEvent.getRawX() + dX)
								.y(dY).setDuration(0).start();
						// drag turns false after the first crossing, so accept fires once and the
						// button is not snapped back.
						if (drag && motionEvent.getRawX() > getrecX) {
							receive.performClick();
							drag = false;
						}
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						if (drag) {
							receive.animate().x(CurX).y(dY)
									.setDuration(20).start();
						}
					}
					return true;
				}

			});

			reject.setOnTouchListener(new View.OnTouchListener() {
				boolean drag = true;

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {

					final int X = (int) motionEvent.getRawX();
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						dX = (int) (view.getX() - X);
						CurX = (int) reject.getX();
						dY = (int) view.getY();
						Log.e("Call side Y", motionEvent.getY() + "");
						// The decline threshold is one button width left of the button's start,
						// stored in the shared getrecX field.
						getrecX = (int) (view.getX() - convertDpToPixel(
								getResources().getInteger(
										R.integer.btnwidthpix),
								alamatelponActivity.this));
						Log.e("Value of GetX and CurrX", getrecX + ":" + CurX);
					} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
						reject.animate()
								.x(motionEvent.getRawX() + dX).y(dY)
								.setDuration(0).start();
						if (motionEvent.getRawX() < getrecX) {
							reject.performClick();
						}
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						if (drag) {
							reject.animate().x(CurX).y(dY).setDuration(20)
									.start();
						}
					}
					return true;
				}

			});

		} else if (screen == 3) {
			laybtn = (RelativeLayout) findViewById(R.id.laybtn);
			Animation animation = new AlphaAnimation(1, 0.5f);
			animation.setDuration(500);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			// Layout 3 has no drag handling; both buttons pulse and are tapped directly through
			// onClick.
			receive.startAnimation(animation);
			reject.startAnimation(animation);
		}
		timer = (Chronometer) findViewById(R.id.chronometer1);
		timer.setVisibility(View.INVISIBLE);
		callreceivelay.setVisibility(View.INVISIBLE);
		// Linear search over the stored users, where a match turns id into the list index. With
		// user ids 7, 12 and 15 and id 12, id becomes 1 and noid false, while idorig stays 12.
		for (int i = 0; i < db.getUserDetail().size(); i++) {
			if (id == db.getUserDetail().get(i).getuserId()) {
				id = i;
				noid = false;
			}
		}
		// With no matching user the activity closes without ringing, vibrating or taking the wake
		// lock.
		if (noid) {
			finish();
		} else {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			if (vibrate == 1) {
				// Waits 100 ms, vibrates 200, pauses 100, vibrates 300 and pauses 400; repeat
				// index 0 loops the pattern from the start until vibrator.cancel().
				vibrator.vibrate(new long[] { 100, 200, 100, 300, 400 }, 0);
			}
			if (voice == 1) {
				// Sets the recorder's pitch before any recording begins.
				soundTouchRec.setpitch(9.6f);
			}
			Log.e("ID and data Size", id + ":" + db.getUserDetail().size());
			ImageLoader.getInstance().displayImage(
					"file://" + db.getUserDetail().get(id).getimg(),
					ivdisplayimg);
			tvdisplayname.setText(db.getUserDetail().get(id).getname());
			tvdisplaycontact.setText(db.getUserDetail().get(id).getcontact());
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			ringtone = RingtoneManager.getRingtone(getApplicationContext(),
					notification);
			ringtone.play();
			receive.setOnClickListener(this);
			reject.setOnClickListener(this);
			cancelcall.setOnClickListener(this);

			// When playback ends, recording restarts, so the recording and playback cycle
			// continues until cancelcall or decline sets `stop`.
			soundTouchRec.setonstoplistner(new SoundTouchRecorder.onstopplaying() {
				@Override
				public void stop() {
					if (!stop) {
						soundTouchRec.startRecord();
						ifstarted = true;
						Log.e("Stoped Play Recording ", "Call Screen");
					}
				}
			});
			// ================ Screen ON =================
			if (wakeLock != null)
				wakeLock.release();
			// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and
			// ON_AFTER_RELEASE keeps it lit a little after release. It is released in
			// finishAndHide and onBackPressed.
			wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
					.newWakeLock(
							PowerManager.FULL_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP
									| PowerManager.ON_AFTER_RELEASE,
							"NightStands");
			wakeLock.acquire();
			// ================ Screen ON ==================
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Lets the window show above the lock screen, turn the screen on and keep it on while the
		// call screen is attached.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		super.onAttachedToWindow();
	}

	/**
	 * Uses 160 dpi as the baseline, so 40 dp at 320 dpi is 40 × 2 = 80 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Without super, the back key does not close the call screen; it only releases and clears the
	 * wake lock.
	 */
	@Override
	public void onBackPressed() {
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivdecline:
			ringtone.stop();
			if (screen == 3) {
				laybtn.setVisibility(View.INVISIBLE);
			}
			if (vibrate == 1) {
				vibrator.cancel();
			}
			// Only an accepted call has a running timer and audio to stop and a duration to save.
			if (callaccept) {
				// stop is set before playback is stopped so the stop listener, if it fires, does
				// not restart recording.
				stop = true;
				callaccept = false;
				timer.stop();
				soundTouchRec.stopRecorder();
				soundTouchRec.stopPlay();
				// Time since accept set the base. 125000 ms gives hours 0, minutes 2 and seconds
				// 5, saved as "2:5" with no padding and no hours field.
				long elapsedMillis = SystemClock.elapsedRealtime() - timer.getBase();
				int hours = (int) (elapsedMillis / 3600000f);
				int minutes = (int) (elapsedMillis - 3600000f * hours) / 60000;
				int seconds = (int) (elapsedMillis - 3600000f * hours - 60000f
						* minutes) / 1000;
				String duration = minutes+":"+seconds;
				// Uses idorig rather than id, because id now holds the list index.
				db.updateUserDetail("UserDetail", new String[] { "timer" },
						new String[] { duration }, idorig);
			}
			finishAndHide();
			break;

		case R.id.ivaccept:
			ringtone.stop();
			timer.setVisibility(View.VISIBLE);
			// Setting the base to now makes the chronometer start from zero and gives decline and
			// cancel the start point for the duration.
			timer.setBase(SystemClock.elapsedRealtime());
			timer.start();
			if (screen == 3) {
				laybtn.setVisibility(View.INVISIBLE);
			}
			if (vibrate == 1) {
				vibrator.cancel();
			}
			callreceivelay.setVisibility(View.VISIBLE);
			// ifstarted is static and is also set when the stop listener restarts recording.
			ifstarted = true;
			soundTouchRec.startRecord();
			callaccept = true;
			break;

		// Handles an accepted call the same way as decline, and also counts toward an ad after
		// finishing.
		case R.id.cancelcall:
			ringtone.stop();
			if (callaccept) {
				stop = true;
				callaccept = false;
				timer.stop();
				soundTouchRec.stopRecorder();
				soundTouchRec.stopPlay();
				long elapsedMillis = SystemClock.elapsedRealtime() - timer.getBase();
				int hours = (int) (elapsedMillis / 3600000f);
				int minutes = (int) (elapsedMillis - 3600000f * hours) / 60000;
				int seconds = (int) (elapsedMillis - 3600000f * hours - 60000f
						* minutes) / 1000;
				String duration = minutes+":"+seconds;
				db.updateUserDetail("UserDetail", new String[] { "timer" },
						new String[] { duration }, idorig);
				Log.e("Timer Updated and Id", duration + ":" + idorig);
			}
			finishAndHide();
			CountInterstitial();
			break;
		}
	}

	/**
	 * Uses the same parity scheme as SavedCallActivity: each call increments the SettingManager
	 * count, even counts show the AdApplication interstitial, and odd counts show the StartApp ad
	 * and load the next one.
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

	/**
	 * Nulling the lock after release makes the null check in onBackPressed skip a second release.
	 */
	private void finishAndHide() {
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
		finish();
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}

}
