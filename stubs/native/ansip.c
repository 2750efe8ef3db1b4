/*
 * libAnSIP stand-in. This is NOT the SIP camera client and video decoder that MonitorView was
 * written against; that library (a device link and a renderer) is not rebuilt here. This file
 * plays the device for tests: no network, no decoding. Plain C against the JDK's jni.h.
 *  - Init keeps the Bitmap. Start/Call start a frame thread; after START_DELAY_MS it draws a frame
 *    (a solid colour per index with a white bar moving across) through Bitmap.setPixels, sets
 *    MonitorView.statusN = 1 (index 1-4) and redraws every FRAME_MS. MonitorView's own render
 *    loop copies mBitmap and invalidates while statusN == 1. Stop ends the thread, statusN = -1.
 *  - SetAlarm / SetFrameRate answer MonitorView.SetIsOkDelegate(0 / 1, 1) before returning.
 *  - StartRecVideo writes DiskManager.VIDEO_PATH/<millis>.mp4 (an ftyp box, then an mdat box
 *    taking 16 bytes per frame drawn); StopRecVideo closes it.
 *  - SendCMD appends "<index> <command>" as a line to the file named by the system property
 *    "ansip.cmdlog", if set.
 *  - AudioCall starts a thread that every 40 ms pulls MonitorView.GetAudioCallback(index) and
 *    hands 640 bytes of silence to SetAudioCallback(index, byte[]); AudioStop ends it.
 * Classes are cached in JNI_OnLoad (threads made here cannot find sandbox classes by name) and
 * threads made here attach as daemons. One class loader per JVM can load this library.
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SLOTS 8
#define START_DELAY_MS 150
#define FRAME_MS 100
#define AUDIO_MS 40
#define AUDIO_BYTES 640

typedef struct {
	pthread_mutex_t ctl;	/* serialises start/stop of this slot's threads */
	jobject bitmap;		/* global ref from Init, or NULL */
	pthread_t frames, audio;
	volatile int framesOn, audioOn;
	FILE *rec;
	unsigned recFrames;
} Slot;

