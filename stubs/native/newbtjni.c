/*
 * Stand-in for the vendor's native library newbtjni (not to be had here). It connects to the
 * decode server, finds the card on the Bluetooth reader, relays the server's commands to the
 * reader through BluetoothReader's callbacks (BTcallbacksoWrite / BTcallbacksoRead), and hands
 * back the server's result block: {04 00} when the reader has no card, {00} when the read failed.
 *
 * Reader frames: 22 cmd lenHi lenLo data; cmd 01 finds the card (answer 22 01 00 02 00 status,
 * status 04 = no card), cmd 02 carries an APDU (answer 22 02 lenHi lenLo response).
 */
#include <jni.h>

#include "relay.h"

static int bt_fd = -1;
static int bt_port = 0;

static jbyteArray bytes(JNIEnv *env, const unsigned char *data, jsize len) {
    jbyteArray out = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) data);
    return out;
}

static jint bt_connect(JNIEnv *env, jstring remoteIP, jint remotePort) {
    const char *ip = (*env)->GetStringUTFChars(env, remoteIP, NULL);
    if (bt_fd >= 0) {
        close(bt_fd);
    }
    bt_fd = relay_connect(ip, remotePort);
    bt_port = remotePort;
    (*env)->ReleaseStringUTFChars(env, remoteIP, ip);
    return bt_fd >= 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_solsatec_YSBluetoothCardReader_BluetoothReader_BTcallJNIBeginconnectprocess(
        JNIEnv *env, jobject self, jstring remoteIP, jint remotePort) {
    return bt_connect(env, remoteIP, remotePort);
}

JNIEXPORT jint JNICALL Java_com_solsatec_YSBluetoothCardReader_BluetoothReader_BTcallJNIserviceprocess(
        JNIEnv *env, jobject self, jstring remoteIP, jint remotePort) {
    return bt_connect(env, remoteIP, remotePort);
}

/* One exchange with the reader; the reader's answer (NULL when there was none). */
static jbyteArray reader(JNIEnv *env, jobject self, const unsigned char *frame, jsize len) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID write = (*env)->GetMethodID(env, cls, "BTcallbacksoWrite", "([B)[B");
    jmethodID read = (*env)->GetMethodID(env, cls, "BTcallbacksoRead", "([B)[B");
    jbyteArray out = bytes(env, frame, len);
    jbyteArray answer;
    (*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, self, write, out));
    answer = (jbyteArray) (*env)->CallObjectMethod(env, self, read, out);
    (*env)->DeleteLocalRef(env, out);
    return (*env)->ExceptionCheck(env) ? NULL : answer;
}

static jbyteArray bt_fail(JNIEnv *env, unsigned char first) {
    unsigned char fail[2] = {first, 0};
    if (bt_fd >= 0) {
        close(bt_fd);
        bt_fd = -1;
    }
    return bytes(env, fail, first == 4 ? 2 : 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_solsatec_YSBluetoothCardReader_BluetoothReader_BTPROfirstprocess(
        JNIEnv *env, jobject self, jstring remoteIP, jint remotePort, jbyteArray licbuf, jstring recordfilename,
        jint usbprn, jint fromIP, jstring imei, jstring versioncode, jstring pwd1, jstring pwd2, jstring pwd3,
        jstring pwd4, jstring pwd5, jint timeout) {
    static const unsigned char find[4] = {0x22, 0x01, 0x00, 0x00};
    const char *id = (*env)->GetStringUTFChars(env, imei, NULL);
    jsize licenseLen = (*env)->GetArrayLength(env, licbuf);
    jbyte *license = (*env)->GetByteArrayElements(env, licbuf, NULL);
    int session = bt_fd >= 0 ? relay_hello(bt_fd, (unsigned char *) license, licenseLen, id) : 0;
    unsigned char start[5];
    jbyteArray answer;
    jbyte status[6];
    (*env)->ReleaseByteArrayElements(env, licbuf, license, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, imei, id);
    if (session <= 0) {
        return bt_fail(env, 0);
    }
    answer = reader(env, self, find, 4);
    if (answer == NULL || (*env)->GetArrayLength(env, answer) < 6) {
        return bt_fail(env, 0);
    }
    (*env)->GetByteArrayRegion(env, answer, 0, 6, status);
    if (status[0] != 0x22 || status[1] != 0x01 || status[5] == 0x04) {
        return bt_fail(env, status[5] == 0x04 ? 4 : 0);
    }
    start[0] = 'P';
    put32(start + 1, (uint32_t) session);
    if (relay_send(bt_fd, start, 5) != 0) {
        return bt_fail(env, 0);
    }
    for (;;) {
        uint32_t len;
        unsigned char *frame = relay_recv(bt_fd, &len);
        if (frame == NULL || len == 0 || frame[0] == 'E') {
            free(frame);
            return bt_fail(env, 0);
        }
        if (frame[0] == 'D') {
            jbyteArray block = bytes(env, frame + 1, (jsize) (len - 1));
            free(frame);
            close(bt_fd);
            bt_fd = -1;
            return block;
        }
        {
            /* 'C': to the reader as 22 02 len apdu; its answer back as 'R' response, with a 00
               after a 90 00 status as the readers report it */
            uint32_t apduLen = len - 1;
            unsigned char *cmd = malloc(4 + apduLen);
            jsize n;
            unsigned char *reply;
            cmd[0] = 0x22;
            cmd[1] = 0x02;
            cmd[2] = (unsigned char) (apduLen >> 8);
            cmd[3] = (unsigned char) apduLen;
            memcpy(cmd + 4, frame + 1, apduLen);
            free(frame);
            answer = reader(env, self, cmd, (jsize) (4 + apduLen));
            free(cmd);
            if (answer == NULL || (n = (*env)->GetArrayLength(env, answer)) < 6) {
                return bt_fail(env, 0);
            }
            reply = malloc((size_t) n);
            (*env)->GetByteArrayRegion(env, answer, 0, n, (jbyte *) reply);
            (*env)->DeleteLocalRef(env, answer);
            reply[3] = 'R';
            n -= 3;
            if (reply[n + 1] == 0x90 && reply[n + 2] == 0x00) {
                reply = realloc(reply, (size_t) n + 4);
                reply[n + 3] = 0x00;
                n++;
            }
            if (relay_send(bt_fd, reply + 3, (uint32_t) n) != 0) {
                free(reply);
                return bt_fail(env, 0);
            }
            free(reply);
        }
    }
}

JNIEXPORT jint JNICALL Java_com_solsatec_YSBluetoothCardReader_BluetoothReader_callCDROut(
        JNIEnv *env, jobject self, jstring remoteIP, jint bitflag, jstring imei, jstring addressmac) {
    const char *ip = (*env)->GetStringUTFChars(env, remoteIP, NULL);
    const char *im = (*env)->GetStringUTFChars(env, imei, NULL);
    const char *mac = (*env)->GetStringUTFChars(env, addressmac, NULL);
    int r = relay_cdr(ip, bt_port, bitflag, im, mac);
    (*env)->ReleaseStringUTFChars(env, addressmac, mac);
    (*env)->ReleaseStringUTFChars(env, imei, im);
    (*env)->ReleaseStringUTFChars(env, remoteIP, ip);
    return r;
}
