/*
 * Stand-in for the app's native library _pitchandroid_soundtouch_jni_gyp: the pitch shift that
 * com.example.soundtouchdemo.SoundTouch declares, handed on to Debian's SoundTouch library
 * (libsoundtouch-dev). Samples are 16-bit mono PCM in the machine's (little-endian) byte order.
 */
#include <jni.h>
#include <stdlib.h>
#include <SoundTouchDLL.h>

JNIEXPORT jbyteArray JNICALL Java_com_example_soundtouchdemo_SoundTouch_shiftPitch(
        JNIEnv *env, jclass cls, jbyteArray pcm, jint sampleRate, jfloat semitones) {
    unsigned int count = (*env)->GetArrayLength(env, pcm) / 2, capacity = count + 4096, got;
    unsigned int received = 0;
    short *out = malloc(capacity * sizeof(short));
    HANDLE st = soundtouch_createInstance();
    soundtouch_setSampleRate(st, sampleRate);
    soundtouch_setChannels(st, 1);
    soundtouch_setPitchSemiTones(st, semitones);

    jbyte *in = (*env)->GetByteArrayElements(env, pcm, NULL);
    soundtouch_putSamples_i16(st, (const short *) in, count);
    (*env)->ReleaseByteArrayElements(env, pcm, in, JNI_ABORT);
    soundtouch_flush(st);
    while ((got = soundtouch_receiveSamples_i16(st, out + received, capacity - received)) > 0) {
        received += got;
        if (received == capacity) {
            capacity *= 2;
            out = realloc(out, capacity * sizeof(short));
        }
    }
    soundtouch_destroyInstance(st);

    jbyteArray result = (*env)->NewByteArray(env, received * 2);
    (*env)->SetByteArrayRegion(env, result, 0, received * 2, (const jbyte *) out);
    free(out);
    return result;
}
