/*
 * Supplies default objects on demand: each instance holds a numeric id, and create() switches on
 * it to build or return the value for that id. Ids pick among enum descriptors, empty containers,
 * counters, serializer wrappers, preconfigured network client builds and a current timestamp. Any
 * id without its own case falls to a Tunnel holding false.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.invoke.VarHandle;
import java.util.LinkedHashMap;

public final class DefaultValueFactory implements ZipTarget {
    /**
     * Chooses the branch create() takes; it is fixed at construction, so one instance always
     * yields the same kind of value.
     */
    public final byte factoryId;

    public DefaultValueFactory(byte b) {
        this.factoryId = b;
    }

    @Override // unnamed.ZipTarget
    public final Object create() {
        // Ids 2 and 5 return null, and most cases build a new object on every call.
        switch (this.factoryId) {
            case 0:
                // The names array must match RuleTargetRegion.values() in length and order, one
                // name per constant; each null in the annotation array marks a constant with no
                // annotations.
                return x50.A("com.cyvato.vpx.routing.RuleTargetRegion", RuleTargetRegion.values(), new String[]{"us", "eu", "jp"}, new Annotation[][]{null, null, null});
            case 1:
                return new MapBox(new LinkedHashMap());
            case 2:
                return null;
            case 3:
                return new IntBox(0);
            case 4:
                return new LongBox(1L);
            case 5:
                return null;
            case 6:
                return new qi(Placeholder.INSTANCE, (byte) 0);
            case 7:
                oa3 oa = new oa3();
                oa.a = la3.a;
                oa.b = la3.b;
                oa.c = la3.c;
                oa.d = la3.d;
                oa.e = la3.f;
                oa.f = la3.e;
                oa.g = la3.g;
                oa.h = la3.h;
                // The fence orders the field stores above before the store of the returned
                // reference, so another thread that receives oa sees its fields set.
                VarHandle.storeStoreFence();
                return oa;
            case 8:
                return AuthenticatingSocketFactory.getDefault();
            case 9:
                return new qi(xj3.a, (byte) 0);
            case 10:
                return new qi(Placeholder.INSTANCE, (byte) 0);
            case 11:
                z82 builder = new z82();
                builder.c(8L);
                builder.f(15L);
                return builder.a();
            case 12:
                AliDnsResolver aliDnsResolver = AliDnsResolver.INSTANCE;
                // Starts from the client held by AliDnsResolver.clientHolder and derives a builder
                // from it, so this result keeps that client's settings apart from the ones
                // overridden below.
                z82 clientBuilder = ((a92) AliDnsResolver.clientHolder.getValue()).a();
                clientBuilder.b(30L);
                clientBuilder.h = false;
                clientBuilder.i = false;
                return clientBuilder.a();
            case 13:
                // Integer division drops the milliseconds, so 12345 ms since the epoch gives 12
                // seconds.
                return Long.valueOf(System.currentTimeMillis() / 1000);
            case 14:
                z82 builder2 = new z82();
                builder2.c(15L);
                builder2.f(15L);
                builder2.b(20L);
                builder2.h = false;
                builder2.i = false;
                return builder2.a();
            case 15:
                return OutboundKind.Companion.serializer();
            case 16:
                // As in case 0, the two names line up with OutboundKind.values() in order.
                return x50.A("com.cyvato.vpx.subscription.SubscriptionOutbound.Kind", OutboundKind.values(), new String[]{"vless_reality", "vless_xhttp"}, new Annotation[][]{null, null});
            case 17:
                return new qi(Placeholder.INSTANCE, (byte) 0);
            case 18:
                return new qi(oj3.a, (byte) 0);
            case 19:
                return new qi(Placeholder.INSTANCE, (byte) 0);
            case 20:
                return new qi(Placeholder.INSTANCE, (byte) 0);
            case 21:
                return new qi(sm3.a, (byte) 0);
            case 22:
                return new qi(lk3.a, (byte) 0);
            case 23:
                return new up1(kt1.a);
            case 24:
                return new up1(kt1.a);
            case 25:
                return new up1(new qi(Placeholder.INSTANCE, (byte) 0));
            case 26:
                return new up1(kt1.a);
            case 27:
                return new up1(kr2.a);
            case 28:
                return new qi(qk3.a, (byte) 0);
            // Covers every id above 28 and every negative byte, returning
            // Tunnel.of(Boolean.FALSE).
            default:
                return Tunnel.of(Boolean.FALSE);
        }
    }
}
