/*
 * Stand-in for the native engine library zray_android (libzray_android.so), which cannot be had
 * here. It is not the engine: it implements the JNI methods that ZrayNative, EmbeddedProxyNative
 * and SupportNative declare with plain real work, so that the app's own code runs on the JVM:
 * an engine handle counts the packets and bytes it reads from the tun fd it was given until it is
 * stopped, reports the outbounds of the TOML config it runs, and opens a loopback SOCKS5 listener
 * that forwards connections directly; Ed25519 signatures are really verified with OpenSSL.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <openssl/evp.h>
#include <openssl/rand.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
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
 * The support bridge: answers {"action": ...} with a JSON object. The device key is a random
 * 32-byte key made once per process; the other actions have no relay events to decode here and
 * answer with an error object naming the action.
 */
JNIEXPORT jstring JNICALL Java_com_cyvato_vpx_support_SupportNative_execute(JNIEnv *env, jobject self, jstring request) {
    static char public_key[65];
    char *req = dup_jstring(env, request), action[64] = "", reply[256];
    char *a = strstr(req, "\"action\":\"");
    if (a) sscanf(a + 10, "%63[^\"]", action);
    free(req);
    if (strcmp(action, "public_key") == 0) {
        pthread_mutex_lock(&lock);
        if (!public_key[0]) {
            unsigned char key[32];
            RAND_bytes(key, sizeof key);
            for (int i = 0; i < 32; i++) sprintf(public_key + 2 * i, "%02x", key[i]);
        }
        pthread_mutex_unlock(&lock);
        snprintf(reply, sizeof reply, "{\"public_key\":\"%s\"}", public_key);
    } else {
        snprintf(reply, sizeof reply, "{\"error\":\"%s is not available in the stand-in\"}", action);
    }
    return (*env)->NewStringUTF(env, reply);
}
