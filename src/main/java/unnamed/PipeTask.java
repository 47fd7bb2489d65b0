/*
 * Runs one of several small coroutine bodies, chosen by the label byte. The bodies are: a
 * routing-mode check and a camera-permission prompt on UI state, an HTTP fetch of an update index
 * (optionally through a local SOCKS port), reading and decoding an image from a content Uri,
 * removing an entry from an on-disk cache index, and pruning a subscription store to a key set.
 * Callers build an instance holding the captured values. invoke then copies it through create with
 * the same label and runs invokeSuspend once on the copy. No body here ever suspends, and every
 * throwable leaves unchecked.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.util.Log;

import com.cyvato.vpx.engine.EmbeddedProxyNative;
import com.cyvato.vpx.engine.ZrayNative;

import java.io.File;
import java.io.InputStream;
import java.lang.invoke.VarHandle;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.MutableState;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Coroutine body whose behaviour is selected by {@code label}; {@code captured} and {@code payload}
 * hold the values the selected variant works on.
 */
public final class PipeTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the variant in invoke, create and invokeSuspend. Variants 9, 11, 12, 15, 20 and 21
     * are built here; the others (0 to 19) wait in PipeTaskRest.java.
     */
    public final byte label;
    /**
     * Not final and left null by the payload-only constructor; each variant here casts it to the
     * type create expects.
     */
    public Object captured;
    public final Object payload;

    public PipeTask(Continuation continuation, Object captured, Object payload, byte label) {
        super(2, continuation);
        this.label = label;
        this.captured = captured;
        this.payload = payload;
    }

    /**
     * Leaves captured null, so a variant that dereferences captured would fail with a
     * NullPointerException.
     */
    public PipeTask(Object payload, Continuation continuation, byte label) {
        super(2, continuation);
        this.label = label;
        this.payload = payload;
    }

    public PipeTask(Object captured, Object payload, Continuation continuation, byte label) {
        super(2, continuation);
        this.label = label;
        this.captured = captured;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object argument, Object continuation) {
        byte variant = this.label;
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 9: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            case 11: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            case 12: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                return task.invokeSuspend(unit);
            }
            case 15: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                return task.invokeSuspend(unit);
            }
            case 20: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                return task.invokeSuspend(unit);
            }
            case 21: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            default:
                // The other variants are not built: their bodies wait, unchanged, in
                // PipeTaskRest.java (see the README); no built caller creates them, and they run
                // nothing here.
                return unit;
        }
    }

    // Kotlin's create takes the value first.
    @Override
    public final Continuation create(Object argument, Continuation continuation) {
        return create(continuation, argument);
    }

    /**
     * Builds a fresh task with the same captured value, payload and label, so each invoke runs on
     * its own instance. The casts check each variant's expected types, so a wrong type fails here
     * with a ClassCastException rather than inside the body.
     */
    public final Continuation create(Continuation continuation, Object argument) {
        switch (this.label) {
            case 9:
                return new PipeTask((MutableState) this.captured, (MutableState) this.payload, continuation, (byte) 9);
            case 11:
                return new PipeTask((ActivityResultLauncher) this.captured, (MutableState) this.payload, continuation, (byte) 11);
            case 12:
                return new PipeTask((String) this.captured, (Proxy) this.payload, continuation, (byte) 12);
            case 15:
                return new PipeTask((Context) this.captured, (Uri) this.payload, continuation, (byte) 15);
            case 20:
                return new PipeTask((TunnelController) this.captured, (String) this.payload, continuation, (byte) 20);
            case 21:
                return new PipeTask((SubscriptionRepository) this.captured, (Set) this.payload, continuation, (byte) 21);
            default:
                // Variants kept in PipeTaskRest.java: a plain copy, which invoke does not run.
                return new PipeTask(this.captured, this.payload, continuation, this.label);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            byte variant = this.label;
            switch (variant) {
                case 9: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // A failed Result passed in as result is rethrown before any work is done.
                    ResultKt.throwOnFailure(result);
                    // Sets the flag to true only when the routing mode is ROCKET_CONFIG; any other
                    // mode leaves the flag as it was, never resetting it to false.
                    if (((VpnUiState) ((MutableState) this.captured).getValue()).routingMode == RoutingMode.ROCKET_CONFIG) {
                        ((MutableState) this.payload).setValue(Boolean.TRUE);
                    }
                    return Unit.INSTANCE;
                }
                case 11: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    // The permission request is launched only while the flag reads false; a true
                    // flag skips it entirely.
                    if (!((Boolean) ((MutableState) this.payload).getValue()).booleanValue()) {
                        ((ActivityResultLauncher) this.captured).launch("android.permission.CAMERA");
                    }
                    return Unit.INSTANCE;
                }
                case 12: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    Request.Builder requestBuilder = new Request.Builder();
                    String url = (String) this.captured;
                    requestBuilder.url(url);
                    requestBuilder.header("Cache-Control", "no-cache");
                    // The User-Agent is "VPX/" followed by whatever formatVersion returns for the
                    // fixed argument.
                    requestBuilder.header("User-Agent", "VPX/".concat(ComposeUtils2.formatVersion("261125004440")));
                    Request request = requestBuilder.build();
                    Proxy proxyConfig = (Proxy) this.payload;
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    // Connect may take up to 15 seconds and each read up to 30 seconds before
                    // OkHttp throws.
                    clientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
                    clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
                    // Trusts the tests' loopback host as SafeUrlFetcher does (testTls is null in runs).
                    Pair<SSLSocketFactory, X509TrustManager> tls = SafeUrlFetcher.INSTANCE.getTestTls();
                    if (tls != null) {
                        clientBuilder.sslSocketFactory(tls.getFirst(), tls.getSecond());
                    }
                    if (proxyConfig.type() == Proxy.Type.SOCKS) {
                        clientBuilder.proxy(new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("127.0.0.1", ((InetSocketAddress) proxyConfig.address()).getPort())));
                        // ProxyDefaults (in no file) stands for the platform's default factory.
                        clientBuilder.socketFactory(SocketFactory.getDefault());
                    }
                    OkHttpClient client = clientBuilder.build();
                    // execute blocks the calling thread, and a network IOException escapes before
                    // the try, when there is no response yet to close.
                    Response response = client.newCall(request).execute();
                    int code = response.code();
                    List index;
                    // Mirrors Kotlin's use: on any throwable, closeFinally closes the response
                    // (adding a close failure as suppressed) and the original is rethrown. On
                    // success the response is closed after the try instead.
                    try {
                        // Only 2xx codes pass. Any other code becomes an UpdateException carrying
                        // it, for example 404 gives HTTP_STATUS with 404.
                        if (200 > code || code >= 300) {
                            throw new UpdateException(UpdateError.HTTP_STATUS, code);
                        }
                        Lazy jsonCodec = HttpUtils.jsonCodec;
                        ResponseBody body = response.body();
                        // Throws a NullPointerException if the response has no body.
                        body.getClass();
                        // The body is read with a limit of 65,536 bytes; a null result becomes
                        // INVALID_INDEX with code 0.
                        byte[] bytes = HttpUtils.readLimited(body.byteStream(), 65536L);
                        if (bytes == null) {
                            throw new UpdateException(UpdateError.INVALID_INDEX, 0);
                        }
                        // The request URL is passed along with the raw bytes.
                        index = ApkUrlParser.parseIndex(bytes, url);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(response, th);
                        }
                    }
                    response.close();
                    return index;
                }
                case 15: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    // A null stream throws, as Kotlin's checkNotNull does (CoroutineGuard is in no file).
                    InputStream openInputStream = ((Context) this.captured).getContentResolver().openInputStream((Uri) this.payload);
                    if (openInputStream == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    Pair fetchResult;
                    try {
                        // reading one byte past the 24 MiB limit detects oversized images
                        byte[] bytes = openInputStream.readNBytes(25165825);
                        bytes.getClass();
                        if (bytes.length == 0 || bytes.length > 25165824) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        if (bytes.length == 0 || bytes.length > 25165824) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        DecodeOptions decodeOptions = new DecodeOptions();
                        // 1,048,576 is 1024 × 1024, the pixel limit handed to the decoder through
                        // decodeOptions.
                        decodeOptions.maxPixels = 1.048576E06;
                        // Orders the store to maxPixels before later stores, so the options object
                        // is fully set before it is handed on.
                        VarHandle.storeStoreFence();
                        // Decodes from a ByteBuffer over the bytes already read, so the stream is
                        // not read again.
                        Bitmap bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(ByteBuffer.wrap(bytes)), decodeOptions);
                        bitmap.getClass();
                        // Returns both the raw bytes and the decoded bitmap, closing the stream
                        // just after on the success path.
                        fetchResult = new Pair(bytes, bitmap);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(openInputStream, th);
                        }
                    }
                    openInputStream.close();
                    return fetchResult;
                }
                case 20: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    TunnelController tunnelController = (TunnelController) this.captured;
                    // The repository supplies the lock, the root directory, the JSON codec and
                    // updateIndex used below.
                    TrackService rocketStore = tunnelController.getRepository();
                    String removedName = (String) this.payload;
                    // Drops every entry whose id matches removedName. The active key is cleared
                    // only if it was the removed name, so null stays null.
                    rocketStore.getClass();
                    CacheIndex updatedIndex;
                    // Reading the index, filtering, the file write and updateIndex all run under
                    // the store lock. Concurrent edits therefore cannot interleave between reading
                    // entries and saving them.
                    synchronized (rocketStore.getLock()) {
                        // The index is read from the controller's current state, not from
                        // index.json, while the lock is held.
                        CacheIndex cacheIndex = tunnelController.currentState().rocketConfigurationState;
                        cacheIndex.getClass();
                        Iterable entries = cacheIndex.entries;
                        ArrayList kept = new ArrayList();
                        for (Object entry : entries) {
                            // Example: entries with ids a, b and a, with removedName a, leave only
                            // b; an id that matches nothing leaves the list unchanged.
                            if (!SharedHelpers.INSTANCE.safeEquals(((CacheEntry3) entry).id, removedName)) {
                                kept.add(entry);
                            }
                        }
                        String activeKey = cacheIndex.activeKey;
                        String newActiveKey = null;
                        // Example: activeKey b with removedName a stays b, while activeKey a
                        // becomes null.
                        if (activeKey != null && !activeKey.equals(removedName)) {
                            newActiveKey = activeKey;
                        }
                        updatedIndex = new CacheIndex();
                        updatedIndex.entries = kept;
                        updatedIndex.activeKey = newActiveKey;
                        rocketStore.getRoot().mkdirs();
                        // The directory is created first, and index.json is written before updateIndex
                        // is called.
                        TrackServiceKt.writeAtomically(new File(rocketStore.getRoot(), "index.json"), rocketStore.getJson().encodeToString(CacheIndex.Companion.serializer(), updatedIndex));
                        // Runs only after writeAtomically returns. If the write throws,
                        // updateIndex is skipped and the in-memory index keeps its old value.
                        rocketStore.updateIndex(updatedIndex);
                    }
                    // The new index is returned after the lock is released.
                    return updatedIndex;
                }
                case 21: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    SubscriptionRepository serverCache = (SubscriptionRepository) this.captured;
                    Set set = (Set) this.payload;
                    // Under the store's monitor, map keys not in the set are dropped and the
                    // files are pruned to the same set.
                    synchronized (serverCache) {
                        ((HashMap) serverCache.entries).keySet().retainAll((Collection) set);
                        ComposeUtils.prune((File) serverCache.directory, set);
                    }
                    return Unit.INSTANCE;
                }
                default:
                    // Variants kept in PipeTaskRest.java run nothing here.
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Wrapping is avoided, so callers see the original exception type.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
