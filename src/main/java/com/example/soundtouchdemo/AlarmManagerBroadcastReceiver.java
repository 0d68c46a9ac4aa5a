package com.example.soundtouchdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblalin.nengmekkah.alamatelponActivity;

/**
 * Receives the alarm that KolingActivity sets and opens the fake call screen with the call's id,
 * voice, vibrate and screen.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent call = new Intent(context, alamatelponActivity.class);
        call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        call.putExtra("id", intent.getIntExtra("id", 0));
        call.putExtra("voice", intent.getIntExtra("voice", 0));
        call.putExtra("vibrate", intent.getIntExtra("vibrate", 0));
        call.putExtra("screen", intent.getIntExtra("screen", 1));
        context.startActivity(call);
    }
}
