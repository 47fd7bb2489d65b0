/*
 * Stand-in for the native engine library zray_android (libzray_android.so), which cannot be had
 * here. It is not the engine: it implements the JNI methods that ZrayNative, EmbeddedProxyNative
 * and SupportNative declare with plain real work, so that the app's own code runs on the JVM:
 * an engine handle counts the packets and bytes it reads from the tun fd it was given until it is
 * stopped, reports the outbounds of the TOML config it runs, and opens a loopback SOCKS5 listener
 * that forwards connections directly; Ed25519 signatures are really verified with OpenSSL; the
 * support bridge signs Nostr events with secp256k1 Schnorr (BIP-340) and gift-wraps messages
 * (NIP-59, NIP-44 v2 encryption) through OpenSSL.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <openssl/bn.h>
#include <openssl/ec.h>
#include <openssl/crypto.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/obj_mac.h>
#include <openssl/rand.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define MAX_ENGINES 64

typedef struct {
    jlong handle;
    char *config;
    int tun_fd;
    int mtu;
    volatile int running;
    pthread_t reader;
    int has_reader;
    int socks_fd;
    int socks_port;
    pthread_t acceptor;
    long long tx_packets, tx_bytes, rx_packets, rx_bytes;
} Engine;

static Engine *engines[MAX_ENGINES];
static jlong next_handle = 1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Engine *find(jlong handle) {
    for (int i = 0; i < MAX_ENGINES; i++)
        if (engines[i] && engines[i]->handle == handle) return engines[i];
    return NULL;
}

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (!s) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

/* Reads packets from the tun fd and counts them as sent, until the engine stops. */
static void *read_tun(void *arg) {
    Engine *e = arg;
    char *buf = malloc(e->mtu > 0 ? e->mtu : 1500);
    while (e->running) {
        struct pollfd p = {e->tun_fd, POLLIN, 0};
        if (poll(&p, 1, 100) <= 0) continue;
        ssize_t n = read(e->tun_fd, buf, e->mtu > 0 ? e->mtu : 1500);
        if (n > 0) {
            pthread_mutex_lock(&lock);
            e->tx_packets++;
            e->tx_bytes += n;
            pthread_mutex_unlock(&lock);
        } else if (n == 0 || (errno != EAGAIN && errno != EINTR)) {
            usleep(100000);
        }
    }
    free(buf);
    return NULL;
}

static int read_full(int fd, unsigned char *buf, int n) {
    for (int got = 0; got < n;) {
        ssize_t r = read(fd, buf + got, n - got);
        if (r <= 0) return -1;
        got += r;
    }
    return 0;
}

/* One SOCKS5 client: no authentication, CONNECT only, then bytes are copied both ways. */
static void *socks_client(void *arg) {
    int c = (int) (long) arg, t = -1;
    unsigned char b[512];
    char host[256], port[8];
    if (read_full(c, b, 2) || read_full(c, b + 2, b[1])) goto done;
    if (write(c, "\x05\x00", 2) != 2 || read_full(c, b, 4) || b[1] != 1) goto done;
    if (b[3] == 1) {
        if (read_full(c, b, 6)) goto done;
        inet_ntop(AF_INET, b, host, sizeof host);
    } else if (b[3] == 4) {
        if (read_full(c, b, 18)) goto done;
        inet_ntop(AF_INET6, b, host, sizeof host);
        memmove(b + 4, b + 16, 2);
    } else if (b[3] == 3) {
        if (read_full(c, b, 1)) goto done;
        int len = b[0];
        if (read_full(c, (unsigned char *) host, len) || read_full(c, b + 4, 2)) goto done;
        host[len] = 0;
    } else goto done;
    snprintf(port, sizeof port, "%d", b[4] << 8 | b[5]);
    struct addrinfo hints = {0}, *res;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) == 0) {
        for (struct addrinfo *a = res; a && t < 0; a = a->ai_next) {
            t = socket(a->ai_family, SOCK_STREAM, 0);
            if (t >= 0 && connect(t, a->ai_addr, a->ai_addrlen) != 0) { close(t); t = -1; }
        }
        freeaddrinfo(res);
    }
    unsigned char reply[10] = {5, t >= 0 ? 0 : 5, 0, 1, 0, 0, 0, 0, 0, 0};
    if (write(c, reply, 10) != 10 || t < 0) goto done;
    struct pollfd p[2] = {{c, POLLIN, 0}, {t, POLLIN, 0}};
    while (poll(p, 2, -1) > 0) {
        int from = (p[0].revents & (POLLIN | POLLHUP)) ? 0 : 1;
        ssize_t n = read(p[from].fd, b, sizeof b);
        if (n <= 0 || write(p[1 - from].fd, b, n) != n) break;
    }