static JavaVM *vm;
static jclass clsView, clsSystem;
static jfieldID fStatus[5];
static jmethodID mIsOk, mGetAudio, mSetAudio, mGetProp;
static jmethodID mWidth, mHeight, mRecycled, mSetPixels;
static Slot slots[SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;	/* bitmap refs, rec files, cmd log */
static const jint colours[SLOTS] = {
	(jint)0xFF808080, (jint)0xFF3366CC, (jint)0xFF33AA55, (jint)0xFFCC8833,
	(jint)0xFF9944AA, (jint)0xFF808080, (jint)0xFF808080, (jint)0xFF808080 };

static void sleepMs(int ms) {
	struct timespec ts = { ms / 1000, (long)(ms % 1000) * 1000000L };
	nanosleep(&ts, NULL);
}

static int clearEx(JNIEnv *env) {
	if (!(*env)->ExceptionCheck(env)) return 0;
	(*env)->ExceptionClear(env);
	return 1;
}

static void setStatus(JNIEnv *env, int idx, int v) {
	if (idx >= 1 && idx <= 4) (*env)->SetStaticIntField(env, clsView, fStatus[idx], v);
}

static void put32(unsigned char *p, uint32_t v) {
	p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v;
}

static void recClose(Slot *s) {	/* caller holds lock */
	unsigned char b[4];
	if (!s->rec) return;
	put32(b, 8 + 16 * s->recFrames);
	fseek(s->rec, 24, SEEK_SET);	/* mdat size, right after the ftyp box */
	fwrite(b, 1, 4, s->rec);
	fclose(s->rec);
	s->rec = NULL;
}

static void *frameLoop(void *arg) {
	int idx = (int)(intptr_t)arg, w = 0, h = 0, first = 1;
	unsigned n = 0;
	Slot *s = &slots[idx];
	JNIEnv *env;
	jintArray arr = NULL;
	jint *buf = NULL;
	if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, NULL) != JNI_OK) return NULL;
	sleepMs(START_DELAY_MS);
	while (s->framesOn) {
		jobject bm;
		pthread_mutex_lock(&lock);
		bm = s->bitmap ? (*env)->NewLocalRef(env, s->bitmap) : NULL;
		pthread_mutex_unlock(&lock);
		/* ready() may recycle the bitmap at any time: check, and clear what setPixels throws */
		if (bm && !(*env)->CallBooleanMethod(env, bm, mRecycled) && !clearEx(env)) {
			int bw = (*env)->CallIntMethod(env, bm, mWidth), bh = 0;
			if (!clearEx(env)) bh = (*env)->CallIntMethod(env, bm, mHeight);
			if (!clearEx(env) && bw > 0 && bh > 0) {
				int x, y, bar = bw / 8 > 0 ? bw / 8 : 1, step = bw / 32 > 0 ? bw / 32 : 1;
				int x0 = (int)((n * step) % bw);
				if (bw != w || bh != h) {
					if (arr) (*env)->DeleteLocalRef(env, arr);
					free(buf);
					w = bw; h = bh;
					arr = (*env)->NewIntArray(env, w * h);
					buf = malloc(sizeof(jint) * w * h);
				}
				if (arr && buf) {
					for (y = 0; y < h; y++)
						for (x = 0; x < w; x++)
							buf[y * w + x] = ((x - x0 + w) % w) < bar ? (jint)0xFFFFFFFF : colours[idx];
					(*env)->SetIntArrayRegion(env, arr, 0, w * h, buf);
					(*env)->CallVoidMethod(env, bm, mSetPixels, arr, 0, w, 0, 0, w, h);
				}
				clearEx(env);
			}
		}
		clearEx(env);
		if (bm) (*env)->DeleteLocalRef(env, bm);
		pthread_mutex_lock(&lock);
		if (s->rec) {
			unsigned char r[16];
			put32(r, n); put32(r + 4, (uint32_t)colours[idx]); put32(r + 8, w); put32(r + 12, h);
			fwrite(r, 1, 16, s->rec);
			s->recFrames++;
		}
		pthread_mutex_unlock(&lock);
		if (first && s->framesOn) setStatus(env, idx, 1);
		first = 0;
		n++;
		sleepMs(FRAME_MS);
	}
	if (arr) (*env)->DeleteLocalRef(env, arr);
	free(buf);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

static void stopFrames(Slot *s) {	/* caller holds s->ctl */
	if (!s->framesOn) return;
	s->framesOn = 0;
	pthread_join(s->frames, NULL);
}

static void *audioLoop(void *arg) {
	int idx = (int)(intptr_t)arg;
	Slot *s = &slots[idx];
	JNIEnv *env;
	jbyteArray down;
	if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, NULL) != JNI_OK) return NULL;
	down = (*env)->NewByteArray(env, AUDIO_BYTES);	/* zeroed: silence from the camera */
	while (s->audioOn) {
		jobject up = (*env)->CallStaticObjectMethod(env, clsView, mGetAudio, idx);
		if (!clearEx(env) && up) (*env)->DeleteLocalRef(env, up);
		(*env)->CallStaticVoidMethod(env, clsView, mSetAudio, idx, down);
		clearEx(env);
		sleepMs(AUDIO_MS);
	}
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

static void stopAudio(Slot *s) {	/* caller holds s->ctl */
	if (!s->audioOn) return;
	s->audioOn = 0;
	pthread_join(s->audio, NULL);
}

