/*
 * Stand-in for the vendor's native library newnfcjni (not to be had here). It connects to the
 * decode server at the address NfcCardReader passes, relays the server's commands to the card
 * through NfcCardReader.NfccallbacksousbWrite, and hands back the server's result block.
 */
#include <jni.h>

#include "relay.h"

static int nfc_fd = -1;
static int nfc_port = 0;
static unsigned char *nfc_block = NULL;
static uint32_t nfc_block_len = 0;

static void nfc_close(void) {
    if (nfc_fd >= 0) {
        close(nfc_fd);
        nfc_fd = -1;
    }
}

JNIEXPORT jint JNICALL Java_com_solsatec_YSNfcCardReader_NfcCardReader_NfccallJNIconnectprocess(
        JNIEnv *env, jobject self, jstring serverIP, jint serverPort, jbyteArray inputData, jstring fileName,
        jstring deviceId, jstring userId) {
    const char *ip = (*env)->GetStringUTFChars(env, serverIP, NULL);
    const char *id = (*env)->GetStringUTFChars(env, deviceId, NULL);
    jsize licenseLen = (*env)->GetArrayLength(env, inputData);
    jbyte *license = (*env)->GetByteArrayElements(env, inputData, NULL);
    int session = 0;
    nfc_close();
    nfc_fd = relay_connect(ip, serverPort);
    nfc_port = serverPort;
    if (nfc_fd >= 0) {
        session = relay_hello(nfc_fd, (unsigned char *) license, licenseLen, id);
        if (session <= 0) {
            nfc_close();
        }
    }
    (*env)->ReleaseByteArrayElements(env, inputData, license, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, deviceId, id);
    (*env)->ReleaseStringUTFChars(env, serverIP, ip);
    return session;
}

/* Runs the server's commands against the card; the block's length, or -1 when the read failed. */
JNIEXPORT jint JNICALL Java_com_solsatec_YSNfcCardReader_NfcCardReader_NfcPROfirstprocess(
        JNIEnv *env, jobject self, jstring serverIP, jint serverPort, jbyteArray inputData, jstring fileName,
        jint flag, jint mode, jstring deviceId, jstring appIdentify, jstring curVer, jstring cip, jstring csip,
        jstring cmsip, jstring osversion, jint nfcSourceVersion) {
    jmethodID write = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "NfccallbacksousbWrite", "([B)[B");
    unsigned char start[5];
    if (nfc_fd < 0 || write == NULL) {
        return -1;
    }
    start[0] = 'P';
    put32(start + 1, (uint32_t) flag);
    if (relay_send(nfc_fd, start, 5) != 0) {
        nfc_close();
        return -1;
    }
    for (;;) {
        uint32_t len;
        unsigned char *frame = relay_recv(nfc_fd, &len);
        if (frame == NULL || len == 0 || frame[0] == 'E') {
            free(frame);
            nfc_close();
            return -1;
        }
        if (frame[0] == 'D') {
            free(nfc_block);
            nfc_block_len = len - 1;
            nfc_block = malloc(nfc_block_len ? nfc_block_len : 1);
            memcpy(nfc_block, frame + 1, nfc_block_len);
            free(frame);
            return (jint) nfc_block_len;
        }
        {
            /* 'C': Check = 0 0 0 length apdu..., as the reader's callback takes it */
            uint32_t apduLen = len - 1;
            jbyteArray check = (*env)->NewByteArray(env, (jsize) (4 + apduLen));
            jbyte head[4] = {0, 0, 0, (jbyte) apduLen};
            jbyteArray answer;
            jsize answerLen;
            unsigned char *reply;
            (*env)->SetByteArrayRegion(env, check, 0, 4, head);
            (*env)->SetByteArrayRegion(env, check, 4, (jsize) apduLen, (jbyte *) frame + 1);
            free(frame);
            answer = (jbyteArray) (*env)->CallObjectMethod(env, self, write, check);
            (*env)->DeleteLocalRef(env, check);
            if ((*env)->ExceptionCheck(env) || answer == NULL) {
                nfc_close();
                return -1;
            }
            answerLen = (*env)->GetArrayLength(env, answer);
            reply = malloc((size_t) answerLen + 1);
            reply[0] = 'R';
            (*env)->GetByteArrayRegion(env, answer, 0, answerLen, (jbyte *) reply + 1);
            (*env)->DeleteLocalRef(env, answer);
            if (relay_send(nfc_fd, reply, (uint32_t) answerLen + 1) != 0) {
                free(reply);
                nfc_close();
                return -1;
            }
            free(reply);
        }
    }
}

JNIEXPORT jbyteArray JNICALL Java_com_solsatec_YSNfcCardReader_NfcCardReader_NfcPROsecondprocess(
        JNIEnv *env, jobject self, jint flag, jint mode) {
    jbyteArray out = (*env)->NewByteArray(env, (jsize) nfc_block_len);
    (*env)->SetByteArrayRegion(env, out, 0, (jsize) nfc_block_len, (jbyte *) nfc_block);
    nfc_close();
    return out;
}

JNIEXPORT jint JNICALL Java_com_solsatec_YSNfcCardReader_NfcCardReader_callCDROut(
        JNIEnv *env, jobject self, jstring srcip, jint bitflag, jstring imei, jstring orderno) {
    const char *ip = (*env)->GetStringUTFChars(env, srcip, NULL);
    const char *im = (*env)->GetStringUTFChars(env, imei, NULL);
    const char *no = (*env)->GetStringUTFChars(env, orderno, NULL);
    int r = relay_cdr(ip, nfc_port, bitflag, im, no);
    (*env)->ReleaseStringUTFChars(env, orderno, no);
    (*env)->ReleaseStringUTFChars(env, imei, im);
    (*env)->ReleaseStringUTFChars(env, srcip, ip);
    return r;
}
