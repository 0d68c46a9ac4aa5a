/*
 * Drives SmsActivity through its own views under Robolectric and checks what each action leaves
 * behind: rows read back with DBHelper, an alarm in the shadow AlarmManager, and the notification
 * that alarm posts. The two helpers build a form ready to save and add messages by click, while
 * Wait polls up to 20 seconds for asynchronous results.
 */
package com.oblalin.nengmekkah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gamecastor.backend.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SmsActivityTest {
    /**
     * Builds the activity through create, start and resume, then fills name, phone and photo, so
     * the tests below vary only the messages.
     */
    private SmsActivity formWithPhoto() throws Exception {
        SmsActivity form = Robolectric.buildActivity(SmsActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.etname)).setText("Ann");
        ((EditText) form.findViewById(R.id.etphone)).setText("555 0100");
        KolingActivityTest.pickPhoto(form);
        return form;
    }

    /**
     * Types the text and clicks the add icon; the second test shows an empty text adds nothing.
     */
    private static void addMessage(SmsActivity form, String text) {
        ((EditText) form.findViewById(R.id.etmsg)).setText(text);
        form.findViewById(R.id.ivaddmsg).performClick();
    }

    @Test
    public void aGoodSaveStoresTheMessagesAndItsAlarmPostsTheNotification() throws Exception {
        SmsActivity form = formWithPhoto();
        addMessage(form, "Hi there");
        addMessage(form, "Call me");
        form.findViewById(R.id.btnsec10).performClick();
        // Read before the save click; Robolectric's clock holds still unless moved, so the
        // ten-second button's alarm lands at exactly now plus 10,000 ms.
        long now = SystemClock.elapsedRealtime();
        form.findViewById(R.id.ivsaveusermsg).performClick();
        AlarmManager alarms = (AlarmManager) form.getSystemService(Context.ALARM_SERVICE);
        // The save completes off the main thread, so the test polls for the alarm without running
        // the looper, then runs it until the activity finishes.
        Wait.until(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, false);
        Wait.until(form::isFinishing, true);

        DBHelper db = new DBHelper(form);
        // The first saved user gets id 1, and its messages return in the order added.
        assertEquals(Arrays.asList("Hi there", "Call me"), db.getMsgchat(1));
        assertEquals(1, db.getAllMsg().get(0).getuserId());
        assertEquals("Ann", db.getAllMsg().get(0).getname());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(now + 10000, alarm.triggerAtTime);

        // Firing delivers the alarm's pending intent; idling the main looper runs what it starts,
        // posting notification 1 with the name and first message.
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) form.getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Ann", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi there", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent chat = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(KabariActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("id", 0));
    }

    @Test
    public void anEmptyMessageIsIgnoredAndASaveNeedsOneMessage() throws Exception {
        SmsActivity form = formWithPhoto();
        addMessage(form, "");
        assertEquals(0, ((ListView) form.findViewById(R.id.listUsertext)).getCount());
        // With no message added, the save sets the addmsg error on the message field, keeps the
        // form open and stores no row.
        form.findViewById(R.id.ivsaveusermsg).performClick();
        assertEquals(form.getString(R.string.addmsg),
                ((EditText) form.findViewById(R.id.etmsg)).getError().toString());
        assertFalse(form.isFinishing());
        assertEquals(0, new DBHelper(form).getAllMsg().size());
    }

    @Test
    public void aCustomTimeCountsHoursAndMinutesFromNow() {
        // The previous default zone is restored in finally so later tests keep theirs.
        TimeZone zone = KolingActivityTest.halfPastTwelve();
        try {
            SmsActivity form = Robolectric.buildActivity(SmsActivity.class).setup().get();
            for (int pick = 0; pick < 2; pick++) {
                form.findViewById(R.id.ivcustomtime).performClick();
                TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
                int h = shadowOf(dialog).getHourOfDay(), m = shadowOf(dialog).getMinute();
                // a later hour, and an earlier time, which moves to the next day
                int[][] picks = {{h + 2, 10}, {h, m - 20}};
                // Delays in seconds and labels for a dialog opened at h:m; with m at 30, pick 0
                // gives 7200 - 1200 = 6000 s shown as 1 : 40, and pick 1, twenty minutes earlier,
                // wraps to 85200 s, 23 : 40. Both forms hold only for a minute from 20 to 59.
                int[] times = {2 * 3600 + (10 - m) * 60, 24 * 3600 - 20 * 60};
                String[] labels = {"1 : " + (70 - m) + " hour", "23 : 40 hour"};
                dialog.updateTime(picks[pick][0], picks[pick][1]);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                assertEquals(times[pick], form.time);
                assertEquals(labels[pick], ((TextView) form.findViewById(
                        R.id.tvcustometimeshow)).getText().toString());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPickedContactFillsNameAndNumber() {
        SmsActivity form = Robolectric.buildActivity(SmsActivity.class).setup().get();
        // The picked contact is Zed at 555 0199, which the form copies into its name and phone
        // fields.
        KolingActivityTest.pickContact(form);
        assertEquals("Zed", ((EditText) form.findViewById(R.id.etname)).getText().toString());
        assertEquals("555 0199", ((EditText) form.findViewById(R.id.etphone)).getText()
                .toString());
    }
}