done:
    if (t >= 0) close(t);
    close(c);
    return NULL;
}

static void *accept_socks(void *arg) {
    int fd = (int) (long) arg;
    for (;;) {
        int c = accept(fd, NULL, NULL);
        if (c < 0) break;
        pthread_t th;
        pthread_create(&th, NULL, socks_client, (void *) (long) c);
        pthread_detach(th);
    }
    return NULL;
}

static jlong engine_start(JNIEnv *env, jstring config, int fd, int mtu) {
    Engine *e = calloc(1, sizeof *e);
    e->config = dup_jstring(env, config);
    e->tun_fd = fd;
    e->mtu = mtu;
    e->running = 1;
    e->socks_fd = -1;
    pthread_mutex_lock(&lock);
    int slot = -1;
    for (int i = 0; i < MAX_ENGINES && slot < 0; i++) if (!engines[i]) slot = i;
    if (slot < 0) {
        pthread_mutex_unlock(&lock);
        free(e->config);
        free(e);
        return 0;
    }
    e->handle = next_handle++;
    engines[slot] = e;
    pthread_mutex_unlock(&lock);
    if (fd >= 0) e->has_reader = pthread_create(&e->reader, NULL, read_tun, e) == 0;
    return e->handle;
}

static jint engine_socks_port(jlong handle) {
    pthread_mutex_lock(&lock);
    Engine *e = find(handle);
    if (e && e->running && e->socks_fd < 0) {
        int fd = socket(AF_INET, SOCK_STREAM, 0);
        struct sockaddr_in a = {0};
        socklen_t len = sizeof a;
        a.sin_family = AF_INET;
        a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
        if (bind(fd, (struct sockaddr *) &a, sizeof a) == 0 && listen(fd, 16) == 0
            && getsockname(fd, (struct sockaddr *) &a, &len) == 0) {
            e->socks_fd = fd;
            e->socks_port = ntohs(a.sin_port);
            pthread_create(&e->acceptor, NULL, accept_socks, (void *) (long) fd);
        } else {
            close(fd);
        }
    }
    jint port = e && e->running ? e->socks_port : 0;
    pthread_mutex_unlock(&lock);
    return port;
}

/* Stops an engine; a second stop, or a stop of an unknown handle, does nothing. */
static void engine_stop(jlong handle, int wait) {
    pthread_mutex_lock(&lock);
    Engine *e = find(handle);
    for (int i = 0; e && i < MAX_ENGINES; i++) if (engines[i] == e) engines[i] = NULL;
    pthread_mutex_unlock(&lock);
    if (!e) return;
    e->running = 0;
    if (e->socks_fd >= 0) {
        shutdown(e->socks_fd, SHUT_RDWR);
        close(e->socks_fd);
        if (wait) pthread_join(e->acceptor, NULL); else pthread_detach(e->acceptor);
    }
    if (e->has_reader) {
        if (wait) pthread_join(e->reader, NULL); else pthread_detach(e->reader);
    }
    if (!wait) return; /* the detached threads may still read the engine: it is left allocated */
    if (e->tun_fd >= 0) close(e->tun_fd);
    free(e->config);
    free(e);
}

/* Copies the quoted value of `key = "..."` on the line at p, if the line holds that key. */
static int toml_value(const char *p, const char *key, char *out, size_t size) {
    size_t k = strlen(key);
    if (strncmp(p, key, k) != 0) return 0;
    p += k;
    while (*p == ' ') p++;
    if (*p++ != '=') return 0;
    while (*p == ' ') p++;
    int quoted = *p == '"';
    if (quoted) p++;
    size_t n = 0;
    while (*p && *p != '\n' && (quoted ? *p != '"' : *p != ' ') && n + 1 < size) out[n++] = *p++;
    out[n] = 0;
    return 1;
}

