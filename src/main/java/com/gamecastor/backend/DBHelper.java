/*
 * Wraps one SQLite file through SQLiteOpenHelper: onCreate builds all five tables the first time
 * the file is opened, and each method takes the helper's database, runs one insert, update or
 * query and, for queries, copies the rows into lists before closing the cursor. UserDetail,
 * UserDetailSms and UserChatCompleted are read into User objects through readUsers, while UserMsg
 * and UserChat keep a user id beside each message; no foreign key or join ties the tables
 * together.
 */
package com.gamecastor.backend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's own database: scheduled calls (UserDetail), scheduled SMS (UserDetailSms) with their
 * messages (UserMsg), and the chats saved from KabariActivity (UserChatCompleted, UserChat).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "fakecall.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; an existing file keeps the tables it
     * was made with.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both schedule tables share their columns, since insertContact takes the table's name.
        for (String table : new String[]{"UserDetail", "UserDetailSms"}) {
            // AUTOINCREMENT keys start at 1 in each table, so the first call and the first
            // scheduled SMS both get userid 1.
            db.execSQL("CREATE TABLE " + table + " (userid INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " name TEXT, contact TEXT, img TEXT, timer TEXT, voice INTEGER,"
                    + " time INTEGER, settime INTEGER, vibrate INTEGER, screen INTEGER)");
        }
        db.execSQL("CREATE TABLE UserMsg (msgid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " userid INTEGER, msg TEXT)");
        db.execSQL("CREATE TABLE UserChatCompleted (chatid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " userid INTEGER, name TEXT, contact TEXT, img TEXT)");
        db.execSQL("CREATE TABLE UserChat (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " userid INTEGER, name TEXT, contact TEXT, msgid INTEGER, isme INTEGER,"
                + " message TEXT, date TEXT, isimg INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * table must be UserDetail or UserDetailSms, the two tables with these columns.
     */
    public void insertContact(String table, String name, String contact, String img, String timer,
                              int voice, int time, long settime, int vibrate, int screen) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("contact", contact);
        values.put("img", img);
        values.put("timer", timer);
        values.put("voice", voice);
        values.put("time", time);
        values.put("settime", settime);
        values.put("vibrate", vibrate);
        values.put("screen", screen);
        getWritableDatabase().insert(table, null, values);
    }

    public ArrayList<User> getUserDetail() {
        return readUsers("UserDetail", "userid", "timer");
    }

    /**
     * Reads the scheduled SMS rows of UserDetailSms, not the messages of UserMsg.
     */
    public ArrayList<User> getAllMsg() {
        return readUsers("UserDetailSms", "userid", "timer");
    }

    public ArrayList<User> getUserChatCompleted() {
        // The literal NULL is selected as the timer, as UserChatCompleted has no timer column, so
        // these Users have a null timer; their id is the stored user id, not chatid.
        return readUsers("UserChatCompleted", "chatid", "NULL");
    }

    /** Reads userid, name, contact, img and the given timer column (or expression) of a table. */
    private ArrayList<User> readUsers(String table, String order, String timer) {
        ArrayList<User> users = new ArrayList<User>();
        // The column array fixes the cursor indexes 0 to 4 read below; ordering by the table's key
        // returns rows in insert order.
        Cursor c = getReadableDatabase().query(table,
                new String[]{"userid", "name", "contact", "img", timer},
                null, null, null, null, order);
        while (c.moveToNext()) {
            users.add(new User(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4)));
        }
        c.close();
        return users;
    }

    public void insertMsg(int userId, String msg) {
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("msg", msg);
        getWritableDatabase().insert("UserMsg", null, values);
    }

    /**
     * msgid order keeps each user's messages in insert order; an id with no messages gives an
     * empty list, not null.
     */
    public ArrayList<String> getMsgchat(int userId) {
        ArrayList<String> msgs = new ArrayList<String>();
        Cursor c = getReadableDatabase().query("UserMsg", new String[]{"msg"}, "userid = ?",
                new String[]{String.valueOf(userId)}, null, null, "msgid");
        while (c.moveToNext()) {
            msgs.add(c.getString(0));
        }
        c.close();
        return msgs;
    }

    /**
     * columns and values are parallel arrays, columns[i] getting values[i], so values needs at
     * least as many entries; each value is bound as text, and only the row whose userid matches
     * changes.
     */
    public void updateUserDetail(String table, String[] columns, String[] values, int userId) {
        ContentValues update = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            update.put(columns[i], values[i]);
        }
        getWritableDatabase().update(table, update, "userid = ?",
                new String[]{String.valueOf(userId)});
    }

    /**
     * Stores the chat's user id beside its own chatid key; readUsers reads that user id back as
     * the User's id.
     */
    public void insertUserChatCompleted(int userId, String name, String contact, String img) {
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("name", name);
        values.put("contact", contact);
        values.put("img", img);
        getWritableDatabase().insert("UserChatCompleted", null, values);
    }

    public void insertChat(int userId, String name, String contact, int msgId, int isme,
                           String message, String date, int isimg) {
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("name", name);
        values.put("contact", contact);
        values.put("msgid", msgId);
        values.put("isme", isme);
        values.put("message", message);
        values.put("date", date);
        values.put("isimg", isimg);
        getWritableDatabase().insert("UserChat", null, values);
    }
}
