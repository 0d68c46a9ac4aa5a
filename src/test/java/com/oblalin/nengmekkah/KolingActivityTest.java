package com.oblalin.nengmekkah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gamecastor.backend.DBHelper;
import com.gamecastor.backend.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class KolingActivityTest {
    static Uri photo(Context context) throws Exception {
        File file = new File(context.getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** The host has no sounds: every media source, the default ringtone too, plays for 1 s. */
    static void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Picks the photo through the form's own dialog, as a gallery would hand it back. */
    static void pickPhoto(Activity form) throws Exception {
        form.findViewById(R.id.ivimageuser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallaery).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(photo(form)));
    }

    @Test
    public void aGoodSaveStoresTheCallAndItsAlarmOpensTheCallScreen() throws Exception {
        KolingActivity form = Robolectric.buildActivity(KolingActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.etname)).setText("Ann");
        ((EditText) form.findViewById(R.id.etphone)).setText("555 0100");
        pickPhoto(form);
        form.findViewById(R.id.btnsec30).performClick();
        form.findViewById(R.id.tvgender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layanimated).performClick();
        form.findViewById(R.id.tvscreen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layscreen2).performClick();
        ((CheckBox) form.findViewById(R.id.checkvibrate)).setChecked(true);
        long now = SystemClock.elapsedRealtime();
        form.findViewById(R.id.ivsaveuserdetial).performClick();
        AlarmManager alarms = (AlarmManager) form.getSystemService(Context.ALARM_SERVICE);
        // The looper, whose frames move the clock, waits until the alarm is set.
        Wait.until(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, false);
        Wait.until(form::isFinishing, true);

        DBHelper db = new DBHelper(form);
        User call = db.getUserDetail().get(0);
        assertEquals(1, call.getuserId());
        assertEquals("Ann", call.getname());
        assertEquals("555 0100", call.getcontact());
        assertEquals("No Record", call.gettimer());
        assertTrue(new File(call.getimg()).length() > 0);
        android.database.Cursor row = db.getReadableDatabase().rawQuery(
                "SELECT voice, time, vibrate, screen FROM UserDetail", null);
        row.moveToFirst();
        assertEquals("1 30 1 2", row.getInt(0) + " " + row.getInt(1) + " " + row.getInt(2)
                + " " + row.getInt(3));
        row.close();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(now + 30000, alarm.triggerAtTime);
        soundsPlay();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(alamatelponActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1 1 1 2", opened.getIntExtra("id", 0) + " " + opened.getIntExtra("voice", 0)
                + " " + opened.getIntExtra("vibrate", 0) + " " + opened.getIntExtra("screen", 0));
        alamatelponActivity screen = Robolectric.buildActivity(alamatelponActivity.class, opened)
                .setup().get();
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.tvdiaplayname)).getText()
                .toString());
        assertEquals("555 0100", ((TextView) screen.findViewById(R.id.tvdiaplaycontact))
                .getText().toString());
    }
}
