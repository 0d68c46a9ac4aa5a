/*
 * Checks DBHelper against Robolectric's database: ids, read-back values, per-user message order
 * and single-row updates.
 */
package com.gamecastor.backend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    /**
     * A new helper per test instance; the id checks rely on each test starting from empty tables.
     */
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    @Test
    public void idsStartAtOneAndRowsReadBackWithEveryValue() {
        db.insertContact("UserDetail", "Ann", "111", "/a.png", "No Record", 1, 30, 0L, 1, 2);
        db.insertContact("UserDetail", "Bob", "222", "/b.png", "No Record", 0, 5, 0L, 0, 1);
        // UserDetailSms has its own key sequence, so Cid gets id 1 there although two calls came
        // first.
        db.insertContact("UserDetailSms", "Cid", "333", "/c.png", "No Record", 0, 60, 0L, 0, 0);
        List<User> calls = db.getUserDetail();
        assertEquals(2, calls.size());
        assertEquals(1, calls.get(0).getuserId());
        assertEquals(2, calls.get(1).getuserId());
        User first = calls.get(0);
        assertEquals(Arrays.asList("Ann", "111", "/a.png", "No Record"), Arrays.asList(
                first.getname(), first.getcontact(), first.getimg(), first.gettimer()));
        assertEquals(1, db.getAllMsg().get(0).getuserId());
        assertEquals("Cid", db.getAllMsg().get(0).getname());
        // voice, time, vibrate and screen are not part of User, so they are read with a raw query.
        android.database.Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT voice, time, vibrate, screen FROM UserDetail WHERE userid = 1", null);
        c.moveToFirst();
        assertEquals(Arrays.asList(1, 30, 1, 2),
                Arrays.asList(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3)));
        c.close();
    }

    @Test
    public void messagesAreReadPerUserInInsertOrder() {
        // Inserts alternate between users so the checks show both the userid filter and the msgid
        // order.
        db.insertMsg(2, "b1");
        db.insertMsg(1, "a1");
        db.insertMsg(2, "b2");
        db.insertMsg(1, "a2");
        assertEquals(Arrays.asList("a1", "a2"), db.getMsgchat(1));
        assertEquals(Arrays.asList("b1", "b2"), db.getMsgchat(2));
        assertEquals(0, db.getMsgchat(3).size());
    }

    @Test
    public void updateChangesOnlyTheNamedColumnOfTheNamedRow() {
        db.insertContact("UserDetail", "Ann", "111", "/a.png", "No Record", 0, 5, 0L, 0, 1);
        db.insertContact("UserDetail", "Bob", "222", "/b.png", "No Record", 0, 5, 0L, 0, 1);
        // Changes only Bob's row, id 2, to the minutes:seconds text the call screen stores; Ann's
        // row must keep No Record.
        db.updateUserDetail("UserDetail", new String[]{"timer"}, new String[]{"1:5"}, 2);
        assertEquals("No Record", db.getUserDetail().get(0).gettimer());
        assertEquals("1:5", db.getUserDetail().get(1).gettimer());
        assertEquals("Bob", db.getUserDetail().get(1).getname());
    }
}
