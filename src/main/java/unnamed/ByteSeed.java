/*
 * Produces one of a fixed set of values on demand, chosen by the byte kind given at construction.
 * Most results are serialization helpers for configuration and routing types. A few are visual
 * defaults, such as surfaces, a packed color state and an overscroll state; one is a timeout
 * holder and two are HTTP clients. compute keeps nothing between calls, so wherever a case runs a
 * constructor each call yields a new object. Cases that return a shared INSTANCE or a companion's
 * serializer hand back whatever those supply.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.invoke.VarHandle;
import java.util.Objects;

public final class ByteSeed implements ResultSupplier {

    /**
     * Chooses the branch in compute; since byte is signed, any value outside 0 to 28, negatives
     * included, falls to the default branch.
     */
    public final byte kind;

    public ByteSeed(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object compute() {
        switch (kind) {
            case 0: {
                // Kind 0 registers ValueSerializer2 under the class reference for
                // DelegatingWrapper2 and returns what the builder's build produces; the
                // registration comes before build.
                SerializersBuilder serializersBuilder = new SerializersBuilder((byte) 1);
                final ValueSerializer2 valueSerializer2 = new ValueSerializer2((byte) 22);
                serializersBuilder.register(op2.a(DelegatingWrapper2.class), valueSerializer2);
                return serializersBuilder.build();
            }
            case 1: {
                // Kind 1 returns null, so callers of compute have to accept a null result.
                return null;
            }
            case 2: {
                float f = FloatConstants.DEFAULT;
                return TintedSurface.INSTANCE;
            }
            case 3: {
                float f2 = DimensionConstants.DEFAULT_SIZE;
                return TransparentSurface.INSTANCE;
            }
            case 4: {
                // The serial names throughput and latency and the two null annotation rows are
                // given as parallel arrays, one slot per listed name, next to
                // OutboundOptimization.values().
                return Arrays2.createEnumSerializer("com.cyvato.vpx.config.OutboundOptimization", OutboundOptimization.values(), new String[] {"throughput", "latency"}, new Annotation[][] {null, null});
            }
            case 5: {
                // Kind 5 packs the given long through ColorPacking and pairs it with all-zero
                // components in a fresh ColorState.
                long j = ColorPacking.pack(4284900966L);
                final ColorComponents components = new ColorComponents(0.0F, 0.0F, 0.0F, 0.0F);
                final ColorState state = new ColorState();
                state.packed = j;
                state.components = components;
                // The store-store fence keeps the two field writes above from being reordered
                // after any later store that publishes the object; kinds 7 and 12 use the same
                // step for their field writes.
                VarHandle.storeStoreFence();
                return state;
            }
            case 6: {
                return PerAppRoutingMode.Companion.serializer();
            }
            case 7: {
                final he3 kStringSerializer = he3.a;
                final ri nullableSerializer = new ri(kStringSerializer, (byte) 1);
                final DescriptorWrapper descriptorWrapper = new DescriptorWrapper(Objects.requireNonNull(he3.b), (byte) 1);
                // Field c is assigned after construction, so the fence that follows is what orders
                // this write before the object is handed out.
                nullableSerializer.c = descriptorWrapper;
                VarHandle.storeStoreFence();
                return nullableSerializer;
            }
            case 8: {
                PerAppRoutingMode[] enumEntries = PerAppRoutingMode.values();
                // Kind 8 passes the full PerAppRoutingMode entry array with its serial name,
                // whereas kind 6 returns the companion's serializer.
                return new gs0("com.cyvato.vpx.routing.PerAppRoutingMode", enumEntries);
            }
            case 9: {
                DispatcherRef instance = DispatcherHolder.INSTANCE;
                return zh0.W;
            }
            case 10: {
                // Three serial names for the RoutingMode values, with a matching three-row
                // annotation array.
                return Arrays2.createEnumSerializer("com.cyvato.vpx.config.ProductRoutingMode", RoutingMode.values(), new String[] {"full_tunnel", "exclude_local_china", "rocket_config"}, new Annotation[][] {null, null, null});
            }
            case 11: {
                Object stateHolder2 = OverscrollState.DEFAULT;
                StateHolder stateHolder = StateHolders.DEFAULT;
                // Kind 11 wraps an Animate built from 0.0F and the default StateHolder in a new
                // OverscrollState.
                Animate animate = new Animate(0.0F, stateHolder, null, 12);
                return new OverscrollState(animate);
            }
            case 12: {
                long j2 = Constants.DEFAULT_TIMEOUT;
                // Kind 12 copies Constants.DEFAULT_TIMEOUT into a fresh TimeoutSpec before the
                // fence.
                final TimeoutSpec timeoutSpec = new TimeoutSpec();
                timeoutSpec.value = j2;
                VarHandle.storeStoreFence();
                return timeoutSpec;
            }
            case 13: {
                ClientBuilder builder = new ClientBuilder();
                // Kind 13 gives each of the three timeouts 60 and turns off both redirects and
                // retry on failure; kind 18 below uses 3 and turns off only redirects, leaving
                // retryOnFailure as ClientBuilder starts it.
                builder.connectTimeout(60L);
                builder.readTimeout(60L);
                builder.writeTimeout(60L);
                builder.followRedirects = false;
                builder.retryOnFailure = false;
                return builder.build();
            }
            case 14: {
                // Kinds 14, 20 and 26 all return RuleKind.Companion.serializer().
                return RuleKind.Companion.serializer();
            }
            case 15: {
                final he3 kStringSerializer2 = he3.a;
                final ud1 unitSerializer = ud1.a;
                // Kinds 15 and 21 each build a new ObjectDescriptorSerializer over ud1.a.
                return new ObjectDescriptorSerializer(unitSerializer);
            }
            case 16: {
                final he3 kStringSerializer3 = he3.a;
                // Kinds 16, 22 and 23 each return a new ri over he3.a with a (byte) 0 argument;
                // kind 17 does the same over st2.a.
                return new ri(kStringSerializer3, (byte) 0);
            }
            case 17: {
                final st2 kBooleanSerializer = st2.a;
                return new ri(kBooleanSerializer, (byte) 0);
            }
            case 18: {
                ClientBuilder builder = new ClientBuilder();
                builder.connectTimeout(3L);
                builder.readTimeout(3L);
                builder.writeTimeout(3L);
                builder.followRedirects = false;
                return builder.build();
            }
            case 19: {
                final KClassRef kClassOf = op2.a(LazyHolder.class);
                final KClassRef kClassOf2 = op2.a(RocketConfig.class);
                final KClassRef kClassOf3 = op2.a(RocketLimits.class);
                // The subclass references and the serializers array list RocketConfig and
                // RocketLimits in the same order; a new subtype has to be added to both at
                // matching positions.
                final KClassRef[] kClassRefImpls = {kClassOf2, kClassOf3};
                final RocketConfigSerializer rocketConfigSerializer = RocketConfigSerializer.INSTANCE;
                final RocketLimitsSerializer rocketLimitsSerializer = RocketLimitsSerializer.INSTANCE;
                final ei1[] serializers = {rocketConfigSerializer, rocketLimitsSerializer};
                final Annotation[] annotations = new Annotation[0];
                return new PolymorphicClassSerializer("com.cyvato.vpx.routing.RocketElement", kClassOf, kClassRefImpls, serializers, annotations);
            }
            case 20: {
                return RuleKind.Companion.serializer();
            }
            case 21: {
                final he3 kStringSerializer4 = he3.a;
                final ud1 unitSerializer2 = ud1.a;
                return new ObjectDescriptorSerializer(unitSerializer2);
            }
            case 22: {
                final he3 kStringSerializer5 = he3.a;
                return new ri(kStringSerializer5, (byte) 0);
            }
            case 23: {
                final he3 kStringSerializer6 = he3.a;
                return new ri(kStringSerializer6, (byte) 0);
            }
            case 24: {
                // Kind 24 gives the RuleKind values the serial names tunnel, direct and reject,
                // while kind 10 and the default branch use their own enum types.
                return Arrays2.createEnumSerializer("com.cyvato.vpx.config.RoutingDecision", RuleKind.values(), new String[] {"tunnel", "direct", "reject"}, new Annotation[][] {null, null, null});
            }
            case 25: {
                return RoutingRulePattern.Companion.serializer();
            }
            case 26: {
                return RuleKind.Companion.serializer();
            }
            case 27: {
                final KClassRef kClassOf4 = op2.a(RoutingRulePattern.class);
                final KClassRef kClassOf5 = op2.a(ExactPattern.class);
                final KClassRef kClassOf6 = op2.a(PrefixPattern.class);
                final KClassRef kClassOf7 = op2.a(SuffixPattern.class);
                final KClassRef kClassOf8 = op2.a(RegexPattern.class);
                final KClassRef kClassOf9 = op2.a(CidrPattern.class);
                final KClassRef kClassOf10 = op2.a(WildcardPattern.class);
                final KClassRef kClassOf11 = op2.a(GeoIp.class);
                // Seven pattern subclasses; ExactPattern's serializer is the one built here, as a
                // gs0 around its singleton with no annotations, while the other six come from
                // INSTANCE fields.
                final KClassRef[] kClassRefImpls2 = {kClassOf5, kClassOf6, kClassOf7, kClassOf8, kClassOf9, kClassOf10, kClassOf11};
                final ExactPattern exactPattern = ExactPattern.INSTANCE;
                final gs0 objectSerializer2 = new gs0(exactPattern, new Annotation[0]);
                final PrefixPatternSerializer prefixPatternSerializer = PrefixPatternSerializer.INSTANCE;
                final SuffixPatternSerializer suffixPatternSerializer = SuffixPatternSerializer.INSTANCE;
                final RegexPatternSerializer regexPatternSerializer = RegexPatternSerializer.INSTANCE;
                final CidrPatternSerializer cidrPatternSerializer = CidrPatternSerializer.INSTANCE;
                final WildcardPatternSerializer wildcardPatternSerializer = WildcardPatternSerializer.INSTANCE;
                final GeoIpSerializer geoIpSerializer = GeoIpSerializer.INSTANCE;
                // Same order as the class array: exact, prefix, suffix, regex, CIDR, wildcard, geo
                // IP.
                final ei1[] serializers2 = {objectSerializer2, prefixPatternSerializer, suffixPatternSerializer, regexPatternSerializer, cidrPatternSerializer, wildcardPatternSerializer, geoIpSerializer};
                final Annotation[] annotations2 = new Annotation[0];
                return new PolymorphicClassSerializer("com.cyvato.vpx.routing.RoutingRulePattern", kClassOf4, kClassRefImpls2, serializers2, annotations2);
            }
            case 28: {
                final ExactPattern exactPattern2 = ExactPattern.INSTANCE;
                // Kind 28 returns a gs0 around ExactPattern.INSTANCE built the same way as the
                // first serializer in kind 27, but as a separate object.
                return new gs0(exactPattern2, new Annotation[0]);
            }
            default: {
                // Any kind not matched above, for example 29 or -1, gets the RuleTargetRegion
                // serializer with the names us, eu and jp.
                return Arrays2.createEnumSerializer("com.cyvato.vpx.routing.RuleTargetRegion", RuleTargetRegion.values(), new String[] {"us", "eu", "jp"}, new Annotation[][] {null, null, null});
            }
        }
    }
}