/* A JSON array with an entry for each [[outbounds]] section of the config. */
static char *outbound_status(const char *config) {
    size_t cap = 256, len = 0;
    char *json = malloc(cap);
    json[len++] = '[';
    const char *s = config;
    while ((s = strstr(s, "[[outbounds]]")) != NULL) {
        s += 13;
        char tag[128] = "", kind[64] = "", address[128] = "", port[16] = "";
        for (const char *line = strchr(s, '\n'); line && line[1] && line[1] != '['; line = strchr(line + 1, '\n')) {
            toml_value(line + 1, "tag", tag, sizeof tag);
            toml_value(line + 1, "kind", kind, sizeof kind);
            toml_value(line + 1, "address", address, sizeof address);
            toml_value(line + 1, "port", port, sizeof port);
        }
        char entry[600];
        int n = snprintf(entry, sizeof entry,
            "%s{\"tag\":\"%s\",\"transport\":\"%s\",\"endpoint\":\"%s%s%s\",\"status\":\"idle\","
            "\"active\":0,\"successes\":0,\"failures\":0,\"consecutive_failures\":0,"
            "\"uplink\":0,\"downlink\":0}",
            len > 1 ? "," : "", tag, kind, address, port[0] ? ":" : "", port);
        while (len + n + 2 > cap) json = realloc(json, cap *= 2);
        memcpy(json + len, entry, n);
        len += n;
    }
    json[len++] = ']';
    json[len] = 0;
    return json;
}

JNIEXPORT jstring JNICALL Java_com_cyvato_vpx_engine_ZrayNative_version(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "zray_android stand-in 1.0");
}

JNIEXPORT jboolean JNICALL Java_com_cyvato_vpx_engine_ZrayNative_installTrustRoots(
        JNIEnv *env, jobject self, jobjectArray roots) {
    return roots != NULL && (*env)->GetArrayLength(env, roots) > 0;
}

JNIEXPORT jboolean JNICALL Java_com_cyvato_vpx_engine_ZrayNative_verifyEd25519(
        JNIEnv *env, jobject self, jbyteArray key, jbyteArray message, jbyteArray signature) {
    if (!key || !message || !signature || (*env)->GetArrayLength(env, key) != 32
        || (*env)->GetArrayLength(env, signature) != 64) return JNI_FALSE;
    jbyte *k = (*env)->GetByteArrayElements(env, key, NULL);
    jbyte *m = (*env)->GetByteArrayElements(env, message, NULL);
    jbyte *s = (*env)->GetByteArrayElements(env, signature, NULL);
    EVP_PKEY *pkey = EVP_PKEY_new_raw_public_key(EVP_PKEY_ED25519, NULL, (unsigned char *) k, 32);
    EVP_MD_CTX *ctx = EVP_MD_CTX_new();
    int ok = pkey && EVP_DigestVerifyInit(ctx, NULL, NULL, NULL, pkey) == 1
        && EVP_DigestVerify(ctx, (unsigned char *) s, 64, (unsigned char *) m,
                            (*env)->GetArrayLength(env, message)) == 1;
    EVP_MD_CTX_free(ctx);
    EVP_PKEY_free(pkey);
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, message, m, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, signature, s, JNI_ABORT);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong JNICALL Java_com_cyvato_vpx_engine_ZrayNative_start(JNIEnv *env, jobject self,
        jstring config, jint tunFd, jint mtu, jstring options, jstring profiles, jobject listener) {
    if (!config || tunFd < 0) return 0;
    return engine_start(env, config, tunFd, mtu);
}

JNIEXPORT jint JNICALL Java_com_cyvato_vpx_engine_ZrayNative_localSocksPort(JNIEnv *env, jobject self, jlong h) {
    return engine_socks_port(h);
}

JNIEXPORT jstring JNICALL Java_com_cyvato_vpx_engine_ZrayNative_browserProfilesJson(JNIEnv *env, jobject self, jlong h) {
    return (*env)->NewStringUTF(env, "[]");
}

JNIEXPORT jboolean JNICALL Java_com_cyvato_vpx_engine_ZrayNative_isRunning(JNIEnv *env, jobject self, jlong h) {
    pthread_mutex_lock(&lock);
    Engine *e = find(h);
    jboolean running = e && e->running;
    pthread_mutex_unlock(&lock);
    return running;
}

JNIEXPORT jboolean JNICALL Java_com_cyvato_vpx_engine_ZrayNative_reloadConfiguration(
        JNIEnv *env, jobject self, jlong h, jstring config) {
    char *next = dup_jstring(env, config);
    pthread_mutex_lock(&lock);
    Engine *e = find(h);
    int ok = e && e->running && next[0];
    if (ok) { free(e->config); e->config = next; }
    pthread_mutex_unlock(&lock);
    if (!ok) free(next);
    return ok;
}

JNIEXPORT void JNICALL Java_com_cyvato_vpx_engine_ZrayNative_stop(JNIEnv *env, jobject self, jlong h) {
    engine_stop(h, 1);
}

