/*
 * Runs each take on one worker thread named SoundTouchRecorder: record fills a byte stream from
 * the microphone, SoundTouch.shiftPitch shifts it and play streams it out. The caller and the
 * worker share the volatile recording and playing flags; stopRecorder clears the first so the take
 * moves on to playback, stopPlay clears both and joins the worker.
 */
package com.example.soundtouchdemo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

/**
 * Records the microphone until speech has been followed by a short silence, or until the
 * maximum length, then plays the recording back shifted by the set semitones and tells the
 * listener, on the main thread, that the playback has ended.
 */
public class SoundTouchRecorder {
    public interface onstopplaying {
        void stop();
    }

    static final int SAMPLE_RATE = 16000;
    /** A sample louder than this counts as speech. */
    static final int SPEECH_LEVEL = 2000;
    /**
     * 9600 samples, 0.6 s at 16 kHz, of quiet after speech end a take.
     */
    static final int SILENCE_SAMPLES = SAMPLE_RATE * 6 / 10;
    /**
     * 480000 bytes: 15 s of 16-bit mono at 16 kHz, two bytes a sample.
     */
    static final int MAX_BYTES = SAMPLE_RATE * 2 * 15;

    private float semitones = 0;
    private onstopplaying listener;
    private volatile boolean recording, playing;
    private Thread worker;

    public SoundTouchRecorder(Context context) {
    }

    public void setpitch(float semitones) {
        this.semitones = semitones;
    }

    public void setonstoplistner(onstopplaying listener) {
        this.listener = listener;
    }

    public void startRecord() {
        recording = true;
        playing = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] pcm = record();
                // playing is tested first, so a stopPlay during recording skips both the shift and
                // the playback; the listener fires only when play wrote every byte.
                if (playing && play(SoundTouch.shiftPitch(pcm, SAMPLE_RATE, semitones))
                        && listener != null) {
                    // Posted to the main looper so the listener runs on the UI thread, not on the
                    // worker.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.stop();
                        }
                    });
                }
            }
        }, "SoundTouchRecorder");
        worker.start();
    }

    /** Ends the recording at once; what was recorded is played. */
    public void stopRecorder() {
        recording = false;
    }

    /** Ends the playback, or the recording and the playback after it, and waits for both. */
    public void stopPlay() {
        playing = false;
        if (worker != null) {
            try {
                // Blocks the caller until the worker's current read or write returns and the
                // worker sees the cleared flag.
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private byte[] record() {
        // At least 2048 bytes, which also covers getMinBufferSize returning a negative error code.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        byte[] buffer = new byte[size];
        boolean speech = false;
        int silence = 0;
        recorder.startRecording();
        while (recording && playing && pcm.size() < MAX_BYTES) {
            int read = recorder.read(buffer, 0, buffer.length);
            // A negative read is an AudioRecord error code; the take ends with what was already
            // recorded.
            if (read < 0) {
                break;
            }
            pcm.write(buffer, 0, read);
            for (int i = 0; i + 1 < read; i += 2) {
                // Low byte masked, high byte sign-extended: 0x30 then 0xF8 gives 0xF830, which is
                // -2000, not loud enough to count as speech.
                int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                if (Math.abs(sample) > SPEECH_LEVEL) {
                    speech = true;
                    silence = 0;
                } else if (speech) {
                    // Quiet counts only once speech was heard, and any loud sample resets the
                    // count, so silence before speaking never ends the take.
                    silence++;
                }
            }
            // Checked once per buffer, so a take can run up to one buffer past the 0.6 s; a
            // 2048-byte buffer holds 1024 samples.
            if (speech && silence >= SILENCE_SAMPLES) {
                break;
            }
        }
        recorder.stop();
        recorder.release();
        return pcm.toByteArray();
    }

    /** Returns true when the whole recording was played. */
    private boolean play(byte[] pcm) {
        int size = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size,
                AudioTrack.MODE_STREAM);
        track.play();
        int offset = 0;
        while (playing && offset < pcm.length) {
            int written = track.write(pcm, offset, Math.min(size, pcm.length - offset));
            if (written <= 0) {
                break;
            }
            offset += written;
        }
        track.stop();
        track.release();
        // An empty recording returns true at once, so the listener still fires.
        return offset == pcm.length;
    }
}
