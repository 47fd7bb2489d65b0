/*
 * Converts TunnelOutboundStatus objects to and from a stream of thirteen indexed elements, all
 * described by one static descriptor that names each element and marks which are optional.
 * Encoding writes the elements in index order through a composite output opened on the encoder.
 * Decoding loops over whatever indices the input reports, records each one seen as a bit in a flag
 * word, and rejects input that lacks a required element. The descriptor, the serializer array from
 * a(), and the write and read calls all share the same index positions, so adding or reordering a
 * field means changing all four together.
 */
package unnamed;

import java.lang.invoke.VarHandle;

/**
 * @see TunnelOutboundStatus
 */
public final class TunnelOutboundStatusSerializer implements n21 {
    public static final TunnelOutboundStatusSerializer INSTANCE = new TunnelOutboundStatusSerializer();

    private static final h63 descriptor;

    static {
        // The last argument is the element count and must equal the number of l calls below; the
        // boolean on each call marks that element optional, which here applies only to latency_ms,
        // down_bps and up_bps.
        final lh2 generated = new lh2("com.cyvato.vpx.tunnel.TunnelOutboundStatus", INSTANCE, 13);

        generated.l("tag", false);
        generated.l("transport", false);
        generated.l("endpoint", false);
        generated.l("status", false);
        generated.l("active", false);
        generated.l("successes", false);
        generated.l("failures", false);
        generated.l("consecutive_failures", false);
        generated.l("latency_ms", true);
        generated.l("down_bps", true);
        generated.l("up_bps", true);
        generated.l("uplink", false);
        generated.l("downlink", false);

        descriptor = generated;
    }

    @Override
    public final ei1[] a() {
        final he3 string = he3.a;
        final ud1 integer = ud1.a;
        final hs1 longValue = hs1.a;
        final ym0 doubleValue = ym0.a;

        // Entry i is the serializer for element i; the three Double entries go through re1.G,
        // matching the nullable Double fields at indices 8 to 10.
        return new ei1[]{
            string,
            string,
            string,
            string,
            integer,
            longValue,
            longValue,
            integer,
            re1.G(doubleValue),
            re1.G(doubleValue),
            re1.G(doubleValue),
            longValue,
            longValue,
        };
    }

    @Override
    public final void b(lr0 encoder, Object value) {
        final TunnelOutboundStatus self = (TunnelOutboundStatus) value;

        final ca0 output = encoder.d(descriptor);

        output.p(descriptor, 0, self.tag);
        output.p(descriptor, 1, self.transport);
        output.p(descriptor, 2, self.endpoint);
        output.p(descriptor, 3, self.status);
        output.k(4, self.active, descriptor);
        output.l(descriptor, 5, self.successes);
        output.l(descriptor, 6, self.failures);
        output.k(7, self.consecutiveFailures, descriptor);
        // An optional element is written only when its value is non-null or output.f(descriptor)
        // returns true, so a null latency is normally left out rather than written.
        if (output.f(descriptor) || self.latencyMs != null) {
            output.x(descriptor, 8, ym0.a, self.latencyMs);
        }
        if (output.f(descriptor) || self.downBps != null) {
            output.x(descriptor, 9, ym0.a, self.downBps);
        }
        if (output.f(descriptor) || self.upBps != null) {
            output.x(descriptor, 10, ym0.a, self.upBps);
        }
        output.l(descriptor, 11, self.uplink);
        output.l(descriptor, 12, self.downlink);

        // Closes the composite opened by encoder.d, and must come after the last element is
        // written.
        output.b(descriptor);
    }

    @Override
    public final Object c(ih0 decoder) {
        boolean complete = false;

        int flags = 0;

        String tag = null;
        String transport = null;
        String endpoint = null;
        String status = null;
        int active = 0;
        long successes = 0;
        long failures = 0;
        int consecutiveFailures = 0;
        Double latencyMs = null;
        Double downBps = null;
        Double upBps = null;
        long uplink = 0;
        long downlink = 0;

        final ba0 input = decoder.d(descriptor);

        while (!complete) {
            // The input gives the next element index in the order it appears in the data, or -1
            // when none remain, so fields may arrive in any order.
            final int index = input.l(descriptor);
            switch (index) {
                case -1:
                    complete = true;
                    break;
                case 0:
                    tag = input.q(descriptor, 0);
                    // Bit i of flags records that element i was read; for example, case 4 sets 16.
                    flags |= 0b0000001;
                    break;
                case 1:
                    transport = input.q(descriptor, 1);
                    flags |= 0b0000010;
                    break;
                case 2:
                    endpoint = input.q(descriptor, 2);
                    flags |= 0b0000100;
                    break;
                case 3:
                    status = input.q(descriptor, 3);
                    flags |= 0b0001000;
                    break;
                case 4:
                    active = input.y(descriptor, 4);
                    flags |= 0b00010000;
                    break;
                case 5:
                    successes = input.C(descriptor, 5);
                    flags |= 0b000100000;
                    break;
                case 6:
                    failures = input.C(descriptor, 6);
                    flags |= 0b001000000;
                    break;
                case 7:
                    consecutiveFailures = input.y(descriptor, 7);
                    flags |= 0b010000000;
                    break;
                case 8:
                    // An absent nullable element stays null, which is accepted because its bit
                    // lies outside the required mask.
                    latencyMs = (Double) input.k(descriptor, 8, ym0.a, latencyMs);
                    flags |= 0b100000000;
                    break;
                case 9:
                    downBps = (Double) input.k(descriptor, 9, ym0.a, downBps);
                    flags |= 0b1000000000;
                    break;
                case 10:
                    upBps = (Double) input.k(descriptor, 10, ym0.a, upBps);
                    flags |= 0b10000000000;
                    break;
                case 11:
                    uplink = input.C(descriptor, 11);
                    flags |= 0b00000000100000000000;
                    break;
                case 12:
                    downlink = input.C(descriptor, 12);
                    flags |= 0b00000001000000000000;
                    break;
                default:
                    y71.c(index);
                    return null;
            }
        }

        input.b(descriptor);

        // Every element not marked optional must have been read.
        if ((flags & 0b001100011111111) != 0b001100011111111) {
            jx1.q(flags, 0b001100011111111, descriptor);
            throw null;
        }

        final TunnelOutboundStatus self = new TunnelOutboundStatus();
        self.tag = tag;
        self.transport = transport;
        self.endpoint = endpoint;
        self.status = status;
        self.active = active;
        self.successes = successes;
        self.failures = failures;
        self.consecutiveFailures = consecutiveFailures;
        self.latencyMs = latencyMs;
        self.downBps = downBps;
        self.upBps = upBps;
        self.uplink = uplink;
        self.downlink = downlink;

        // The fence keeps the field stores above from being reordered after any later store that
        // publishes self to another thread.
        VarHandle.storeStoreFence();
        return self;
    }

    @Override
    public final h63 d() {
        return descriptor;
    }
}
