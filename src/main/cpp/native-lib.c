/*
 * The app's native-lib: the transform of secrets (ShNative.f) and the request
 * signature (ShNative.g), both as lower-case hex SHA-256, and the start-up hooks.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct { uint32_t h[8]; uint8_t buf[64]; uint64_t len; size_t used; } sha256;

static const uint32_t K[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void block(sha256 *s, const uint8_t *p) {
    uint32_t w[64], v[8];
    for (int i = 0; i < 16; i++)
        w[i] = (uint32_t) p[4 * i] << 24 | (uint32_t) p[4 * i + 1] << 16 | (uint32_t) p[4 * i + 2] << 8 | p[4 * i + 3];
    for (int i = 16; i < 64; i++) {
        uint32_t s0 = ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3);
        uint32_t s1 = ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10);
        w[i] = w[i - 16] + s0 + w[i - 7] + s1;
    }
    memcpy(v, s->h, sizeof v);
    for (int i = 0; i < 64; i++) {
        uint32_t t1 = v[7] + (ROR(v[4], 6) ^ ROR(v[4], 11) ^ ROR(v[4], 25)) + ((v[4] & v[5]) ^ (~v[4] & v[6])) + K[i] + w[i];
        uint32_t t2 = (ROR(v[0], 2) ^ ROR(v[0], 13) ^ ROR(v[0], 22)) + ((v[0] & v[1]) ^ (v[0] & v[2]) ^ (v[1] & v[2]));
        memmove(v + 1, v, 7 * sizeof(uint32_t));
        v[4] += t1;
        v[0] = t1 + t2;
    }
    for (int i = 0; i < 8; i++) s->h[i] += v[i];
}

static void init(sha256 *s) {
    static const uint32_t h0[8] = {0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a,
                                   0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
    memcpy(s->h, h0, sizeof h0);
    s->len = 0;
    s->used = 0;
}

static void update(sha256 *s, const uint8_t *p, size_t n) {
    s->len += n;
    while (n--) {
        s->buf[s->used++] = *p++;
        if (s->used == 64) { block(s, s->buf); s->used = 0; }
    }
}

static void hex_digest(sha256 *s, char out[65]) {
    uint64_t bits = s->len * 8;
    uint8_t pad = 0x80, zero = 0, len[8];
    update(s, &pad, 1);
    while (s->used != 56) update(s, &zero, 1);
    for (int i = 0; i < 8; i++) len[i] = (uint8_t) (bits >> (56 - 8 * i));
    update(s, len, 8);
    for (int i = 0; i < 8; i++)
        for (int j = 0; j < 4; j++) {
            uint8_t b = (uint8_t) (s->h[i] >> (24 - 8 * j));
            out[8 * i + 2 * j] = "0123456789abcdef"[b >> 4];
            out[8 * i + 2 * j + 1] = "0123456789abcdef"[b & 15];
        }
    out[64] = 0;
}

/* Adds a Java string's UTF-8 bytes; a null string adds nothing. */
static void update_string(JNIEnv *env, sha256 *s, jstring str) {
    if (str == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, str, NULL);
    update(s, (const uint8_t *) c, strlen(c));
    (*env)->ReleaseStringUTFChars(env, str, c);
}

JNIEXPORT void JNICALL Java_com_talribex_swingers_util_ShNative_d(JNIEnv *env, jclass cls, jobject context) {
}

JNIEXPORT void JNICALL Java_com_talribex_swingers_util_ShNative_e(JNIEnv *env, jclass cls, jobject context) {
}

JNIEXPORT jstring JNICALL Java_com_talribex_swingers_util_ShNative_f(JNIEnv *env, jclass cls, jstring value) {
    if (value == NULL) return NULL;
    sha256 s;
    char out[65];
    init(&s);
    update_string(env, &s, value);
    hex_digest(&s, out);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_talribex_swingers_util_ShNative_g(JNIEnv *env, jclass cls, jstring timestamp,
                                                                     jstring version, jstring channel, jstring secretHash) {
    jstring parts[4] = {timestamp, version, channel, secretHash};
    sha256 s;
    char out[65];
    init(&s);
    for (int i = 0; i < 4; i++) {
        if (i > 0) update(&s, (const uint8_t *) "|", 1);
        update_string(env, &s, parts[i]);
    }
    hex_digest(&s, out);
    return (*env)->NewStringUTF(env, out);
}
