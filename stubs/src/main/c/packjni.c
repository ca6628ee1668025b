/*
 * Stand-in for the absent native library libpackjni (com.pelleza.sdk.PackJNI.pack): writes a copy of
 * the APK into outputDir, under the APK's file name, with the channel text as the zip comment (the
 * comment field of the End Of Central Directory record is rewritten). Returns 0, or a negative error:
 * -1 the APK cannot be read, -2 it is not a zip, -3 the channel text is too long, -4 the copy cannot
 * be written.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int pack(const char *apk, const char *channel, const char *outDir) {
    FILE *in = fopen(apk, "rb");
    if (in == NULL) return -1;
    fseek(in, 0, SEEK_END);
    long size = ftell(in);
    fseek(in, 0, SEEK_SET);
    unsigned char *data = size > 0 ? malloc(size) : NULL;
    if (data == NULL || fread(data, 1, size, in) != (size_t) size) {
        fclose(in);
        free(data);
        return -1;
    }
    fclose(in);

    /* The EOCD record: signature PK\5\6, 22 bytes, then up to 65535 bytes of comment. */
    long eocd = -1;
    for (long i = size - 22; i >= 0 && i >= size - 22 - 65535; i--) {
        if (data[i] == 'P' && data[i + 1] == 'K' && data[i + 2] == 5 && data[i + 3] == 6) {
            eocd = i;
            break;
        }
    }
    size_t len = strlen(channel);
    int ret = 0;
    if (eocd < 0) {
        ret = -2;
    } else if (len > 65535) {
        ret = -3;
    } else {
        const char *name = strrchr(apk, '/');
        name = name ? name + 1 : apk;
        char *path = malloc(strlen(outDir) + strlen(name) + 2);
        sprintf(path, "%s/%s", outDir, name);
        FILE *out = fopen(path, "wb");
        free(path);
        unsigned char n[2] = { len & 0xff, (len >> 8) & 0xff };
        if (out == NULL) {
            ret = -4;
        } else {
            if (fwrite(data, 1, eocd + 20, out) != (size_t) (eocd + 20) || fwrite(n, 1, 2, out) != 2
                    || fwrite(channel, 1, len, out) != len) {
                ret = -4;
            }
            if (fclose(out) != 0) ret = -4;
        }
    }
    free(data);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_pelleza_sdk_PackJNI_pack(JNIEnv *env, jobject self, jstring apkPath,
        jstring channelInfo, jstring outputDir) {
    if (apkPath == NULL || channelInfo == NULL || outputDir == NULL) return -1;
    const char *apk = (*env)->GetStringUTFChars(env, apkPath, NULL);
    const char *channel = (*env)->GetStringUTFChars(env, channelInfo, NULL);
    const char *outDir = (*env)->GetStringUTFChars(env, outputDir, NULL);
    int ret = pack(apk, channel, outDir);
    (*env)->ReleaseStringUTFChars(env, apkPath, apk);
    (*env)->ReleaseStringUTFChars(env, channelInfo, channel);
    (*env)->ReleaseStringUTFChars(env, outputDir, outDir);
    return ret;
}
