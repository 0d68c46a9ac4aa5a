/*
 * Drives alamatelponActivity under Robolectric with the id, voice, vibrate and screen extras
 * AlarmManagerBroadcastReceiver forwards, against two calls stored through DBHelper. The tests
 * check that ending or declining an accepted call stores the talk time and releases the wake lock
 * and the voice thread; that the slide gestures answer only past fixed points; that the animated
 * voice comes back pitched up; and that an unknown id closes the screen. Time moves with
 * ShadowSystemClock, and the microphone and speaker are ShadowAudioRecord and ShadowAudioTrack
 * hooks.
 */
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
import android.widget.Chronometer;

import com.gamecastor.backend.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {
    private DBHelper db;

    /**
     * Ann gets userid 1 and Bob 2; the tests use id 2 with their own voice, vibrate and screen
     * extras.
     */
    @Before
    public void twoScheduledCalls() {
        KolingActivityTest.soundsPlay();
        db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertContact("UserDetail", "Ann", "111", "/a.png", "No Record", 0, 5, 0L, 0, 1);
        db.insertContact("UserDetail", "Bob", "222", "/b.png", "No Record", 1, 5, 0L, 1, 3);
    }

    /** Lets any voice loop still running end its round. */
    private static void voiceLoopsEnd() throws InterruptedException {
        // Finds worker threads by the name SoundTouchRecorder gives its thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("SoundTouchRecorder")) {
                thread.join();
            }
        }
    }

    /**
     * setup takes the screen through create, start and resume with these extras.
     */
    private alamatelponActivity call(int id, int voice, int screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), alamatelponActivity.class)
                .putExtra("id", id).putExtra("voice", voice).putExtra("vibrate", 1)
                .putExtra("screen", screen);
        return Robolectric.buildActivity(alamatelponActivity.class, intent).setup().get();
    }

    @Test
    public void endingOrDecliningAnAcceptedCallStoresItsDurationAndStopsTheCall()
            throws InterruptedException {
        // A microphone that takes a millisecond a read, so that the voice loop is still recording
        // when the call ends.
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Leaves data untouched, so every sample read is 0, never speech, and only a stop
                // or the 15 s cap ends the recording.
                return size;
            }
        });
        alamatelponActivity screen = call(2, 0, 1);
        // vibrate is 1, so the phone vibrates while the call rings and stops once it is accepted.
        assertTrue(shadowOf(screen.vibrator).isVibrating());
        screen.findViewById(R.id.ivaccept).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chronometer1).getVisibility());
        assertFalse(shadowOf(screen.vibrator).isVibrating());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        screen.findViewById(R.id.cancelcall).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // 65 s are stored as 1:5, minutes then unpadded seconds, in Bob's row at index 1.
        assertEquals("1:5", db.getUserDetail().get(1).gettimer());
        assertEquals("No Record", db.getUserDetail().get(0).gettimer());

        // With Ann's call gone, Bob's id 2 is the list's first entry.
        db.getWritableDatabase().delete("UserDetail", "userid = 1", null);
        screen = call(2, 0, 3);
        screen.findViewById(R.id.ivaccept).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        screen.findViewById(R.id.ivdecline).performClick();
        // Taken right after the decline returns; its equality with the count after the join below
        // shows no read came after the decline.
        int readsAtDecline = reads.get();
        assertTrue(screen.isFinishing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("0:30", db.getUserDetail().get(0).gettimer());
        voiceLoopsEnd();
        assertEquals(readsAtDecline, reads.get());
    }

    private static float onScreenX(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    /**
     * A finger put down just inside the view's left edge, on screen, moved to each dx px from
     * there in turn, a second apart, and lifted.
     */
    private static void slide(alamatelponActivity screen, int viewId, float... dxs) {
        View view = screen.findViewById(viewId);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + 1, y = at[1] + view.getHeight() / 2f;
        // Every event carries the same time; only the clock between moves advances, and that is
        // what the chronometer measures.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (float dx : dxs) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                    x + dx, y, 0));
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                x + dxs[dxs.length - 1], y, 0));
        // Runs what the touch handling posted to the main looper before the caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Milliseconds since the call was accepted. */
    private static long talked(alamatelponActivity screen) {
        return SystemClock.elapsedRealtime()
                - ((Chronometer) screen.findViewById(R.id.chronometer1)).getBase();
    }

    private static boolean accepted(alamatelponActivity screen) {
        return screen.findViewById(R.id.chronometer1).getVisibility() == View.VISIBLE;
    }

    private alamatelponActivity shownCall(int screen) {
        alamatelponActivity call = call(2, 0, screen);
        shadowOf(Looper.getMainLooper()).idle();
        return call;
    }

    /**
     * The fixed screen size keeps view positions, and so the slide distances, the same on every
     * run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSlideGesturesAnswerOnlyPastTheirButtons() {
        // Screen 1: the handle answers once the finger passes Accept's left edge or Decline's
        // right edge.
        alamatelponActivity screen = shownCall(1);
        // The finger's start x, so a target x minus handle is the dx that puts the finger there.
        float handle = onScreenX(screen.findViewById(R.id.callslide)) + 1;
        slide(screen, R.id.callslide, 3);
        slide(screen, R.id.callslide, -3);
        assertFalse(accepted(screen));
        assertFalse(screen.isFinishing());
        // Moving on past Accept does not accept the call again.
        float accept = onScreenX(screen.findViewById(R.id.ivaccept)) + 1 - handle;
        // The first move puts the finger one pixel past Accept's left edge, the second 5 px
        // further.
        slide(screen, R.id.callslide, accept, accept + 5);
        assertTrue(accepted(screen));
        // Accepted at the first move, then two 1 s steps: 2000 ms shows the second move did not
        // restart the timer.
        assertEquals(2000, talked(screen));
        screen.findViewById(R.id.cancelcall).performClick();

        screen = shownCall(1);
        // Puts the finger exactly at Decline's left edge.
        slide(screen, R.id.callslide, onScreenX(screen.findViewById(R.id.ivdecline)) - handle);
        assertTrue(screen.isFinishing());
        assertFalse(accepted(screen));

        // Screen 2: Decline answers when dragged left by more than a button width, Accept when
        // dragged right by more than two.
        float button = alamatelponActivity.convertDpToPixel(
                screen.getResources().getInteger(R.integer.btnwidthpix), screen);
        screen = shownCall(2);
        // button is the width in pixels of R.integer.btnwidthpix's dp; 2 px short of it leaves the
        // call ringing, 2 px past declines it.
        slide(screen, R.id.ivdecline, -button + 2);
        assertFalse(screen.isFinishing());
        slide(screen, R.id.ivdecline, -button - 2);
        assertTrue(screen.isFinishing());
        assertFalse(accepted(screen));

        screen = shownCall(2);
        // 2 px short of two widths does nothing; 2 px past accepts, and 5 px more still leaves the
        // timer at 2000 ms.
        slide(screen, R.id.ivaccept, 2 * button - 2);
        assertFalse(accepted(screen));
        slide(screen, R.id.ivaccept, 2 * button + 2, 2 * button + 7);
        assertTrue(accepted(screen));
        assertEquals(2000, talked(screen));
        screen.findViewById(R.id.cancelcall).performClick();
    }

    @Test
    public void theAnimatedVoiceComesBackAboutNinePointSixSemitonesHigher() {
        int rate = 16000, toneSamples = rate / 2;
        double hz = 300;
        // Half a second of a 300 Hz tone, then silence.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads, so the tone ends after 8000 samples however the reads
            // are sized.
            int sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    // Amplitude 10000 is above SPEECH_LEVEL, so the tone counts as speech and the
                    // zeros after it as the silence that ends the take.
                    short value = sample < toneSamples
                            ? (short) (10000 * Math.sin(2 * Math.PI * hz * sample / rate)) : 0;
                    // Little-endian, low byte first, the order record decodes.
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // Written on the worker thread and read on the test thread, so both sides lock played.
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
        alamatelponActivity screen = call(2, 1, 2);
        screen.findViewById(R.id.ivaccept).performClick();
        // Samples 3000 to 7000 lie inside the 8000-sample tone and away from its start.
        int from = 3000, to = 7000;
        Wait.until(() -> {
            synchronized (played) {
                // Waits until 7000 samples, two bytes each, have been played.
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
            // Counts rising zero crossings, one per cycle; last starts at 0, so the first sample
            // cannot count.
            if (last < 0 && value >= 0) {
                rises++;
            }
            last = value;
        }
        // Cycles per second over the 0.25 s window, divided by 300 Hz: unshifted this is 75 rises
        // and a ratio of 1, while 9.6 semitones up is 2^0.8, about 1.74, or about 131 rises.
        double ratio = rises / ((to - from) / (double) rate) / hz;
        assertEquals(Math.pow(2, 9.6 / 12), ratio, 0.05);
    }

    @Test
    public void anIdThatMatchesNoCallClosesTheScreen() {
        // No stored call has userid 99, so the screen finishes at once.
        assertTrue(call(99, 0, 1).isFinishing());
    }
}