JNIEXPORT void JNICALL Java_com_cyvato_vpx_engine_ZrayNative_stopAsync(JNIEnv *env, jobject self, jlong h) {
    engine_stop(h, 0);
}

JNIEXPORT jlongArray JNICALL Java_com_cyvato_vpx_engine_ZrayNative_stats(JNIEnv *env, jobject self, jlong h) {
    pthread_mutex_lock(&lock);
    Engine *e = find(h);
    jlong values[4] = {0};
    if (e) { values[0] = e->tx_packets; values[1] = e->tx_bytes; values[2] = e->rx_packets; values[3] = e->rx_bytes; }
    pthread_mutex_unlock(&lock);
    if (!e) return NULL;
    jlongArray result = (*env)->NewLongArray(env, 4);
    (*env)->SetLongArrayRegion(env, result, 0, 4, values);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_cyvato_vpx_engine_ZrayNative_outboundStatusJson(JNIEnv *env, jobject self, jlong h) {
    pthread_mutex_lock(&lock);
    Engine *e = find(h);
    char *json = e ? outbound_status(e->config) : NULL;
    pthread_mutex_unlock(&lock);
    if (!json) return NULL;
    jstring result = (*env)->NewStringUTF(env, json);
    free(json);
    return result;
}

JNIEXPORT jlong JNICALL Java_com_cyvato_vpx_engine_EmbeddedProxyNative_start(JNIEnv *env, jobject self, jstring config) {
    return config ? engine_start(env, config, -1, 0) : 0;
}

JNIEXPORT jint JNICALL Java_com_cyvato_vpx_engine_EmbeddedProxyNative_localSocksPort(JNIEnv *env, jobject self, jlong h) {
    return engine_socks_port(h);
}

JNIEXPORT void JNICALL Java_com_cyvato_vpx_engine_EmbeddedProxyNative_stop(JNIEnv *env, jobject self, jlong h) {
    engine_stop(h, 1);
}

/*
 * The support bridge: answers {"action": ...} with a JSON object. The device key is a secp256k1
 * key made once per process; events are Nostr events (NIP-01 id, BIP-340 Schnorr signature, both
 * real). Messages are NIP-59 gift wraps with NIP-44 v2 encryption: the kind 14 rumor goes into a
 * kind 13 seal signed by the device key, the seal into a kind 1059 wrap signed by a fresh key (both
 * dated now, not back-dated); unwrap opens a wrap addressed to the device key (signatures unchecked)
 * and refuses one it cannot. Past NIP-44's 65535 bytes a payload takes the stand-in's own length
 * prefix (see nip44_encrypt).
 * Actions: public_key; auth (relay, challenge: kind 22242); announcement (tags: the device's inbox
 * relay list, kind 10050); relays (event: a kind 10050 list -> created_at, relays); notice (event: a
 * kind 30023 announcement -> id, title, text, created_at); wrap (text, recipient, created_at and
 * attachments -> id, support, self); unwrap (event: kind 1059 -> id, text, created_at, attachments).
 * Attachments ride in the rumor as a JSON member, outside its id.
 */
typedef struct {
    unsigned char d[32], px[32];
    char hex[65];
} NostrKey;

static EC_GROUP *secp;
static BIGNUM *secp_n;
static NostrKey device_key;
static int device_key_made;

static void to_hex(const unsigned char *b, size_t n, char *out) {
    for (size_t i = 0; i < n; i++) sprintf(out + 2 * i, "%02x", b[i]);
}

static void sha256(const unsigned char *m, size_t n, unsigned char out[32]) {
    EVP_Digest(m, n, out, NULL, EVP_sha256(), NULL);
}

/* BIP-340 tagged hash: sha256(sha256(tag) || sha256(tag) || msg). */
static void tagged_hash(const char *tag, const unsigned char *m, size_t n, unsigned char out[32]) {
    unsigned char *buf = malloc(64 + n);
    sha256((const unsigned char *)tag, strlen(tag), buf);
    memcpy(buf + 32, buf, 32);
    memcpy(buf + 64, m, n);
    sha256(buf, 64 + n, out);
    free(buf);
}

/* k*G; returns x and whether y is odd. */
static int point_x(const BIGNUM *k, unsigned char x[32], BN_CTX *ctx) {
    EC_POINT *p = EC_POINT_new(secp);
    BIGNUM *bx = BN_new(), *by = BN_new();
    EC_POINT_mul(secp, p, k, NULL, NULL, ctx);
    EC_POINT_get_affine_coordinates(secp, p, bx, by, ctx);
    BN_bn2binpad(bx, x, 32);
    int odd = BN_is_odd(by);
    BN_free(bx); BN_free(by); EC_POINT_free(p);
    return odd;
}

/* A random key whose public point has an even y (the BIP-340 form of d). */
static void make_key(NostrKey *key) {
    BN_CTX *ctx = BN_CTX_new();
    BIGNUM *d = BN_new();
    do {
        RAND_bytes(key->d, 32);
        BN_bin2bn(key->d, 32, d);
    } while (BN_is_zero(d) || BN_cmp(d, secp_n) >= 0);
    if (point_x(d, key->px, ctx)) BN_sub(d, secp_n, d);
    BN_bn2binpad(d, key->d, 32);
    to_hex(key->px, 32, key->hex);
    BN_free(d); BN_CTX_free(ctx);
}

static void schnorr_sign(const NostrKey *key, const unsigned char m[32], unsigned char sig[64]) {
    BN_CTX *ctx = BN_CTX_new();
    unsigned char aux[32], t[32], buf[96], h[32];
    RAND_bytes(aux, 32);
    tagged_hash("BIP0340/aux", aux, 32, t);
    for (int i = 0; i < 32; i++) buf[i] = key->d[i] ^ t[i];
    memcpy(buf + 32, key->px, 32);
    memcpy(buf + 64, m, 32);
    tagged_hash("BIP0340/nonce", buf, 96, h);
    BIGNUM *k = BN_bin2bn(h, 32, NULL), *e = BN_new(), *d = BN_bin2bn(key->d, 32, NULL), *s = BN_new();
    BN_nnmod(k, k, secp_n, ctx);
    if (point_x(k, sig, ctx)) BN_sub(k, secp_n, k);
    memcpy(buf, sig, 32);
    memcpy(buf + 32, key->px, 32);
    memcpy(buf + 64, m, 32);
    tagged_hash("BIP0340/challenge", buf, 96, h);
    BN_bin2bn(h, 32, e);
    BN_nnmod(e, e, secp_n, ctx);
    BN_mod_mul(s, e, d, secp_n, ctx);
    BN_mod_add(s, s, k, secp_n, ctx);
    BN_bn2binpad(s, sig + 32, 32);
    BN_free(k); BN_free(e); BN_free(d); BN_free(s); BN_CTX_free(ctx);
}

static void hmac(const unsigned char *key, size_t klen, const unsigned char *a, size_t alen, const unsigned char *b,
                 size_t blen, unsigned char out[32]) {
    unsigned char *m = malloc(alen + blen + 1);
    memcpy(m, a, alen);
    memcpy(m + alen, b, blen);
    HMAC(EVP_sha256(), key, klen, m, alen + blen, out, NULL);
    free(m);
}

/* NIP-44 v2 conversation key: HKDF-extract(salt "nip44-v2", x of d*P), P lifted from its x (hex). */
static int conversation_key(const unsigned char d[32], const char *pub_hex, unsigned char ck[32]) {
    unsigned char x[32];
    BN_CTX *ctx = BN_CTX_new();
    BIGNUM *bx = NULL, *bd = BN_bin2bn(d, 32, NULL);
    EC_POINT *p = EC_POINT_new(secp);
    int ok = strlen(pub_hex) == 64 && BN_hex2bn(&bx, pub_hex) == 64 &&
             EC_POINT_set_compressed_coordinates(secp, p, bx, 0, ctx) && EC_POINT_mul(secp, p, NULL, p, bd, ctx) &&
             EC_POINT_get_affine_coordinates(secp, p, bx, NULL, ctx) && BN_bn2binpad(bx, x, 32) == 32;
    if (ok) HMAC(EVP_sha256(), "nip44-v2", 8, x, 32, ck, NULL);
    BN_free(bx); BN_free(bd); EC_POINT_free(p); BN_CTX_free(ctx);
    return ok;
}

static size_t padded_len(size_t n) {
    if (n <= 32) return 32;
    size_t next = 1;
    while (next < n) next <<= 1;
    size_t chunk = next <= 256 ? 32 : next / 8;
    return chunk * ((n - 1) / chunk + 1);
}

/* HKDF-expand(ck, info nonce, 76 of 96 bytes): ChaCha20 key, ChaCha20 nonce, HMAC key. */
static void message_keys(const unsigned char ck[32], const unsigned char nonce[32], unsigned char keys[96]) {
    unsigned char m[65];
    for (int i = 0, off = 0; i < 3; i++, off = 32) {
        if (i) memcpy(m, keys + 32 * (i - 1), 32);
        memcpy(m + off, nonce, 32);
        m[off + 32] = i + 1;
        HMAC(EVP_sha256(), ck, 32, m, off + 33, keys + 32 * i, NULL);
    }
}

static void chacha20(const unsigned char keys[96], const unsigned char *in, int n, unsigned char *out) {
    unsigned char iv[16] = {0};
    memcpy(iv + 4, keys + 32, 12);
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    EVP_EncryptInit_ex(c, EVP_chacha20(), NULL, keys, iv);
    EVP_EncryptUpdate(c, out, &n, in, n);
    EVP_CIPHER_CTX_free(c);
}

/*
 * NIP-44 v2 payload of text as a JSON string (malloc'd); nonce NULL for a random one. Past NIP-44's
 * 65535 bytes (a diagnostics report) the stand-in goes on the same way with its own length prefix:
 * u16 0 then the u32 length.
 */
static char *nip44_encrypt(const unsigned char ck[32], const char *text, const unsigned char *nonce) {
    size_t n = strlen(text), pre = n > 65535 ? 6 : 2, pn = padded_len(n), len = 65 + pre + pn;
    if (n < 1 || n > 0x7fffffff / 2) return NULL;
    unsigned char keys[96], *raw = malloc(len), *padded = calloc(1, pre + pn);
    char *out = malloc(4 * (len / 3 + 1) + 3);
    raw[0] = 2;
    if (nonce) memcpy(raw + 1, nonce, 32);
    else RAND_bytes(raw + 1, 32);
    message_keys(ck, raw + 1, keys);
    for (size_t i = 0; i < pre; i++) padded[i] = n >> 8 * (pre - 1 - i);
    memcpy(padded + pre, text, n);
    chacha20(keys, padded, pre + pn, raw + 33);
    hmac(keys + 44, 32, raw + 1, 32, raw + 33, pre + pn, raw + 33 + pre + pn);
    out[0] = '"';
    int b = EVP_EncodeBlock((unsigned char *)out + 1, raw, len);
    strcpy(out + 1 + b, "\"");
    free(raw); free(padded);
    return out;
}

/* The text of a NIP-44 v2 payload given as a JSON string (malloc'd), or NULL if it does not open. */
static char *nip44_decrypt(const unsigned char ck[32], const char *json) {
    size_t blen = strlen(json) - 2;
    if (json[0] != '"' || blen < 132 || blen > 0x7fffffff || blen % 4) return NULL;
    unsigned char keys[96], mac[32], *raw = malloc(blen), *plain;
    int len = EVP_DecodeBlock(raw, (const unsigned char *)json + 1, blen);
    len -= (json[blen] == '=') + (json[blen - 1] == '=');
    char *text = NULL;
    if (len >= 99 && raw[0] == 2) {
        size_t cn = len - 65;
        message_keys(ck, raw + 1, keys);
        hmac(keys + 44, 32, raw + 1, 32, raw + 33, cn, mac);
        if (CRYPTO_memcmp(mac, raw + 33 + cn, 32) == 0) {
            plain = malloc(cn);
            chacha20(keys, raw + 33, cn, plain);
            size_t n = plain[0] << 8 | plain[1], pre = 2;
            if (n == 0 && cn >= 6) n = (size_t)plain[2] << 24 | plain[3] << 16 | plain[4] << 8 | plain[5], pre = 6;
            if (n >= 1 && (pre == 2 || n > 65535) && cn == pre + padded_len(n)) text = strndup((char *)plain + pre, n);
            free(plain);
        }
    }
    free(raw);
    return text;
}

/* Signs [0,pubkey,created_at,kind,tags,content]; tags and content are raw JSON text. */
static char *sign_event(const NostrKey *key, long long created_at, int kind, const char *tags, const char *content,
                        char id_hex[65]) {
    char *ser, *event, sig_hex[129];
    unsigned char id[32], sig[64];
    if (asprintf(&ser, "[0,\"%s\",%lld,%d,%s,%s]", key->hex, created_at, kind, tags, content) < 0) return NULL;
    sha256((unsigned char *)ser, strlen(ser), id);
    free(ser);
    schnorr_sign(key, id, sig);
    to_hex(id, 32, id_hex);
    to_hex(sig, 64, sig_hex);
    if (asprintf(&event, "{\"id\":\"%s\",\"pubkey\":\"%s\",\"created_at\":%lld,\"kind\":%d,\"tags\":%s,\"content\":%s,\"sig\":\"%s\"}",
                 id_hex, key->hex, created_at, kind, tags, content, sig_hex) < 0) return NULL;
    return event;
}

/* Returns the end of the JSON value starting at p. */
static const char *skip_value(const char *p) {
    if (*p == '"') {
        for (p++; *p && *p != '"'; p++)
            if (*p == '\\' && p[1]) p++;
        return *p ? p + 1 : p;
    }
    if (*p == '{' || *p == '[') {
        int depth = 0;
        while (*p) {
            if (*p == '"') { p = skip_value(p); continue; }
            if (*p == '{' || *p == '[') depth++;
            else if ((*p == '}' || *p == ']') && --depth == 0) return p + 1;
            p++;
        }
        return p;
    }
    while (*p && *p != ',' && *p != '}' && *p != ']') p++;
    return p;
}

/* The raw JSON text of a top-level member of a compact JSON object (malloc'd), or NULL. */
static char *field(const char *obj, const char *key) {
    const char *p = obj && *obj == '{' ? obj + 1 : NULL;
    size_t klen = strlen(key);
    while (p && *p == '"') {
        const char *k = p + 1, *kend = skip_value(p);
        if (*kend != ':') return NULL;
        const char *v = kend + 1, *vend = skip_value(v);
        if ((size_t)(kend - 1 - k) == klen && strncmp(k, key, klen) == 0) return strndup(v, vend - v);
        p = *vend == ',' ? vend + 1 : NULL;
    }
    return NULL;
}

/* The string value of the first tag [name, value, ...] in a raw tags array (malloc'd raw JSON). */
static char *tag_value(const char *tags, const char *name, const char **from) {
    char pattern[64];
    snprintf(pattern, sizeof pattern, "[\"%s\",", name);
    const char *p = strstr(*from, pattern);
    if (!p) return NULL;
    p += strlen(pattern);
    const char *end = skip_value(p);
    *from = end;
    return strndup(p, end - p);
}

static char *support_execute(const char *req, const char *action) {
    char *out = NULL, id[65];
    long long now = (long long)time(NULL);
    if (strcmp(action, "public_key") == 0) {
        asprintf(&out, "{\"public_key\":\"%s\"}", device_key.hex);
    } else if (strcmp(action, "auth") == 0) {
        char *relay = field(req, "relay"), *challenge = field(req, "challenge"), *tags;
        if (relay && challenge && asprintf(&tags, "[[\"relay\",%s],[\"challenge\",%s]]", relay, challenge) >= 0) {
            out = sign_event(&device_key, now, 22242, tags, "\"\"", id);
            free(tags);
        }
        free(relay); free(challenge);
    } else if (strcmp(action, "announcement") == 0) {
        char *tags = field(req, "tags");
        if (tags) out = sign_event(&device_key, now, 10050, tags, "\"\"", id);
        free(tags);
    } else if (strcmp(action, "relays") == 0 || strcmp(action, "notice") == 0 || strcmp(action, "unwrap") == 0) {
        char *event = field(req, "event"), *tags = field(event, "tags"), *created = field(event, "created_at");
        char *content = field(event, "content"), *eid = field(event, "id");
        if (event && tags && created && content && eid) {
            if (action[0] == 'r') {
                size_t cap = strlen(tags) + 64, len;
                char *relays = malloc(cap), *v;
                const char *from = tags;
                len = snprintf(relays, cap, "{\"created_at\":%s,\"relays\":[", created);
                for (int n = 0; (v = tag_value(tags, "relay", &from)); n++, free(v))
                    len += snprintf(relays + len, cap - len, "%s%s", n ? "," : "", v);
                snprintf(relays + len, cap - len, "]}");
                out = relays;
            } else if (action[0] == 'n') {
                const char *from = tags;
                char *title = tag_value(tags, "title", &from);
                asprintf(&out, "{\"id\":%s,\"title\":%s,\"text\":%s,\"created_at\":%s}", eid, title ? title : "\"\"", content,
                         created);
                free(title);
            } else {
                /* wrap -> seal (from its pubkey) -> rumor, which must come from the seal's key. */
                unsigned char ck[32];
                char from[65] = "", *wpub = field(event, "pubkey"), *seal = NULL, *scontent = NULL, *spub = NULL, *rumor = NULL;
                char *rpub = NULL;
                if (wpub && sscanf(wpub, "\"%64[0-9a-f]", from) == 1 &&
                    conversation_key(device_key.d, from, ck) && (seal = nip44_decrypt(ck, content)) &&
                    (scontent = field(seal, "content")) && (spub = field(seal, "pubkey")) &&
                    sscanf(spub, "\"%64[0-9a-f]", from) == 1 && conversation_key(device_key.d, from, ck))
                    rumor = nip44_decrypt(ck, scontent);
                if (rumor && !((rpub = field(rumor, "pubkey")) && strcmp(rpub, spub) == 0)) { free(rumor); rumor = NULL; }
                free(wpub); free(seal); free(scontent); free(spub); free(rpub);
                char *rid = field(rumor, "id"), *rtext = field(rumor, "content"), *rcreated = field(rumor, "created_at");
                char *rfiles = field(rumor, "attachments");
                if (!rumor) asprintf(&out, "{\"error\":\"unwrap: not a gift wrap this device can open\"}");
                else if (rid && rtext && rcreated)
                    asprintf(&out, "{\"id\":%s,\"text\":%s,\"created_at\":%s,\"attachments\":%s}", rid, rtext, rcreated,
                             rfiles ? rfiles : "[]");
                free(rid); free(rtext); free(rcreated); free(rfiles); free(rumor);
            }
        }
        free(event); free(tags); free(created); free(content); free(eid);
    } else if (strcmp(action, "wrap") == 0) {
        char *text = field(req, "text"), *recipient = field(req, "recipient"), *created = field(req, "created_at");
        char *files = field(req, "attachments");
        if (text && recipient && created) {
            char *tags, *ser, *rumor, *wraps[2] = {NULL, NULL}, wrap_id[65];
            unsigned char rid[32];
            asprintf(&tags, "[[\"p\",%s]]", recipient);
            asprintf(&ser, "[0,\"%s\",%s,14,%s,%s]", device_key.hex, created, tags, text);
            sha256((unsigned char *)ser, strlen(ser), rid);
            to_hex(rid, 32, id);
            asprintf(&rumor, "{\"id\":\"%s\",\"pubkey\":\"%s\",\"created_at\":%s,\"kind\":14,\"tags\":%s,\"content\":%s%s%s}",
                     id, device_key.hex, created, tags, text, files ? ",\"attachments\":" : "", files ? files : "");
            char to[2][65] = {"", ""}, *seal = NULL, *content;
            sscanf(recipient, "\"%64[0-9a-f]", to[0]);
            strcpy(to[1], device_key.hex);
            for (int i = 0; i < 2; i++, free(seal), seal = NULL) {
                NostrKey ephemeral;
                unsigned char ck[32];
                make_key(&ephemeral);
                if (!conversation_key(device_key.d, to[i], ck) || !(content = nip44_encrypt(ck, rumor, NULL))) break;
                seal = sign_event(&device_key, now, 13, "[]", content, wrap_id);
                free(content);
                conversation_key(ephemeral.d, to[i], ck);
                if (!(content = nip44_encrypt(ck, seal, NULL))) break;
                char *wtags;
                asprintf(&wtags, "[[\"p\",\"%s\"]]", to[i]);
                wraps[i] = sign_event(&ephemeral, now, 1059, wtags, content, wrap_id);
                free(wtags); free(content);
            }
            free(seal);
            if (wraps[1]) asprintf(&out, "{\"id\":\"%s\",\"support\":%s,\"self\":%s}", id, wraps[0], wraps[1]);
            else asprintf(&out, "{\"error\":\"wrap: no such recipient key\"}");
            free(tags); free(ser); free(rumor); free(wraps[0]); free(wraps[1]);
        }
        free(text); free(recipient); free(created); free(files);
    } else {
        asprintf(&out, "{\"error\":\"%s is not available in the stand-in\"}", action);
    }
    if (!out) asprintf(&out, "{\"error\":\"%s: malformed request\"}", action);
    return out;
}

JNIEXPORT jstring JNICALL Java_com_cyvato_vpx_support_SupportNative_execute(JNIEnv *env, jobject self, jstring request) {
    char *req = dup_jstring(env, request), *action = field(req, "action"), name[64] = "";
    if (action) sscanf(action, "\"%63[^\"]", name);
    pthread_mutex_lock(&lock);
    if (!device_key_made) {
        secp = EC_GROUP_new_by_curve_name(NID_secp256k1);
        secp_n = BN_dup(EC_GROUP_get0_order(secp));
        make_key(&device_key);
        device_key_made = 1;
    }
    char *reply = support_execute(req, name);
    pthread_mutex_unlock(&lock);
    jstring result = (*env)->NewStringUTF(env, reply);
    free(reply); free(req); free(action);
    return result;
}
