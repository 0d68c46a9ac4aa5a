/*
 * Robolectric tests for KolingActivity, the form that schedules a fake call. Static helpers feed
 * the form what the platform would give it: a PNG in the files dir, a one-second duration for any
 * media, a gallery result through the form's own dialog, and a contact from the Contacts provider
 * registered under the real authority. halfPastTwelve() moves the default zone so the local time
 * is near 12:30. The tests cover a full save, which stores the row and sets an elapsed-time alarm
 * whose firing opens the call screen, and an empty save that shows every error. They also check
 * that a picked contact fills the fields and that each custom-time branch gives its delay and
 * label; SavedCallActivityTest reuses photo().
 */
package com.oblalin.nengmekkah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class KolingActivityTest {
    /**
     * Writes a 16 by 16 ARGB PNG at quality 100 to filesDir/photo.png and returns a file Uri; each
     * call overwrites the same file.
     */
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
        // Duration 1000 ms and preparation delay 0, so any player prepared by the alarm flow gets
        // media info for whatever source it names.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Picks the photo through the form's own dialog, as a gallery would hand it back. */
    static void pickPhoto(Activity form) throws Exception {
        form.findViewById(R.id.ivimageuser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallaery).performClick();
        // The request intent is handed back to receiveResult so the result reaches the form with
        // the request code it started with.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(photo(form)));
    }

    @Test
    public void aGoodSaveStoresTheCallAndItsAlarmOpensTheCallScreen() throws Exception {
        // The steps below choose the 30-second delay, the animated voice entry, the second screen
        // style and vibration; the row check later expects voice 1, time 30, vibrate 1, screen 2.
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
        // Taken just before the save, because the expected alarm time is this value plus the 30 s
        // delay in milliseconds.
        long now = SystemClock.elapsedRealtime();
        form.findViewById(R.id.ivsaveuserdetial).performClick();
        AlarmManager alarms = (AlarmManager) form.getSystemService(Context.ALARM_SERVICE);
        // The looper, whose frames move the clock, waits until the alarm is set.
        Wait.until(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, false);
        // The database is read only once the form has finished.
        Wait.until(form::isFinishing, true);

        DBHelper db = new DBHelper(form);
        // The first saved call gets userId 1; the timer starts as "No Record", and the stored
        // image path names a non-empty file.
        User call = db.getUserDetail().get(0);
        assertEquals(1, call.getuserId());
        assertEquals("Ann", call.getname());
        assertEquals("555 0100", call.getcontact());
        assertEquals("No Record", call.gettimer());
        assertTrue(new File(call.getimg()).length() > 0);
        // These columns are read raw because the assertions below need their stored ints.
        Cursor row = db.getReadableDatabase().rawQuery(
                "SELECT voice, time, vibrate, screen FROM UserDetail", null);
        row.moveToFirst();
        assertEquals("1 30 1 2", row.getInt(0) + " " + row.getInt(1) + " " + row.getInt(2)
                + " " + row.getInt(3));
        row.close();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // An elapsed-realtime alarm, so its trigger is compared with
        // SystemClock.elapsedRealtime(), not the wall clock: now + 30000.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(now + 30000, alarm.triggerAtTime);
        soundsPlay();
        // Cleared so the next started activity read from the application can only be the one the
        // alarm opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(alamatelponActivity.class.getName(), opened.getComponent().getClassName());
        // The alarm's extras carry the saved id together with voice 1, vibrate 1 and screen 2.
        assertEquals("1 1 1 2", opened.getIntExtra("id", 0) + " " + opened.getIntExtra("voice", 0)
                + " " + opened.getIntExtra("vibrate", 0) + " " + opened.getIntExtra("screen", 0));
        // Started with the alarm's own intent; the call screen looks up and shows the stored name
        // and number.
        alamatelponActivity screen = Robolectric.buildActivity(alamatelponActivity.class, opened)
                .setup().get();
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.tvdiaplayname)).getText()
                .toString());
        assertEquals("555 0100", ((TextView) screen.findViewById(R.id.tvdiaplaycontact))
                .getText().toString());
    }

    @Test
    public void aSaveWithoutNameNumberAndPhotoShowsEachErrorAndStoresNothing() {
        // Nothing is filled in, so both text fields get the correctdetail error and a toast asks
        // for an image.
        KolingActivity form = Robolectric.buildActivity(KolingActivity.class).setup().get();
        form.findViewById(R.id.ivsaveuserdetial).performClick();
        String error = form.getString(R.string.correctdetail);
        assertEquals(error, ((EditText) form.findViewById(R.id.etname)).getError().toString());
        assertEquals(error, ((EditText) form.findViewById(R.id.etphone)).getError().toString());
        assertEquals(form.getString(R.string.addimage), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, new DBHelper(form).getUserDetail().size());
    }

    /** The phone's contacts: contact 7, Zed, without a photo, whose number is 555 0199. */
    public static class Contacts extends ContentProvider {
        /**
         * Phone queries get 555 0199 only for contact 7; every other query gets one contact row
         * named Zed.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                            String sortOrder) {
            // A prefix match, so phone URIs with a path appended are answered too.
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
                // Accepts contact 7 whether the id comes as the first selection argument or is
                // written into the selection: "contact_id = 7" keeps only its digits, giving "7".
                if (selection.contains(Phone.CONTACT_ID) && "7".equals(args == null
                        ? selection.replaceAll("\\D", "") : args[0])) {
                    phones.addRow(new Object[]{"555 0199"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI});
            // The id echoes the queried URI's last segment, so the picked .../contacts/7 yields id
            // 7; HAS_PHONE_NUMBER "1" leads to the phone query, and the photo is null.
            contact.addRow(new Object[]{uri.getLastPathSegment(), "1", "Zed", null});
            return contact;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks contact 7 through the form's contacts button. */
    static void pickContact(Activity form) {
        // Registered before the tap, so the form's queries under ContactsContract.AUTHORITY reach
        // this fake provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        form.findViewById(R.id.ivcontact).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The form's pick request targets the contacts list URI.
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
    }

    @Test
    public void aPickedContactFillsNameAndNumber() {
        KolingActivity form = Robolectric.buildActivity(KolingActivity.class).setup().get();
        pickContact(form);
        assertEquals("Zed", ((EditText) form.findViewById(R.id.etname)).getText().toString());
        assertEquals("555 0199", ((EditText) form.findViewById(R.id.etphone)).getText()
                .toString());
        // Without a photo the contact still needs one.
        assertFalse(form.image);
    }

    /** Sets a zone where it is now about 12:30, so that every branch can be picked. */
    static TimeZone halfPastTwelve() {
        // The current default zone is returned so the caller can restore it.
        TimeZone zone = TimeZone.getDefault();
        // Minutes since UTC midnight.
        long now = (System.currentTimeMillis() / 60000) % (24 * 60);
        // Gives the offset, in minutes within -720..719, that puts local time at 12:30. At 08:00
        // UTC (480), floorMod(990, 1440) - 720 = 270, or +04:30. At 20:00 UTC (1200),
        // floorMod(270, 1440) - 720 = -450, or -07:30.
        long offset = Math.floorMod(12 * 60 + 30 - now + 12 * 60, 24 * 60) - 12 * 60;
        // For example, an offset of -450 is formatted as the custom id "GMT-07:30".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        return zone;
    }

    @Test
    public void aCustomTimeGivesTheDelayAndLabelOfItsBranch() {
        // Near 12:30, the picks h + 2, h - 1, m + 15 and m - 20 all stay within valid hours and
        // minutes.
        TimeZone zone = halfPastTwelve();
        try {
            KolingActivity form = Robolectric.buildActivity(KolingActivity.class).setup().get();
            for (int branch = 0; branch < 4; branch++) {
                form.findViewById(R.id.ivcustomtime).performClick();
                TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
                // Read from the dialog as it opens, so the expectations follow the form's starting
                // time and not a fixed clock.
                int h = shadowOf(dialog).getHourOfDay(), m = shadowOf(dialog).getMinute();
                // a later hour, a later minute of this hour, a later minute of an earlier hour,
                // and an earlier time, which moves to the next day
                int[][] picks = {{h + 2, 10}, {h, m + 15}, {h - 1, m + 15}, {h, m - 20}};
                // Expected delays in seconds. With m = 30, branch 0 gives 7200 - 1200 = 6000.
                // Branch 2 picks an earlier hour and wraps to 23 h 15 min, and branch 3 is 20 min
                // back, so 24 h minus 20 min.
                int[] times = {2 * 3600 + (10 - m) * 60, 15 * 60, 23 * 3600 + 15 * 60,
                        24 * 3600 - 20 * 60};
                // Branch 0's label follows its delay: with m = 30 it is 1 h 40 min, shown as "1 :
                // 40 hour" since 70 - 30 = 40.
                String[] labels = {"1 : " + (70 - m) + " hour", "0 : 15 hour", "23 : 15 hour",
                        "23 : 40 hour"};
                dialog.updateTime(picks[branch][0], picks[branch][1]);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                assertEquals(times[branch], form.time);
                assertEquals(labels[branch], ((TextView) form.findViewById(
                        R.id.tvcustometimeshow)).getText().toString());
            }
        } finally {
            // Restored even if an assertion fails, so later tests get the original zone.
            TimeZone.setDefault(zone);
        }
    }
}