static jclass globalClass(JNIEnv *env, const char *name) {
	jclass c = (*env)->FindClass(env, name);
	return c ? (*env)->NewGlobalRef(env, c) : NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
	JNIEnv *env;
	jclass clsBitmap;
	int i;
	char name[8];
	vm = jvm;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
	clsView = globalClass(env, "com/selbenix/monitor/act/MonitorView");
	clsSystem = globalClass(env, "java/lang/System");
	clsBitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
	if (!clsView || !clsSystem || !clsBitmap) return JNI_ERR;
	for (i = 1; i <= 4; i++) {
		snprintf(name, sizeof name, "status%d", i);
		if (!(fStatus[i] = (*env)->GetStaticFieldID(env, clsView, name, "I"))) return JNI_ERR;
	}
	mIsOk = (*env)->GetStaticMethodID(env, clsView, "SetIsOkDelegate", "(II)V");
	mGetAudio = (*env)->GetStaticMethodID(env, clsView, "GetAudioCallback", "(I)[B");
	mSetAudio = (*env)->GetStaticMethodID(env, clsView, "SetAudioCallback", "(I[B)V");
	mGetProp = (*env)->GetStaticMethodID(env, clsSystem, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	mWidth = (*env)->GetMethodID(env, clsBitmap, "getWidth", "()I");
	mHeight = (*env)->GetMethodID(env, clsBitmap, "getHeight", "()I");
	mRecycled = (*env)->GetMethodID(env, clsBitmap, "isRecycled", "()Z");
	mSetPixels = (*env)->GetMethodID(env, clsBitmap, "setPixels", "([IIIIIII)V");
	if (!mIsOk || !mGetAudio || !mSetAudio || !mGetProp || !mWidth || !mHeight || !mRecycled || !mSetPixels)
		return JNI_ERR;
	for (i = 0; i < SLOTS; i++) pthread_mutex_init(&slots[i].ctl, NULL);
	return JNI_VERSION_1_6;
}

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_selbenix_monitor_act_MonitorView_##name
#define CHECK_IDX(idx) if ((idx) < 0 || (idx) >= SLOTS) return -1

/* The strings (user, password, SIP address/port, SIP URI, auth code, NVR, p2p) are accepted as given. */
NATIVE(jint, Init)(JNIEnv *env, jobject self, jobject bitmap, jint idx, jstring user, jstring pwd,
		jstring sipAddr, jstring sipPort, jstring uri, jstring auth, jstring nvr, jboolean p2p) {
	CHECK_IDX(idx);
	pthread_mutex_lock(&lock);
	if (slots[idx].bitmap) (*env)->DeleteGlobalRef(env, slots[idx].bitmap);
	slots[idx].bitmap = bitmap ? (*env)->NewGlobalRef(env, bitmap) : NULL;
	pthread_mutex_unlock(&lock);
	return 0;
}

static jint startStream(jint idx) {
	Slot *s;
	CHECK_IDX(idx);
	s = &slots[idx];
	pthread_mutex_lock(&s->ctl);
	stopFrames(s);
	/* slot 5 (arm / frame rate) has no bitmap and no status field: nothing to stream */
	if (s->bitmap || (idx >= 1 && idx <= 4)) {
		s->framesOn = 1;
		if (pthread_create(&s->frames, NULL, frameLoop, (void *)(intptr_t)idx)) s->framesOn = 0;
	}
	pthread_mutex_unlock(&s->ctl);
	return 0;
}

NATIVE(jint, Start)(JNIEnv *env, jobject self, jint idx) { return startStream(idx); }

NATIVE(jint, Call)(JNIEnv *env, jobject self, jint idx) { return startStream(idx); }

NATIVE(jint, Stop)(JNIEnv *env, jobject self, jint idx) {
	CHECK_IDX(idx);
	pthread_mutex_lock(&slots[idx].ctl);
	stopFrames(&slots[idx]);
	setStatus(env, idx, -1);
	pthread_mutex_unlock(&slots[idx].ctl);
	return 0;
}

NATIVE(jint, Release)(JNIEnv *env, jobject self, jint idx) {
	Slot *s;
	CHECK_IDX(idx);
	s = &slots[idx];
	pthread_mutex_lock(&s->ctl);
	stopFrames(s);
	stopAudio(s);
	pthread_mutex_lock(&lock);
	recClose(s);
	if (s->bitmap) (*env)->DeleteGlobalRef(env, s->bitmap);
	s->bitmap = NULL;
	pthread_mutex_unlock(&lock);
	pthread_mutex_unlock(&s->ctl);
	return 0;
}

NATIVE(jint, SetAlarm)(JNIEnv *env, jobject self, jint idx, jboolean on) {
	CHECK_IDX(idx);
	(*env)->CallStaticVoidMethod(env, clsView, mIsOk, 0, 1);
	return 0;
}

NATIVE(jint, SetFrameRate)(JNIEnv *env, jobject self, jint idx, jstring level) {
	CHECK_IDX(idx);
	(*env)->CallStaticVoidMethod(env, clsView, mIsOk, 1, 1);
	return 0;
}

NATIVE(jint, SetPhoto)(JNIEnv *env, jobject self, jint idx, jstring path) {
	CHECK_IDX(idx);
	return 0;
}

NATIVE(jint, StartRecVideo)(JNIEnv *env, jobject self, jint idx) {
	static const unsigned char head[32] = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
		0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1', 0, 0, 0, 8, 'm', 'd', 'a', 't' };
	jclass dm;
	jfieldID f;
	jstring dir;
	const char *d;
	char path[4096];
	struct timespec ts;
	FILE *fp;
	CHECK_IDX(idx);
	/* runs on a Java thread, so FindClass uses MonitorView's loader */
	dm = (*env)->FindClass(env, "com/selbenix/monitor/util/DiskManager");
	if (!dm) return clearEx(env), -1;
	f = (*env)->GetStaticFieldID(env, dm, "VIDEO_PATH", "Ljava/lang/String;");
	if (!f) return clearEx(env), -1;
	dir = (*env)->GetStaticObjectField(env, dm, f);
	if (!dir || (*env)->GetStringUTFLength(env, dir) == 0) return -1;	/* initPath() not run */
	d = (*env)->GetStringUTFChars(env, dir, NULL);
	clock_gettime(CLOCK_REALTIME, &ts);
	snprintf(path, sizeof path, "%s/%lld.mp4", d, (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000);
	(*env)->ReleaseStringUTFChars(env, dir, d);
	pthread_mutex_lock(&lock);
	if (slots[idx].rec) {	/* already recording: keep that file */
		pthread_mutex_unlock(&lock);
		return 0;
	}
	fp = fopen(path, "wb");
	if (fp) {
		fwrite(head, 1, sizeof head, fp);
		slots[idx].rec = fp;
		slots[idx].recFrames = 0;
	}
	pthread_mutex_unlock(&lock);
	return fp ? 0 : -1;
}

NATIVE(jint, StopRecVideo)(JNIEnv *env, jobject self, jint idx) {
	CHECK_IDX(idx);
	pthread_mutex_lock(&lock);
	recClose(&slots[idx]);
	pthread_mutex_unlock(&lock);
	return 0;
}

NATIVE(jint, AudioCall)(JNIEnv *env, jobject self, jint idx) {
	Slot *s;
	CHECK_IDX(idx);
	s = &slots[idx];
	pthread_mutex_lock(&s->ctl);
	if (!s->audioOn) {
		s->audioOn = 1;
		if (pthread_create(&s->audio, NULL, audioLoop, (void *)(intptr_t)idx)) s->audioOn = 0;
	}
	pthread_mutex_unlock(&s->ctl);
	return 0;
}

NATIVE(jint, AudioStop)(JNIEnv *env, jobject self, jint idx) {
	CHECK_IDX(idx);
	pthread_mutex_lock(&slots[idx].ctl);
	stopAudio(&slots[idx]);
	pthread_mutex_unlock(&slots[idx].ctl);
	return 0;
}

NATIVE(void, SendCMD)(JNIEnv *env, jobject self, jint idx, jstring cmd) {
	jstring key, file;
	const char *f, *c;
	FILE *fp;
	if (!cmd || !(key = (*env)->NewStringUTF(env, "ansip.cmdlog"))) return;
	file = (*env)->CallStaticObjectMethod(env, clsSystem, mGetProp, key);
	if (clearEx(env) || !file) return;
	f = (*env)->GetStringUTFChars(env, file, NULL);
	c = (*env)->GetStringUTFChars(env, cmd, NULL);
	pthread_mutex_lock(&lock);
	if ((fp = fopen(f, "a"))) {
		fprintf(fp, "%d %s\n", (int)idx, c);
		fclose(fp);
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, cmd, c);
	(*env)->ReleaseStringUTFChars(env, file, f);
}

/* No caller in the app; no image is handed out. */
NATIVE(jint, GetImage)(JNIEnv *env, jobject self, jobject bitmap) {
	return -1;
}
