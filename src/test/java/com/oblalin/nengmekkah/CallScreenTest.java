package com.oblalin.nengmekkah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gamecastor.backend.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {
    private DBHelper db;

    @Before
    public void twoScheduledCalls() {
        KolingActivityTest.soundsPlay();
        db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertContact("UserDetail", "Ann", "111", "/a.png", "No Record", 0, 5, 0L, 0, 1);
        db.insertContact("UserDetail", "Bob", "222", "/b.png", "No Record", 1, 5, 0L, 1, 3);
    }

    /** A declined call leaves its voice loop running: let its last round end. */
    @After
    public void voiceLoopsEnd() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("SoundTouchRecorder")) {
                thread.join();
            }
        }
    }

    private alamatelponActivity call(int id, int voice, int screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), alamatelponActivity.class)
                .putExtra("id", id).putExtra("voice", voice).putExtra("vibrate", 1)
                .putExtra("screen", screen);
        return Robolectric.buildActivity(alamatelponActivity.class, intent).setup().get();
    }

    @Test
    public void endingOrDecliningAnAcceptedCallStoresItsDuration() {
        alamatelponActivity screen = call(2, 0, 1);
        assertTrue(shadowOf(screen.vibrator).isVibrating());
        screen.findViewById(R.id.ivaccept).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chronometer1).getVisibility());
        assertFalse(shadowOf(screen.vibrator).isVibrating());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        screen.findViewById(R.id.cancelcall).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("1:5", db.getUserDetail().get(1).gettimer());
        assertEquals("No Record", db.getUserDetail().get(0).gettimer());

        screen = call(1, 0, 3);
        screen.findViewById(R.id.ivaccept).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        screen.findViewById(R.id.ivdecline).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("0:30", db.getUserDetail().get(0).gettimer());
    }

    private static float onScreenX(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    /** A finger put down just inside the view's left edge, on screen, moved dx px and lifted. */
    private static void slide(alamatelponActivity screen, int viewId, float dx) {
        View view = screen.findViewById(viewId);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + 1, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    action == MotionEvent.ACTION_DOWN ? x : x + dx, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean accepted(alamatelponActivity screen) {
        return screen.findViewById(R.id.chronometer1).getVisibility() == View.VISIBLE;
    }

    private alamatelponActivity shownCall(int screen) {
        alamatelponActivity call = call(2, 0, screen);
        shadowOf(Looper.getMainLooper()).idle();
        return call;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSlideGesturesAnswerOnlyPastTheirButtons() {
        // Screen 1: the handle answers once the finger passes Accept's left edge or Decline's
        // right edge.
        alamatelponActivity screen = shownCall(1);
        float handle = onScreenX(screen.findViewById(R.id.callslide)) + 1;
        slide(screen, R.id.callslide, 3);
        slide(screen, R.id.callslide, -3);
        assertFalse(accepted(screen));
        assertFalse(screen.isFinishing());
        slide(screen, R.id.callslide, onScreenX(screen.findViewById(R.id.ivaccept)) + 1 - handle);
        assertTrue(accepted(screen));
        screen.findViewById(R.id.cancelcall).performClick();

        screen = shownCall(1);
        slide(screen, R.id.callslide, onScreenX(screen.findViewById(R.id.ivdecline)) - handle);
        assertTrue(screen.isFinishing());
        assertFalse(accepted(screen));

        // Screen 2: Decline answers when dragged left by more than a button width, Accept when
        // dragged right by more than two.
        float button = alamatelponActivity.convertDpToPixel(
                screen.getResources().getInteger(R.integer.btnwidthpix), screen);
        screen = shownCall(2);
        slide(screen, R.id.ivdecline, -button + 2);
        assertFalse(screen.isFinishing());
        slide(screen, R.id.ivdecline, -button - 2);
        assertTrue(screen.isFinishing());
        assertFalse(accepted(screen));

        screen = shownCall(2);
        slide(screen, R.id.ivaccept, 2 * button - 2);
        assertFalse(accepted(screen));
        slide(screen, R.id.ivaccept, 2 * button + 2);
        assertTrue(accepted(screen));
        screen.findViewById(R.id.cancelcall).performClick();
    }

    @Test
    public void theAnimatedVoiceComesBackAboutNinePointSixSemitonesHigher() {
        int rate = 16000, toneSamples = rate / 2;
        double hz = 300;
        // Half a second of a 300 Hz tone, then silence.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    short value = sample < toneSamples
                            ? (short) (10000 * Math.sin(2 * Math.PI * hz * sample / rate)) : 0;
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
        alamatelponActivity screen = call(2, 1, 2);
        screen.findViewById(R.id.ivaccept).performClick();
        int from = 3000, to = 7000;
        Wait.until(() -> {
            synchronized (played) {
                return played.size() >= to * 2;
            }
        }, false);
        screen.findViewById(R.id.cancelcall).performClick();

        byte[] pcm;
        synchronized (played) {
            pcm = played.toByteArray();
        }
        int rises = 0;
        short last = 0;
        for (int i = from; i < to; i++) {
            short value = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            if (last < 0 && value >= 0) {
                rises++;
            }
            last = value;
        }
        double ratio = rises / ((to - from) / (double) rate) / hz;
        assertEquals(Math.pow(2, 9.6 / 12), ratio, 0.05);
    }

    @Test
    public void anIdThatMatchesNoCallClosesTheScreen() {
        assertTrue(call(99, 0, 1).isFinishing());
    }
}
