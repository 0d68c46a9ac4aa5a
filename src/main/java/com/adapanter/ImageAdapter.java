/*
 * Backs a list of stored calls or saved chats by packing column entries into each list row, read
 * from DBHelper into a list it shares with its caller. addCallDetail or addsmsDetail refill that
 * list and set the mode that bind uses to decide whether each entry shows its timer and opens
 * KolingActivity on a tap. A tap hands the call over through AdApplication's static name, contact
 * and img just before KolingActivity starts.
 */
package com.adapanter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortuneranyar.application.AdApplication;
import com.gamecastor.backend.DBHelper;
import com.gamecastor.backend.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalin.nengmekkah.KolingActivity;
import com.oblalin.nengmekkah.R;

import java.util.ArrayList;

/**
 * The saved list: each row holds up to `column` entries side by side, each with the photo, name,
 * number and, for a call, its timer. Tapping a saved call opens the call form filled with it.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<User> users;
    private final int column;
    private final DBHelper db;
    /**
     * Mode read in bind: true shows timers and makes entries tappable, false is the saved-chat
     * mode where the timer, null for those rows, is hidden.
     */
    private boolean call = true;

    public ImageAdapter(Context context, ArrayList<User> users, int column) {
        this.context = context;
        // Kept by reference: addCallDetail and addsmsDetail clear and refill this same list, so
        // the caller's list changes with it.
        this.users = users;
        this.column = column;
        db = new DBHelper(context);
    }

    public void addCallDetail() {
        users.clear();
        users.addAll(db.getUserDetail());
        call = true;
    }

    public void addsmsDetail() {
        users.clear();
        users.addAll(db.getUserChatCompleted());
        call = false;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 entries with column 2 give (5 + 1) / 2 = 3 rows, the last half full; column
        // must be positive, as it is the divisor.
        return (users.size() + column - 1) / column;
    }

    @Override
    public Object getItem(int position) {
        // Row 2 of 5 entries with column 2 is subList(4, 5), a view backed by the shared list.
        return users.subList(position * column, Math.min(users.size(), (position + 1) * column));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a fresh row on every call and ignores convertView, so no click listener or
        // visibility from an earlier bind carries over.
        LinearLayout row = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < column; i++) {
            View entry = inflater.inflate(R.layout.item_saved, row, false);
            row.addView(entry, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            int index = position * column + i;
            if (index < users.size()) {
                bind(entry, users.get(index));
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's weight-1 share, so a short
                // last row lines up with full rows.
                entry.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }

    private void bind(View entry, final User user) {
        ImageLoader.getInstance().displayImage("file://" + user.getimg(),
                (ImageView) entry.findViewById(R.id.ivsavedimage));
        ((TextView) entry.findViewById(R.id.tvsavedname)).setText(user.getname());
        ((TextView) entry.findViewById(R.id.tvsavedcontact)).setText(user.getcontact());
        TextView timer = (TextView) entry.findViewById(R.id.tvsavedtimer);
        timer.setText(user.gettimer());
        timer.setVisibility(call ? View.VISIBLE : View.GONE);
        if (call) {
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdApplication.name = user.getname();
                    AdApplication.contact = user.getcontact();
                    AdApplication.img = user.getimg();
                    context.startActivity(new Intent(context, KolingActivity.class));
                }
            });
        }
    }
}
