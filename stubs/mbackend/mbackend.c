/*
 * Stand-in for the native caption backend library "mbackend" (libmbackend.so), which can't be had:
 * the JNI side of src/main/java/mbackend/Mbackend.java. It encodes nothing: each pushed PCM frame
 * (16-bit little-endian samples) is measured and handed on as it is.
 *  - createWithListener(listener, sampleRateHz, frameMs, channels) (AudioRecordSingleton passes its
 *    rate, frame length and channel count in the three int arguments) returns a Mbackend.CppProxy
 *    holding a pointer to this library's state.
 *  - push(frame, n, flag): the frame's level, the RMS of its samples in sample units (0..32767, the
 *    listener divides it by 1000), goes to MbackendListener.volume with the frame's start time in
 *    ms since the last reset. The app passes its channel count as n and its mic-on state as the
 *    flag (AudioRecordSingleton.RecorderThread), so the frame length is taken from the array where
 *    n is shorter than one sample of every channel. While the flag is true the frame goes on to
 *    MbackendListener.write as one JSON line, which the caption stand-in (stubs/hosts) reads:
 *    {"type":"audio","seq":N,"timeMs":T,"sampleRateHz":R,"channels":C,"rms":X,"pcm":"<base64>"}
 *  - reset clears the sequence and clock; nativeDestroy frees the state.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jobject listener;          /* global reference */
    int sampleRate, frameMs, channels;
    long long seq, samples;    /* frames and samples per channel since the last reset */
} Backend;

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static size_t base64(const unsigned char *in, size_t n, char *out) {
    size_t o = 0;
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        out[o++] = B64[v >> 18 & 63];
        out[o++] = B64[v >> 12 & 63];
        out[o++] = i + 1 < n ? B64[v >> 6 & 63] : '=';
        out[o++] = i + 2 < n ? B64[v & 63] : '=';
    }
    out[o] = 0;
    return o;
}

JNIEXPORT jobject JNICALL Java_mbackend_Mbackend_createWithListener(JNIEnv *env, jclass cls, jobject listener,
        jint sampleRate, jint frameMs, jint channels) {
    jclass proxy = (*env)->FindClass(env, "mbackend/Mbackend$CppProxy");
    jmethodID init = proxy ? (*env)->GetMethodID(env, proxy, "<init>", "(J)V") : NULL;
    if (init == NULL) return NULL;
    Backend *b = calloc(1, sizeof(Backend));
    b->listener = (*env)->NewGlobalRef(env, listener);
    b->sampleRate = sampleRate > 0 ? sampleRate : 16000;
    b->frameMs = frameMs;
    b->channels = channels > 0 ? channels : 1;
    return (*env)->NewObject(env, proxy, init, (jlong) (intptr_t) b);
}

JNIEXPORT void JNICALL Java_mbackend_Mbackend_00024CppProxy_nativeDestroy(JNIEnv *env, jobject self, jlong ref) {
    Backend *b = (Backend *) (intptr_t) ref;
    (*env)->DeleteGlobalRef(env, b->listener);
    free(b);
}

JNIEXPORT void JNICALL Java_mbackend_Mbackend_00024CppProxy_native_1reset(JNIEnv *env, jobject self, jlong ref) {
    Backend *b = (Backend *) (intptr_t) ref;
    b->seq = 0;
    b->samples = 0;
}

JNIEXPORT void JNICALL Java_mbackend_Mbackend_00024CppProxy_native_1push(JNIEnv *env, jobject self, jlong ref,
        jbyteArray data, jint length, jboolean micOn) {
    Backend *b = (Backend *) (intptr_t) ref;
    jsize size = (*env)->GetArrayLength(env, data);
    jsize n = length >= 2 * b->channels && length <= size ? length : size;
    n -= n % (2 * b->channels);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    const unsigned char *pcm = (const unsigned char *) bytes;
    double sum = 0;
    for (jsize i = 0; i < n; i += 2) {
        double s = (short) (pcm[i] | pcm[i + 1] << 8);
        sum += s * s;
    }
    float rms = n > 0 ? (float) sqrt(sum / (n / 2)) : 0;
    long long timeMs = b->samples * 1000 / b->sampleRate;
    b->samples += n / 2 / b->channels;
    jclass lc = (*env)->GetObjectClass(env, b->listener);
    (*env)->CallVoidMethod(env, b->listener, (*env)->GetMethodID(env, lc, "volume", "(FJ)V"), rms, (jlong) timeMs);
    if (micOn && !(*env)->ExceptionCheck(env)) {
        char *json = malloc(160 + (n + 2) / 3 * 4);
        int head = sprintf(json, "{\"type\":\"audio\",\"seq\":%lld,\"timeMs\":%lld,\"sampleRateHz\":%d,\"channels\":%d,"
                "\"rms\":%.1f,\"pcm\":\"", b->seq++, timeMs, b->sampleRate, b->channels, rms);
        size_t len = head + base64(pcm, n, json + head);
        strcpy(json + len, "\"}");
        jstring message = (*env)->NewStringUTF(env, json);
        free(json);
        (*env)->CallVoidMethod(env, b->listener, (*env)->GetMethodID(env, lc, "write", "(Ljava/lang/String;)V"), message);
        (*env)->DeleteLocalRef(env, message);
    }
    (*env)->DeleteLocalRef(env, lc);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
}
