/*
 * Runs a scripted chat with one stored contact. The contact's name, contact text and image come
 * from DBHelper, looked up by the intent's id extra, along with that user's stored message texts.
 * The first stored text opens the chat as an incoming message. Each message the user sends
 * schedules the next stored text as a reply after 2 to 5 seconds. Every message shown is kept in
 * chatHistory, and confirming the back dialog writes the contact and each message to the database
 * before finishing.
 */
package com.oblalin.nengmekkah;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapanter.ChatMessage;
import com.adapanter.KabareAdapter;
import com.gamecastor.backend.DBHelper;
import com.gamecastor.backend.User;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class KabariActivity extends Activity {
    private ListView messagesContainer;
    private KabareAdapter adapter;
    private EditText messageET;
    /**
     * Every message shown, in display order; onBackPressed saves this list to the database.
     */
    private ArrayList<ChatMessage> chatHistory;
    private ImageView sendBtn;
    DBHelper db;
    TextView companionLabel,companionContact;
    ImageView imgback;
    /**
     * idorig is the user id from the intent; id is that user's index in getAllMsg, set by the
     * posted lookup.
     */
    int id,idorig;
    /**
     * Stored message texts for idorig, in the order getMsgchat returns them; replies are taken
     * from the front.
     */
    ArrayList<String> chatstored;
    /**
     * Index of the next stored message to show. loadDummyHistory advances it to 1 if there is
     * one, and each reply advances it by one more.
     */
    int nextStored=0;
    private ArrayList<User> user;
    /**
     * The companion's image path, passed back to insertUserChatCompleted on exit.
     */
    String imgpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        initControls();
    }
    private void initControls() {
        db = new DBHelper(this);
        // Defaults to 0 when the intent has no id extra.
        idorig = getIntent().getIntExtra("id", 0);
        imgback = (ImageView) findViewById(R.id.imgback);
        messagesContainer = (ListView) findViewById(R.id.messagesContainer);
        messageET = (EditText) findViewById(R.id.messageEdit);
        sendBtn = (ImageView) findViewById(R.id.chatSendButton);
        chatstored = new ArrayList<String>();
        user = new ArrayList<User>();
        companionLabel = (TextView) findViewById(R.id.FriendLabel);
        companionContact = (TextView) findViewById(R.id.FriendContact);
        // Posted to the main thread queue, so it runs after onCreate returns. It picks the last
        // index whose user id matches idorig; with no match, id keeps its earlier value, which
        // starts at 0.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < db.getAllMsg().size(); i++) {
                    if (idorig == db.getAllMsg().get(i).getuserId()) {
                        id = i;
                    }
                }
                user = db.getAllMsg();
                companionLabel
                        .setText(user.get(id).getname());
                companionContact
                        .setText(user.get(id).getcontact());
                imgpath = user.get(id).getimg();
            }
        });

        // Zooms in on press and out on release; returning false still lets the click listener
        // fire.
        sendBtn.setOnTouchListener(new View.OnTouchListener() {
            Animation anm;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomin);
                    sendBtn.startAnimation(anm);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    anm = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoomout);
                    sendBtn.startAnimation(anm);
                }
                return false;
            }
        });

        Log.e("Id Madyu", "" + id);

        // storechat must fill chatstored before loadDummyHistory reads its first entry. With no
        // stored messages for idorig, the chat opens empty.
        storechat();

        loadDummyHistory();
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String messageText = messageET.getText().toString();
                // Empty input sends nothing and schedules no reply.
                if (TextUtils.isEmpty(messageText)) {
                    return;
                }
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setId(122);// dummy
                chatMessage.setMessage(messageText);
                chatMessage.setDate(DateFormat.getDateTimeInstance().format(
                        new Date()));
                chatMessage.setMe(true);
                chatMessage.setisImage(false);
                messageET.setText("");

                // Shown through the adapter and also kept in chatHistory so it is saved on exit.
                displayMessage(chatMessage);
                chatHistory.add(chatMessage);
                // delay for a few seconds to simulate a reply
                int delay = new Random().nextInt(4) + 2;
                // nextInt(4) returns 0 to 3, so the reply waits 2 to 5 seconds; for example, 1
                // gives 3000 ms. Once every stored text has been used, sends get no reply.
                new Handler().postDelayed(new Runnable() { // show delayed

                    @Override
                    public void run() {
                        // reply with the next stored message
                        if (nextStored < chatstored.size()) {
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.setId(nextStored);
                            chatMessage.setMe(false);
                            chatMessage.setisImage(false);
                            // The post-increment reads the current entry and then advances. With
                            // two stored texts, the opening shows index 0, the first reply shows
                            // index 1, and later sends get no reply.
                            chatMessage.setMessage(chatstored.get(nextStored++));
                            chatMessage.setDate(DateFormat
                                    .getDateTimeInstance().format(new Date()));
                            displayMessage(chatMessage);
                            chatHistory.add(chatMessage);
                        }
                    }
                }, delay * 1000);
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }
    /**
     * Appends every text from getMsgchat(idorig) to chatstored, so calling it twice would add
     * duplicates.
     */
    public void storechat() {
        Log.e("Id and Chat size",idorig+":"+db.getMsgchat(idorig));
        for (int i = 0; i < db.getMsgchat(idorig).size(); i++) {
            chatstored.add(db.getMsgchat(idorig).get(i));
        }
    }
    /**
     * Adds the message to the adapter and scrolls to the last row. It does not touch chatHistory,
     * so callers add to that themselves.
     */
    public void displayMessage(ChatMessage message) {
        adapter.add(message);
        adapter.notifyDataSetChanged();
        scroll();
    }

    private void scroll() {
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    /**
     * Resets chatHistory and the adapter and adds at most the first stored text as an incoming
     * message; nextStored becomes 1 if there was one.
     */
    private void loadDummyHistory() {

        chatHistory = new ArrayList<ChatMessage>();

        if (nextStored < chatstored.size()) {
            ChatMessage msg = new ChatMessage();
            msg.setId(nextStored);
            msg.setMe(false);
            msg.setMessage(chatstored.get(nextStored++));
            msg.setDate(DateFormat.getDateTimeInstance().format(new Date()));
            msg.setisImage(false);
            chatHistory.add(msg);
        }
        // The adapter starts empty and is filled through displayMessage so that the list scrolls
        // to the end.
        adapter = new KabareAdapter(KabariActivity.this, new ArrayList<ChatMessage>());
        messagesContainer.setAdapter(adapter);

        for (int i = 0; i < chatHistory.size(); i++) {
            ChatMessage message = chatHistory.get(i);
            displayMessage(message);
        }
    }
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                KabariActivity.this);

        alertDialog.setTitle(getResources().getString(R.string.attention));
        alertDialog.setMessage(getResources().getString(
                R.string.AlertMessage));

        alertDialog.setPositiveButton(
                getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the companion first, then each message in chatHistory order, with
                        // the two booleans stored as 1 or 0 and the id cast to int.
                        db.insertUserChatCompleted(
                                idorig,
                                companionLabel.getText().toString(),
                                companionContact.getText().toString(), imgpath);
                        for (int i = 0; i < chatHistory.size(); i++) {
                            int isme, isimg;

                            if (chatHistory.get(i).getIsme())
                                isme = 1;
                            else
                                isme = 0;

                            if (chatHistory.get(i).getisImage())
                                isimg = 1;
                            else
                                isimg = 0;
                            db.insertChat(idorig, companionLabel
                                            .getText().toString(), companionContact
                                            .getText().toString(), (int) chatHistory
                                            .get(i).getId(), isme, chatHistory.get(i)
                                            .getMessage(), chatHistory.get(i).getDate(),
                                    isimg);
                        }
                        dialog.cancel();
                        finishAndHide();
                    }
                });

        alertDialog.setNegativeButton(
                getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Cancelling by back or by an outside touch keeps the chat open and saves nothing.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        alertDialog.setCancelable(true);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
    private void finishAndHide() {
        finish();
    }
}
