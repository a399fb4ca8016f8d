/*
 * Stand-in for the native ECG library "bmecg" that AnalysisNative loads (not available here).
 * A plain beat detector: the ECG arrives one sample at a time (512 samples a second, the app's
 * rate); a beat is a local maximum above half of the recent peak level, at least 250 ms after the
 * last one. Heart rate comes from the mean of the last eight beat intervals; the rhythm is lead
 * off, learning, slow (< 60), fast (> 100) or normal. Codes are those of RhythmCodes.
 */
#include <jni.h>

#define RATE 512
#define LEAD_OFF 253
#define LEARNING 252
#define NORMAL 0
#define SINUS_BRADY 2
#define SINUS_TACHY 3

static long sample_count;
static long last_beat = -1;
static int prev, prev2;
static double peak_level;
static int intervals[8];
static int interval_count;

static int rate_of(int mean_interval_ms) {
    return mean_interval_ms > 0 ? 60000 / mean_interval_ms : 0;
}

static int rhythm_of(int rate) {
    return rate < 60 ? SINUS_BRADY : rate > 100 ? SINUS_TACHY : NORMAL;
}

static const char *name_of(int rhythm) {
    switch (rhythm) {
        case SINUS_BRADY: return "\xe7\xaa\xa6\xe6\x80\xa7\xe5\xbf\x83\xe5\x8a\xa8\xe8\xbf\x87\xe7\xbc\x93";   /* 窦性心动过缓 */
        case SINUS_TACHY: return "\xe7\xaa\xa6\xe6\x80\xa7\xe5\xbf\x83\xe5\x8a\xa8\xe8\xbf\x87\xe9\x80\x9f";   /* 窦性心动过速 */
        case LEARNING: return "\xe5\xad\xa6\xe4\xb9\xa0\xe4\xb8\xad";                                        /* 学习中 */
        default: return "\xe6\x97\xa0\xe5\xbc\x82\xe5\xb8\xb8";                                             /* 无异常 */
    }
}

JNIEXPORT jobject JNICALL
Java_com_allefen_aries_ecglib_analysis_AnalysisNative_RhythmDetectAndClassify(JNIEnv *env, jclass cls, jshort data,
                                                                             jboolean lead_off) {
    int since = 0, rri = 0, i, sum = 0, rate, rhythm;
    sample_count++;
    peak_level *= 0.999;
    if (prev > peak_level) {
        peak_level = prev;
    }
    /* prev is a peak: higher than both neighbours, above half the peak level, after the refractory time */
    if (prev > prev2 && prev >= data && prev > peak_level / 2 && prev > 0
        && (last_beat < 0 || sample_count - 1 - last_beat >= RATE / 4)) {
        if (last_beat >= 0) {
            rri = (int) ((sample_count - 1 - last_beat) * 1000 / RATE);
            intervals[interval_count % 8] = rri;
            interval_count++;
        }
        last_beat = sample_count - 1;
        since = 1;
    }
    prev2 = prev;
    prev = data;
    for (i = 0; i < 8 && i < interval_count; i++) {
        sum += intervals[i];
    }
    rate = interval_count > 0 ? rate_of(sum / (interval_count < 8 ? interval_count : 8)) : 0;
    rhythm = lead_off ? LEAD_OFF : interval_count < 2 ? LEARNING : rhythm_of(rate);

    jclass result = (*env)->FindClass(env, "com/allefen/aries/ecglib/analysis/BeatDetectAndClassifyResult");
    jmethodID init = (*env)->GetMethodID(env, result, "<init>",
                                         "(IIIIIIIZLcom/allefen/aries/ecglib/analysis/ClassifyResult;)V");
    return (*env)->NewObject(env, result, init, since, since ? 1 : 0, 0, rri, rate, 0, rhythm, JNI_FALSE, NULL);
}

JNIEXPORT jobject JNICALL
Java_com_allefen_aries_ecglib_analysis_AnalysisNative_getBatchSummary(JNIEnv *env, jclass cls, jobject list) {
    jclass list_class = (*env)->GetObjectClass(env, list);
    jmethodID size = (*env)->GetMethodID(env, list_class, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, list_class, "get", "(I)Ljava/lang/Object;");
    jclass beat_class = (*env)->FindClass(env, "com/allefen/aries/ecglib/analysis/BeatDetectAndClassifyResult");
    jmethodID get_rri = (*env)->GetMethodID(env, beat_class, "getRRI", "()I");
    jmethodID get_since = (*env)->GetMethodID(env, beat_class, "getSamplesSinceRWaveIfSuccess", "()I");
    int n = (*env)->CallIntMethod(env, list, size), i, beats = 0, intervals = 0;
    long sum = 0;
    for (i = 0; i < n; i++) {
        jobject beat = (*env)->CallObjectMethod(env, list, get, i);
        if (beat != NULL && (*env)->CallIntMethod(env, beat, get_since) != 0) {
            int rri = (*env)->CallIntMethod(env, beat, get_rri);
            beats++;
            if (rri > 0) {
                sum += rri;
                intervals++;
            }
        }
        (*env)->DeleteLocalRef(env, beat);
    }
    int mean = intervals > 0 ? (int) (sum / intervals) : 0;
    int rate = rate_of(mean);
    int rhythm = intervals < 2 ? LEARNING : rhythm_of(rate);
    jclass summary = (*env)->FindClass(env, "com/allefen/aries/ecglib/analysis/SummaryResult");
    jmethodID init = (*env)->GetMethodID(env, summary, "<init>", "(IIIIIIIIILjava/lang/String;)V");
    return (*env)->NewObject(env, summary, init, rate, mean, 0, 0, 0, 0, beats, 0, rhythm,
                             (*env)->NewStringUTF(env, name_of(rhythm)));
}
