/*
 * Robolectric tests for KabariActivity, a chat screen that plays back stored messages for one
 * companion. Before each test, two messages are stored for companion 1 and a contact Ann is
 * inserted into UserDetailSms. chat(id) opens the screen with that id as the "id" extra and drains
 * the looper; message, count and send read the list adapter or type and send text. The tests check
 * three flows: each sent line gets the next stored reply after a delay; back and Yes saves the
 * whole chat and finishes; back and No saves nothing. A companion with no messages opens an empty
 * chat.
 */
package com.oblalin.nengmekkah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adapanter.ChatMessage;
import com.gamecastor.backend.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KabariActivityTest {
    /**
     * Opened on the application context; the tests rely on it reaching the same database the
     * activity reads and writes.
     */
    private DBHelper db;

    @Before
    public void aScheduledSms() {
        db = new DBHelper(RuntimeEnvironment.getApplication());
        // Stored for companion 1, in the order they are replayed: the first appears on opening,
        // the second answers the first sent line.
        db.insertMsg(1, "Hi there");
        db.insertMsg(1, "Call me");
        // The first row in UserDetailSms, so chat(1) shows Ann and a second insert becomes
        // companion 2.
        db.insertContact("UserDetailSms", "Ann", "555 0100", "/a.png", "No Record", 0, 5, 0L, 0,
                0);
    }

    private KabariActivity chat(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KabariActivity.class)
                .putExtra("id", id);
        KabariActivity chat = Robolectric.buildActivity(KabariActivity.class, intent).setup()
                .get();
        // Lets the first stored message reach the list before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    private static ChatMessage message(KabariActivity chat, int position) {
        return (ChatMessage) ((ListView) chat.findViewById(R.id.messagesContainer))
                .getAdapter().getItem(position);
    }

    private static int count(KabariActivity chat) {
        return ((ListView) chat.findViewById(R.id.messagesContainer)).getCount();
    }

    private static void send(KabariActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.messageEdit)).setText(text);
        chat.findViewById(R.id.chatSendButton).performClick();
    }

    @Test
    public void eachSentMessageIsAnsweredByTheNextStoredOneAndYesSavesTheChat() {
        KabariActivity chat = chat(1);
        assertEquals("Ann", ((TextView) chat.findViewById(R.id.FriendLabel)).getText().toString());
        assertEquals("555 0100",
                ((TextView) chat.findViewById(R.id.FriendContact)).getText().toString());
        assertEquals("Hi there", message(chat, 0).getMessage());

        // The sent line is appended at once as row 1 and marked as the user's, so the count goes
        // from 1 to 2.
        send(chat, "Who is this?");
        assertEquals(2, count(chat));
        assertTrue(message(chat, 1).getIsme());
        // Advances looper time by six seconds, enough for the delayed reply "Call me" to arrive as
        // row 2 from the companion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(3, count(chat));
        assertEquals("Call me", message(chat, 2).getMessage());
        assertFalse(message(chat, 2).getIsme());
        // An empty line is not sent; the count stays at 3.
        send(chat, "");
        assertEquals(3, count(chat));

        chat.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
        assertEquals("Ann", db.getUserChatCompleted().get(0).getname());
        // Reads the UserChat table directly; ordering by id gives insertion order, so the rows
        // must read stored, sent, stored with isme 0, 1, 0.
        Cursor saved = db.getReadableDatabase().rawQuery(
                "SELECT message, isme FROM UserChat WHERE userid = 1 ORDER BY id", null);
        StringBuilder rows = new StringBuilder();
        while (saved.moveToNext()) {
            rows.append(saved.getString(0)).append('|').append(saved.getInt(1)).append(';');
        }
        saved.close();
        assertEquals("Hi there|0;Who is this?|1;Call me|0;", rows.toString());
    }

    @Test
    public void aCompanionWithoutStoredMessagesOpensAnEmptyChat() {
        // Becomes companion 2, and no messages are stored for it.
        db.insertContact("UserDetailSms", "Bob", "555 0101", "/b.png", "No Record", 0, 5, 0L, 0,
                0);
        KabariActivity chat = chat(2);
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.FriendLabel)).getText().toString());
        assertEquals(0, count(chat));
    }

    @Test
    public void backThenNoStoresNothingAndStays() {
        KabariActivity chat = chat(1);
        // No on the back dialog keeps the screen open and adds nothing to the completed chats.
        chat.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chat.isFinishing());
        assertEquals(0, db.getUserChatCompleted().size());
    }
}
