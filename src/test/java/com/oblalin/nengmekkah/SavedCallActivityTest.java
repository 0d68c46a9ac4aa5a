/*
 * Robolectric tests for SavedCallActivity, which lists saved calls, or with button2 the completed
 * chats, in rows of entries with an ad row between. Before each test, the static notify flag is
 * cleared, a photo file is written, and three calls are stored, with Bob's timer set to 1:5.
 * rows() renders every adapter row as text, using "ad" for ad rows and "-" for hidden entries, and
 * text() blanks hidden text views. The tests check that layout, the switch between the two lists,
 * that new calls appear on resume only once notify is set, and that tapping an entry opens
 * KolingActivity filled with that call.
 */
package com.oblalin.nengmekkah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gamecastor.backend.DBHelper;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavedCallActivityTest {
    private DBHelper db;
    private String photo;

    @Before
    public void threeSavedCalls() throws Exception {
        // A static flag, so it is reset before each test; the first test sets it to true later on.
        SavedCallActivity.notify = false;
        photo = KolingActivityTest.photo(RuntimeEnvironment.getApplication()).getPath();
        db = new DBHelper(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"Ann", "Bob", "Cid"}) {
            db.insertContact("UserDetail", name, name + " 1", photo, "No Record", 0, 5, 0L, 0, 1);
        }
        // Gives Bob, the second call (id 2), the timer 1:5 that his entry shows.
        db.updateUserDetail("UserDetail", new String[]{"timer"}, new String[]{"1:5"}, 2);
    }

    /** The list's rows: each entry as "name number timer", "-" for an empty one, "ad" rows. */
    private static String rows(SavedCallActivity saved) {
        ListView list = (ListView) saved.findViewById(R.id.griddetail);
        StringBuilder rows = new StringBuilder();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // A null convertView makes the adapter build a fresh row each time.
            View row = list.getAdapter().getView(position, null, list);
            if (row instanceof NativeExpressAdView) {
                rows.append("ad\n");
                continue;
            }
            ViewGroup entries = (ViewGroup) row;
            // Each non-ad row holds exactly the configured number of entries; the expected strings
            // below assume two.
            assertEquals(saved.getResources().getInteger(R.integer.column),
                    entries.getChildCount());
            for (int i = 0; i < entries.getChildCount(); i++) {
                View entry = entries.getChildAt(i);
                // A hidden entry is a padding slot in an incomplete last row.
                rows.append(entry.getVisibility() != View.VISIBLE ? "-" : text(entry,
                        R.id.tvsavedname) + " " + text(entry, R.id.tvsavedcontact) + " "
                        + text(entry, R.id.tvsavedtimer)).append(';');
            }
            rows.append('\n');
        }
        return rows.toString();
    }

    private static String text(View entry, int id) {
        TextView view = (TextView) entry.findViewById(id);
        // A hidden text view gives "", so a chat without a timer renders as "Dee 444 " with a
        // trailing space.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void callsAndChatsAreListedInRowsWithAnAdBetween() {
        db.insertUserChatCompleted(1, "Dee", "444", photo);
        ActivityController<SavedCallActivity> controller =
                Robolectric.buildActivity(SavedCallActivity.class).setup();
        SavedCallActivity saved = controller.get();
        // Three calls in rows of two: Ann and Bob, then an ad row, then Cid beside a hidden
        // padding slot.
        assertEquals("Ann Ann 1 No Record;Bob Bob 1 1:5;\nad\nCid Cid 1 No Record;-;\n",
                rows(saved));
        saved.findViewById(R.id.button2).performClick();
        // One completed chat fills a single row and no ad row appears.
        assertEquals("Dee 444 ;-;\n", rows(saved));
        saved.findViewById(R.id.button1).performClick();
        assertEquals("Ann Ann 1 No Record;Bob Bob 1 1:5;\nad\nCid Cid 1 No Record;-;\n",
                rows(saved));

        db.insertContact("UserDetail", "Eve", "Eve 1", photo, "No Record", 0, 5, 0L, 0, 1);
        // With notify false, resuming keeps the old list, so Eve is not yet shown.
        controller.pause().resume();
        assertTrue(rows(saved).endsWith("Cid Cid 1 No Record;-;\n"));
        SavedCallActivity.notify = true;
        controller.pause().resume();
        // With notify set, resume reloads the list and Eve fills Cid's padding slot.
        assertTrue(rows(saved).endsWith("Cid Cid 1 No Record;Eve Eve 1 No Record;\n"));
    }

    @Test
    public void tappingASavedCallOpensTheCallFormFilledWithIt() {
        SavedCallActivity saved = Robolectric.buildActivity(SavedCallActivity.class).setup()
                .get();
        ListView list = (ListView) saved.findViewById(R.id.griddetail);
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        Intent form = shadowOf(saved).getNextStartedActivity();
        assertEquals(KolingActivity.class.getName(), form.getComponent().getClassName());
        KolingActivity koling = Robolectric.buildActivity(KolingActivity.class, form).setup()
                .get();
        assertEquals("Bob", ((EditText) koling.findViewById(R.id.etname)).getText().toString());
        assertEquals("Bob 1", ((EditText) koling.findViewById(R.id.etphone)).getText()
                .toString());
        // The form takes the stored photo path as its image and marks the photo as given, so a
        // save would not ask for one.
        assertEquals(photo, koling.encodedImage);
        assertTrue(koling.image);
        assertNull(com.fortuneranyar.application.AdApplication.name);
    }
}
