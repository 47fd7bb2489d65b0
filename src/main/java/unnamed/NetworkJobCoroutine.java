/*
 * One coroutine class runs ten unrelated background jobs, picked by $id, with their inputs in L$0,
 * L$1 and L$2. A caller builds an instance holding the captured values. create or invoke passes it
 * through r, which copies those values into a fresh instance bound to the new continuation, and
 * invokeSuspend then runs that id's job in a single pass without suspending. The jobs read TLS
 * certificate DNS names, query NTP for a clock offset, clean up navigation entries, launch drag
 * collectors, fetch and log out of a subscription service over OkHttp, write bytes to a content
 * Uri, build tunnel config and cache server lists. Any throwable from a job leaves invokeSuspend
 * unchanged through rethrow.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.invoke.VarHandle;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import androidx.compose.foundation.text.TextDragObserver;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.input.pointer.PointerInputScope;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.compose.DialogNavigator;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class NetworkJobCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the job in invoke, r and invokeSuspend; ids 0 to 8 have their own case, and any
     * other value runs the navigation job in the default branch.
     */
    public final byte $id;
    /**
     * Not final because r stores the coroutine scope receiver here after construction for jobs 0
     * and 3; for other jobs it holds the first captured input.
     */
    public Object L$0;
    public final Object L$1;
    public final Object L$2;

    /**
     * Fills the three slots in argument order; r uses it for jobs 1, 2, 6, 7, 8 and the default,
     * whose first argument is not declared as String.
     */
    public NetworkJobCoroutine(Object obj, Object obj2, Object obj3, Continuation continuation, byte b) {
        super(2, continuation);
        this.$id = b;
        this.L$0 = obj;
        this.L$1 = obj2;
        this.L$2 = obj3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // Each id runs its job on a fresh copy built by r, with the scope as receiver and Unit as
        // the resume value; ids 2, 5, 6 and the default drop that result and return Unit, which is
        // also what their branches return.
        switch (this.$id) {
            case 0:
                return ((NetworkJobCoroutine) r(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((NetworkJobCoroutine) r(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
            case 2:
                ((NetworkJobCoroutine) r(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 3:
                return ((NetworkJobCoroutine) r(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((NetworkJobCoroutine) r(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
            case 5:
                ((NetworkJobCoroutine) r(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 6:
                ((NetworkJobCoroutine) r(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 7:
                return ((NetworkJobCoroutine) r(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
            case 8:
                return ((NetworkJobCoroutine) r(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
            default:
                ((NetworkJobCoroutine) r(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Binds a new continuation through the same r that invoke uses, so both paths build
        // identical copies.
        return r(continuation, obj);
    }

    /**
     * Copies the captured inputs into a new instance for the given continuation while keeping each
     * job's slot layout; jobs 0 and 3 also store obj, the receiver scope, in L$0, and the other
     * jobs ignore obj.
     */
    public final Continuation r(Continuation continuation, Object obj) {
        switch (this.$id) {
            case 0: {
                NetworkJobCoroutine coroutine = new NetworkJobCoroutine((Integer) this.L$1, (String) this.L$2, continuation, (byte) 0);
                coroutine.L$0 = obj;
                return coroutine;
            }
            case 1:
                return new NetworkJobCoroutine((DatagramSocket) this.L$0, (InetSocketAddress) this.L$1, (Measurer) this.L$2, continuation, (byte) 1);
            case 2:
                return new NetworkJobCoroutine((State) this.L$0, (DialogNavigator) this.L$1, (SnapshotStateList) this.L$2, continuation, (byte) 2);
            case 3: {
                NetworkJobCoroutine coroutine2 = new NetworkJobCoroutine((PointerInputScope) this.L$1, (TextDragObserver) this.L$2, continuation, (byte) 3);
                coroutine2.L$0 = obj;
                return coroutine2;
            }
            case 4:
                // Arguments are passed in this order so that the String-first constructor, which
                // remaps them, puts each value back into the slot it came from.
                return new NetworkJobCoroutine((String) this.L$2, (ClientInfo) this.L$0, (Function1) this.L$1, continuation, (byte) 4);
            case 5:
                return new NetworkJobCoroutine((String) this.L$2, (Function1) this.L$0, (ClientInfo) this.L$1, continuation, (byte) 5);
            case 6:
                return new NetworkJobCoroutine((Context) this.L$0, (Uri) this.L$1, (byte[]) this.L$2, continuation, (byte) 6);
            case 7:
                return new NetworkJobCoroutine((TunnelController) this.L$0, (SubscriptionCatalog) this.L$1, (CacheEntry4) this.L$2, continuation, (byte) 7);
            case 8:
                return new NetworkJobCoroutine((TunnelController) this.L$0, (PageKey) this.L$1, (String) this.L$2, continuation, (byte) 8);
            default:
                return new NetworkJobCoroutine((NavController) this.L$0, (TunnelController) this.L$1, (State) this.L$2, continuation, (byte) 9);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            switch (this.$id) {
                // Job 0 opens TLS to host on port 443 and returns the dNSName entries of the
                // server's leaf certificate as a list of strings. Each failure becomes a
                // ResolveException with a code: a failed handshake, a missing or non-X509 leaf,
                // unreadable names, or any other error as a connection failure.
                case 0: {
                    String host = (String) this.L$2;
                    ResultKt.throwOnFailure(obj);
                    Integer proxyPort = (Integer) this.L$1;
                    Socket socket;
                    if (proxyPort != null) {
                        Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", proxyPort));
                        socket = new Socket(proxy);
                    } else {
                        socket = new Socket();
                    }
                    ArrayList arrayList;
                    try {
                        // Only a SOCKS proxy can connect to an unresolved address
                        InetSocketAddress target = proxyPort != null
                                ? InetSocketAddress.createUnresolved(host, 443)
                                : new InetSocketAddress(host, 443);
                        // The connect is limited to 5000 ms, and setSoTimeout below limits each
                        // read on the TLS socket, handshake included, to the same 5000 ms.
                        socket.connect(target, 5000);
                        // Layers TLS over the socket that is already connected, with autoClose
                        // true, so closing the TLS socket also closes the plain one; the finally
                        // block closes the plain socket again in every case.
                        Socket createSocket = SSLContext.getDefault().getSocketFactory().createSocket(socket, host, 443, true);
                        createSocket.getClass();
                        SSLSocket sSLSocket = (SSLSocket) createSocket;
                        SSLParameters sSLParameters = sSLSocket.getSSLParameters();
                        // Sends host as SNI and turns on HTTPS hostname checking, so a certificate
                        // that does not match host fails the handshake and is reported as
                        // UNTRUSTED_CERTIFICATE.
                        sSLParameters.setServerNames(CollectionsKt.listOf(new SNIHostName(host)));
                        sSLParameters.setEndpointIdentificationAlgorithm("HTTPS");
                        sSLSocket.setSSLParameters(sSLParameters);
                        sSLSocket.setSoTimeout(5000);
                        try {
                            sSLSocket.startHandshake();
                        } catch (SSLException e) {
                            throw new ResolveException("UNTRUSTED_CERTIFICATE");
                        }
                        Certificate[] peerCertificates = sSLSocket.getSession().getPeerCertificates();
                        peerCertificates.getClass();
                        Certificate certificate;
                        // Only the first peer certificate, the leaf, is examined; an empty chain
                        // and a non-X509 leaf both end in MISSING_LEAF_CERTIFICATE.
                        if (peerCertificates.length == 0) {
                            certificate = null;
                        } else {
                            certificate = peerCertificates[0];
                        }
                        X509Certificate leafCertificate;
                        if (certificate instanceof X509Certificate) {
                            leafCertificate = (X509Certificate) certificate;
                        } else {
                            leafCertificate = null;
                        }
                        if (leafCertificate == null) {
                            throw new ResolveException("MISSING_LEAF_CERTIFICATE");
                        }
                        Object subjectAlternativeNames;
                        // A parse error in the names extension is captured as a failure value and
                        // mapped to MALFORMED_CERTIFICATE; a null collection, meaning the
                        // certificate has no such names, gives an empty list.
                        try {
                            subjectAlternativeNames = leafCertificate.getSubjectAlternativeNames();
                        } catch (Throwable th) {
                            subjectAlternativeNames = ResultKt.createFailure(th);
                        }
                        if (subjectAlternativeNames instanceof Result.Failure) {
                            throw new ResolveException("MALFORMED_CERTIFICATE");
                        }
                        Collection collection = (Collection) subjectAlternativeNames;
                        sSLSocket.close();
                        arrayList = new ArrayList();
                        for (Object entry : (Iterable) (collection != null ? collection : EmptyList.INSTANCE)) {
                            List name = (List) entry;
                            Object nameType = name.get(0);
                            Integer typeCode;
                            if (nameType instanceof Integer) {
                                typeCode = (Integer) nameType;
                            } else {
                                typeCode = null;
                            }
                            // Type 2 is a dNSName entry
                            String dnsName;
                            Object nameValue;
                            if (typeCode != null && typeCode.intValue() == 2 && (nameValue = name.get(1)) instanceof String) {
                                dnsName = (String) nameValue;
                            } else {
                                dnsName = null;
                            }
                            if (dnsName != null) {
                                arrayList.add(dnsName);
                            }
                        }
                    } catch (ResolveException e) {
                        // ResolveException passes through so its code survives; every other
                        // exception, timeouts and IO errors included, becomes CONNECTION_FAILED.
                        throw e;
                    } catch (Exception e2) {
                        throw new ResolveException("CONNECTION_FAILED");
                    } finally {
                        // Errors from close are caught and dropped, so they cannot replace the
                        // result or an exception already being thrown.
                        try {
                            socket.close();
                        } catch (Throwable th) {
                            ResultKt.createFailure(th);
                        }
                    }
                    return arrayList;
                }
                // Job 1 sends one NTP client request over the UDP socket to the given address. It
                // returns the estimated offset of the server clock from the local wall clock in
                // seconds, or null when the reply fails any check. Reads time out after 3000 ms,
                // and a timeout or IO error propagates as an exception.
                case 1: {
                    ResultKt.throwOnFailure(obj);
                    DatagramSocket datagramSocket = (DatagramSocket) this.L$0;
                    datagramSocket.setSoTimeout(3000);
                    datagramSocket.connect((InetSocketAddress) this.L$1);
                    // An 8-byte random nonce fills the transmit timestamp field at bytes 40 to 47;
                    // a valid reply must echo it as its originate timestamp at bytes 24 to 31,
                    // which ties the reply to this request.
                    byte[] nonce = new byte[8];
                    Measurer speedMeasurer = (Measurer) this.L$2;
                    speedMeasurer.random.nextBytes(nonce);
                    byte[] request = new byte[48];
                    // NTP header: version 4, client mode
                    request[0] = 35;
                    ArraysKt.copyInto(nonce, request, 40, 0, 8);
                    Function0 clock = speedMeasurer.probe;
                    // Readings are taken just before send and just after receive; wallMillis of
                    // the first gives the send time t1, and the difference of monotonicMillis
                    // gives the round trip.
                    Timestamp timestamp = (Timestamp) clock.invoke();
                    datagramSocket.send(new DatagramPacket(request, 48));
                    byte[] buffer = new byte[512];
                    DatagramPacket datagramPacket = new DatagramPacket(buffer, 512);
                    datagramSocket.receive(datagramPacket);
                    Timestamp timestamp2 = (Timestamp) clock.invoke();
                    // A reply that took 1000 ms or more by elapsedSince is discarded, and the job
                    // returns null.
                    if (timestamp2.elapsedSince(timestamp) < 1000L) {
                        byte[] data = datagramPacket.getData();
                        data.getClass();
                        // Only the received length is kept, so the 48-byte check below rejects
                        // short datagrams.
                        byte[] reply = Arrays.copyOf(data, datagramPacket.getLength());
                        double sentSeconds = timestamp.wallMillis / 1000.0d;
                        double roundTrip = (timestamp2.monotonicMillis - timestamp.monotonicMillis) / 1000.0d;
                        if (reply.length >= 48) {
                            byte header = reply[0];
                            int flags = header & 255;
                            // Rejects leap indicator 3, stratum 0 or 16 and above (the byte is
                            // signed, so values of 128 or more read as negative and fail too),
                            // versions other than 3 and 4, modes other than 4, and an originate
                            // field that differs from the nonce.
                            if (flags >> 6 != 3) {
                                byte stratum = reply[1];
                                if (1 <= stratum && stratum < 16) {
                                    int version = (flags >> 3) & 7;
                                    if (3 <= version && version < 5 && (header & 7) == 4 && Arrays.equals(ArraysKt.copyOfRange(reply, 24, 32), nonce)) {
                                        IntRange receiveRange = new IntRange(32, 39);
                                        byte[] receiveTime;
                                        if (receiveRange.isEmpty()) {
                                            receiveTime = new byte[0];
                                        } else {
                                            receiveTime = ArraysKt.copyOfRange(reply, 32, receiveRange.getLast() + 1);
                                        }
                                        // The receive timestamp at bytes 32 to 39 needs a nonzero
                                        // byte, and an all-zero field ends the loop with null; the
                                        // transmit timestamp at bytes 40 to 47 gets the same test,
                                        // and after it the breaks leave both loops whether or not
                                        // the remaining checks pass.
                                        int receiveIndex = 0;
                                        while (receiveIndex < receiveTime.length) {
                                            if (receiveTime[receiveIndex] == 0) {
                                                receiveIndex++;
                                                continue;
                                            }
                                            IntRange transmitRange = new IntRange(40, 47);
                                            byte[] transmitTime;
                                            if (transmitRange.isEmpty()) {
                                                transmitTime = new byte[0];
                                            } else {
                                                transmitTime = ArraysKt.copyOfRange(reply, 40, transmitRange.getLast() + 1);
                                            }
                                            int transmitIndex = 0;
                                            while (transmitIndex < transmitTime.length) {
                                                if (transmitTime[transmitIndex] == 0) {
                                                    transmitIndex++;
                                                    continue;
                                                }
                                                // Further limits: root dispersion (bytes 8 to 11,
                                                // unsigned 16.16 fixed point) at most 5 s, measured
                                                // round trip between 0 and 3 s, and root delay
                                                // (bytes 4 to 7, signed 16.16) at most 1 s in
                                                // magnitude. For example a dispersion word
                                                // 0x00028000 is 163840 / 65536 = 2.5 s and passes.
                                                if (!((ByteBuffer.wrap(reply, 8, 4).getInt() & 4294967295L) / 65536.0d > 5.0d) && 0.0d <= roundTrip && roundTrip <= 3.0d && !(Math.abs(ByteBuffer.wrap(reply, 4, 4).getInt() / 65536.0d) > 1.0d)) {
                                                    double readFixedPoint = NtpReader.readFixedPoint(32, reply);
                                                    double readFixedPoint2 = NtpReader.readFixedPoint(40, reply);
                                                    // Server receive time t2 must not be after transmit
                                                    // time t3, and the server's hold time t3 - t2 may
                                                    // exceed the round trip by at most 0.01 s.
                                                    if (!(readFixedPoint2 < readFixedPoint) && !(readFixedPoint2 - readFixedPoint > 0.01d + roundTrip)) {
                                                        // NTP offset ((t2 - t1) + (t3 - t4)) / 2 with t4 =
                                                        // t1 + roundTrip; for example t1 = 100.0, roundTrip
                                                        // = 0.2 and t2 = t3 = 150.1 give (300.2 - 200.0 -
                                                        // 0.2) / 2 = 50.0 s.
                                                        return Double.valueOf((readFixedPoint + readFixedPoint2 - sentSeconds * 2.0d - roundTrip) / 2.0d);
                                                    }
                                                }
                                                break;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return null;
                }
                // Job 2 goes through the entries held in the State and calls onTransitionComplete
                // for each one that is neither on the navigator's current back stack nor in the
                // excluded list; entries on the stack or in the excluded list are left alone.
                case 2: {
                    ResultKt.throwOnFailure(obj);
                    Iterable value = (Iterable) ((State) this.L$0).getValue();
                    DialogNavigator navigator = (DialogNavigator) this.L$1;
                    SnapshotStateList excluded = (SnapshotStateList) this.L$2;
                    for (NavBackStackEntry entry : (Iterable<NavBackStackEntry>) value) {
                        if (!((List) navigator.getBackStack$navigation_compose_release().getValue()).contains(entry) && !excluded.contains(entry)) {
                            navigator.onTransitionComplete$navigation_compose_release(entry);
                        }
                    }
                    return Unit.INSTANCE;
                }
                // Job 3 starts two CollectTask coroutines, ids 1 and 2, in the receiver scope with
                // UNDISPATCHED start, so each runs on the calling thread until its first
                // suspension before the next launch; it returns the second Job.
                case 3: {
                    ResultKt.throwOnFailure(obj);
                    CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
                    CoroutineStart startMode = CoroutineStart.UNDISPATCHED;
                    PointerInputScope collector = (PointerInputScope) this.L$1;
                    TextDragObserver sink = (TextDragObserver) this.L$2;
                    BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, startMode, new CollectTask(collector, sink, null, (byte) 1));
                    return BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, startMode, new CollectTask(collector, sink, null, (byte) 2));
                }
                // Job 4 fetches the subscription at URL L$2 and returns a FetchedSubscription
                // holding the normalized URL and the parsed catalog. Each step is reported as text
                // to the Function1 in L$1: request headers, exception, response headers, failure
                // message, and checkLines on success. Failures throw InvalidUrl, the IOException,
                // ResponseTooLarge, the parseRejection error, NoLocations or UnrecognizedResponse.
                case 4: {
                    Function1 tunnelTask = (Function1) this.L$1;
                    ClientInfo deviceInfo = (ClientInfo) this.L$0;
                    String str = deviceInfo.getDeviceId();
                    ResultKt.throwOnFailure(obj);
                    String str2 = HttpUtils.normalizeUrl((String) this.L$2);
                    // A null from normalizeUrl aborts with InvalidUrl before any request is built
                    // or logged.
                    if (str2 == null) {
                        throw InvalidUrl.INSTANCE;
                    }
                    Request.Builder builder = new Request.Builder();
                    builder.url(str2);
                    // The same device id later decides which home node is removed from the server
                    // list.
                    builder.header("X-Device-ID", str);
                    builder.header("X-Device-Name", deviceInfo.getModel());
                    builder.header("X-Platform", "Android");
                    builder.header("User-Agent", deviceInfo.getUserAgent());
                    Request request = builder.build();
                    tunnelTask.invoke(HttpLogFormatter.formatRequest("GET", MapsKt.toMap(request.headers(), new LinkedHashMap())));
                    Response response;
                    try {
                        // The call does not declare IOException
                        if (false) {
                            throw (IOException) null;
                        }
                        // The client comes from the lazy holder jsonCodec; job 5 uses protoCodec
                        // instead.
                        OkHttpClient client = (OkHttpClient) HttpUtils.jsonCodec.getValue();
                        response = client.newCall(request).execute();
                    } catch (IOException e4) {
                        tunnelTask.invoke(HttpLogFormatter.formatException(e4));
                        throw e4;
                    }
                    Headers headers = response.headers();
                    int code = response.code();
                    FetchedSubscription fetchResult;
                    try {
                        tunnelTask.invoke(HttpLogFormatter.formatResponse(code, MapsKt.toMap(headers, new LinkedHashMap())));
                        ResponseBody responseBody = response.body();
                        responseBody.getClass();
                        // Reads at most 8388608 bytes (8 MiB), and a null result is treated as too
                        // large; this runs before the status check, so an oversized error body is
                        // reported as too large rather than as a status error.
                        byte[] readLimited = HttpUtils.readLimited(responseBody.byteStream(), 8388608L);
                        if (readLimited == null) {
                            tunnelTask.invoke(HttpLogFormatter.formatMessage("response exceeded 8 MiB"));
                            throw ResponseTooLarge.INSTANCE;
                        }
                        // A status outside 200 to 299 becomes the exception that parseRejection
                        // builds from the code and headers, and its message is logged before it is
                        // thrown.
                        if (200 > code || code >= 300) {
                            Exception responseError = AliDnsResolver.parseRejection(code, headers);
                            tunnelTask.invoke(HttpLogFormatter.formatMessage(responseError.getMessage()));
                            throw responseError;
                        }
                        SubscriptionCatalog subscriptionCatalog;
                        try {
                            SubscriptionCatalog parse = ProfileParser.parse(new String(readLimited, Charsets.UTF_8));
                            String concat = "home-".concat(str);
                            Iterable iterable = parse.servers;
                            ArrayList arrayList2 = new ArrayList();
                            // Drops the server that is a home node with id "home-" plus this
                            // device's id, for example home-abc for device abc; other home nodes
                            // stay. An empty remaining list throws NoLocations.
                            for (Object server : iterable) {
                                SubscriptionServer subscriptionServer = (SubscriptionServer) server;
                                if (subscriptionServer.isHomeNode && concat.equals(subscriptionServer.id)) {
                                    continue;
                                }
                                arrayList2.add(server);
                            }
                            if (arrayList2.isEmpty()) {
                                throw NoLocations.INSTANCE;
                            }
                            AccountInfo account = parse.account;
                            SubscriptionSupport subscriptionSupport = parse.support;
                            account.getClass();
                            subscriptionCatalog = new SubscriptionCatalog(account, arrayList2, subscriptionSupport);
                        } catch (NoLocations e6) {
                            throw e6;
                        } catch (Exception e3) {
                            tunnelTask.invoke(HttpLogFormatter.formatMessage("response not recognized"));
                            throw UnrecognizedResponse.INSTANCE;
                        }
                        tunnelTask.invoke(HttpLogFormatter.checkLines);
                        fetchResult = new FetchedSubscription(str2, subscriptionCatalog);
                        VarHandle.storeStoreFence();
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(response, th);
                        }
                    }
                    response.close();
                    return fetchResult;
                }
                // Job 5 logs the device out: it derives a logout URL from the service URL in L$2,
                // sends an empty POST there with device headers, and returns Unit for any 2xx
                // status. Steps are reported to the Function1 in L$0 as in job 4. An underivable
                // URL throws InvalidUrl, and any other status throws the parseRejection error. The
                // response body is never read.
                case 5: {
                    ClientInfo deviceInfo2 = (ClientInfo) this.L$1;
                    Function1 tunnelTask2 = (Function1) this.L$0;
                    ResultKt.throwOnFailure(obj);
                    String str3 = (String) this.L$2;
                    str3.getClass();
                    String normalizeUrl = HttpUtils.normalizeUrl(str3);
                    String logoutUrl;
                    if (normalizeUrl != null) {
                        Object parsed;
                        try {
                            parsed = new URI(normalizeUrl);
                        } catch (Throwable th) {
                            parsed = ResultKt.createFailure(th);
                        }
                        URI uri = (URI) (parsed instanceof Result.Failure ? null : parsed);
                        if (uri != null) {
                            String rawPath = uri.getRawPath();
                            // Splits the raw path on "/", finds the first "neo", and takes the
                            // next segment as the token, or the one after when the next is "toml".
                            // Segments after the token are dropped. Example: /api/neo/toml/abc
                            // splits to ["", api, neo, toml, abc], neo sits at index 2 and the
                            // token is abc, giving /api/neo/toml-logout/abc.
                            List segments = StringsKt.split(rawPath == null ? "" : rawPath, new String[]{"/"}, false, 0);
                            int neoIndex = segments.indexOf("neo");
                            if (neoIndex >= 0) {
                                int tokenIndex = neoIndex + 1;
                                if (tokenIndex < segments.size()) {
                                    if ("toml".equals(segments.get(tokenIndex))) {
                                        tokenIndex = neoIndex + 2;
                                    }
                                    // Rebuild the path as .../neo/toml-logout/<token>
                                    if (tokenIndex < segments.size() && ((CharSequence) segments.get(tokenIndex)).length() != 0
                                            && (logoutUrl = HttpUtils.rebuildUri(CollectionsKt.joinToString(CollectionsKt.plus(segments.subList(0, neoIndex),
                                            CollectionsKt.listOf(new String[]{"neo", "toml-logout", (String) segments.get(tokenIndex)})), "/",
                                            "", "", -1, "...", null), uri)) != null) {
                                        // Query and fragment are cut from the rebuilt URL; a
                                        // missing "neo", a missing or empty token, or a null from
                                        // rebuildUri each leave logoutUrl null.
                                        int queryStart = logoutUrl.indexOf('?');
                                        if (queryStart != -1) {
                                            logoutUrl = logoutUrl.substring(0, queryStart);
                                        }
                                        int fragmentStart = logoutUrl.indexOf('#');
                                        if (fragmentStart != -1) {
                                            logoutUrl = logoutUrl.substring(0, fragmentStart);
                                        }
                                    } else {
                                        logoutUrl = null;
                                    }
                                } else {
                                    logoutUrl = null;
                                }
                            } else {
                                logoutUrl = null;
                            }
                        } else {
                            logoutUrl = null;
                        }
                    } else {
                        logoutUrl = null;
                    }
                    if (logoutUrl == null) {
                        tunnelTask2.invoke(HttpLogFormatter.formatMessage("invalid service URL"));
                        throw InvalidUrl.INSTANCE;
                    }
                    Request.Builder url = new Request.Builder();
                    url.url(logoutUrl);
                    byte[] bArr4 = new byte[0];
                    // OkHttp requires a body for POST, so an empty byte array with no media type
                    // is sent.
                    RequestBody emptyBody = RequestBody.create(bArr4, (MediaType) null);
                    VarHandle.storeStoreFence();
                    url.method("POST", emptyBody);
                    // Unlike job 4, no X-Device-Name header is sent.
                    url.header("X-Device-ID", deviceInfo2.getDeviceId());
                    url.header("X-Platform", "Android");
                    url.header("User-Agent", deviceInfo2.getUserAgent());
                    Request build = url.build();
                    tunnelTask2.invoke(HttpLogFormatter.formatRequest("POST", MapsKt.toMap(build.headers(), new LinkedHashMap())));
                    Response response2;
                    try {
                        // The call does not declare IOException
                        if (false) {
                            throw (IOException) null;
                        }
                        OkHttpClient client2 = (OkHttpClient) HttpUtils.protoCodec.getValue();
                        response2 = client2.newCall(build).execute();
                    } catch (IOException e5) {
                        tunnelTask2.invoke(HttpLogFormatter.formatException(e5));
                        throw e5;
                    }
                    Headers headers2 = response2.headers();
                    int code2 = response2.code();
                    Unit unit;
                    try {
                        tunnelTask2.invoke(HttpLogFormatter.formatResponse(code2, MapsKt.toMap(headers2, new LinkedHashMap())));
                        if (200 > code2 || code2 >= 300) {
                            Exception responseError2 = AliDnsResolver.parseRejection(code2, headers2);
                            tunnelTask2.invoke(HttpLogFormatter.formatMessage(responseError2.getMessage()));
                            throw responseError2;
                        }
                        tunnelTask2.invoke(HttpLogFormatter.checkLines);
                        unit = Unit.INSTANCE;
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(response2, th);
                        }
                    }
                    response2.close();
                    return unit;
                }
                // Writes the bytes to the content Uri and closes the stream on both success and
                // failure. A null stream throws IllegalStateException.
                case 6: {
                    ResultKt.throwOnFailure(obj);
                    Unit written = null;
                    OutputStream openOutputStream = ((Context) this.L$0).getContentResolver().openOutputStream((Uri) this.L$1);
                    if (openOutputStream != null) {
                        byte[] bArr5 = (byte[]) this.L$2;
                        try {
                            openOutputStream.write(bArr5);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseableKt.closeFinally(openOutputStream, th);
                            }
                        }
                        openOutputStream.close();
                        written = Unit.INSTANCE;
                    } else {
                        throw new IllegalStateException("Required value was null.");
                    }
                    return written;
                }
                // Job 7 asks the controller to build with ad blocking from the catalog in L$1 and
                // the cache entry in L$2, using the server id selected in the controller's state
                // at the moment the job runs.
                case 7: {
                    ResultKt.throwOnFailure(obj);
                    TunnelController tunnelController = (TunnelController) this.L$0;
                    return tunnelController.buildWithAdBlocking((SubscriptionCatalog) this.L$1, tunnelController.currentState().selectedServerID, (CacheEntry4) this.L$2);
                }
                // Job 8 stores the text content in the server cache and returns a CacheEntry4 with
                // the page key, the stored key, the number of parsed entries and the time read
                // before the lock is taken.
                case 8: {
                    ResultKt.throwOnFailure(obj);
                    SubscriptionRepository serverCache = ((TunnelController) this.L$0).getServerCache();
                    PageKey pageKey = (PageKey) this.L$1;
                    String content = (String) this.L$2;
                    long currentTimeMillis = System.currentTimeMillis();
                    CacheEntry4 cacheEntry;
                    // Holding the cache's monitor keeps parsing, saving, reading the file's size
                    // and time, and updating the entries map together against other code that
                    // locks the same object; size and time are read from key plus ".txt" in the
                    // cache directory after save returns.
                    synchronized (serverCache) {
                        List entries = CacheFiles.parseEntries(content);
                        String key = CacheFiles.save((File) serverCache.directory, content);
                        File directory = (File) serverCache.directory;
                        File file = new File(directory, key.concat(".txt"));
                        HashMap map = (HashMap) serverCache.entries;
                        long length = file.length();
                        long lastModified = file.lastModified();
                        // A key that is already present has its map entry replaced.
                        map.put(key, new CacheEntry(entries, length, lastModified));
                        cacheEntry = new CacheEntry4(pageKey, key, entries.size(), currentTimeMillis);
                    }
                    return cacheEntry;
                }
                default: {
                    ResultKt.throwOnFailure(obj);
                    // When the UI state in L$2 has
                    // shouldOpenLocationsAfterInitialSubscriptionRefresh set, navigates to
                    // "locations" and then updates the controller state with ReducerLambda id 3;
                    // otherwise nothing happens.
                    if (((VpnUiState) ((State) this.L$2).getValue()).shouldOpenLocationsAfterInitialSubscriptionRefresh) {
                        ((NavController) this.L$0).navigate("locations");
                        ((TunnelController) this.L$1).updateState(new ReducerLambda((byte) 3));
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable th) {
            // rethrow throws the same throwable unchanged; its RuntimeException return type only
            // lets this line be written as a throw.
            throw rethrow(th);
        }
    }

    /**
     * Two-value constructor for jobs 0 and 3: fills L$1 and L$2 and leaves L$0 for r to set to the
     * scope.
     */
    public NetworkJobCoroutine(Object obj, Object obj2, Continuation continuation, byte b) {
        super(2, continuation);
        this.$id = b;
        this.L$1 = obj;
        this.L$2 = obj2;
    }

    /**
     * String-first constructor for jobs 4 and 5: the string goes to L$2 and the other two values
     * to L$0 and L$1.
     */
    public NetworkJobCoroutine(String str, Object obj, Object obj2, Continuation continuation, byte b) {
        super(2, continuation);
        this.$id = b;
        this.L$2 = str;
        this.L$0 = obj;
        this.L$1 = obj2;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
