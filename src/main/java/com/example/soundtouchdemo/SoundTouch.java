package com.example.soundtouchdemo;

/**
 * The pitch shift of the native library _pitchandroid_soundtouch_jni_gyp, which
 * alamatelponActivity loads before SoundTouchRecorder is used.
 */
public class SoundTouch {
    /**
     * Returns 16-bit mono PCM shifted by the given semitones, at the same sample rate.
     */
    public static native byte[] shiftPitch(byte[] pcm, int sampleRate, float semitones);
}
