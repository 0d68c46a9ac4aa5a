/*
 * Turns a message list shared with its caller into rows of list_item_chat, one per ChatMessage.
 * add appends to that shared list without notifying observers.
 */
package com.adapanter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalin.nengmekkah.R;

import java.util.List;

/**
 * The chat list: each row shows a message and its date, the user's own on the right in one
 * colour and the companion's on the left in another.
 */
public class KabareAdapter extends BaseAdapter {
    private final Activity context;
    private final List<ChatMessage> messages;

    public KabareAdapter(Activity context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void add(ChatMessage message) {
        messages.add(message);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; text, date, fill and gravity are all set on
        // every call, so nothing of the row's earlier message stays.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.list_item_chat, parent,
                    false);
        }
        ChatMessage message = getItem(position);
        TextView txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
        TextView txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
        txtMessage.setText(message.getMessage());
        txtInfo.setText(message.getDate());
        // Own messages get one fill and the end side, the companion's the other fill and the start
        // side; the cast below needs list_item_chat's root to be a LinearLayout.
        txtMessage.setBackgroundColor(Color.parseColor(message.getIsme() ? "#dcf8c6" : "#ffffff"));
        ((LinearLayout) convertView).setGravity(message.getIsme() ? Gravity.END : Gravity.START);
        return convertView;
    }
}
