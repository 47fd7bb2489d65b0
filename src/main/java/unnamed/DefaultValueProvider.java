/*
 * Maps a small numeric kind code to a default value: holders, list and map serializers, configured
 * HTTP clients, UI state objects or a timestamp. The code is fixed in the constructor and read on
 * every call to compute(), and most branches build a new object each time. Kinds 1 and 4 give
 * null, and some branches hand back a shared INSTANCE or a companion serializer. Kinds above 28
 * and negative kinds fall through to the same empty-string state as kind 28.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.invoke.VarHandle;
import java.util.LinkedHashMap;

public final class DefaultValueProvider implements ResultSupplier {
    /**
     * Selects the branch in compute(); it is final, so a provider always produces the same kind of
     * value.
     */
    public final byte kind;

    public DefaultValueProvider(byte kind) { this.kind = kind; }

    @Override
    public final Object compute() {
        switch (this.kind) {
            case 0: return new MapHolder(new LinkedHashMap());
            // Kinds 1 and 4 supply no value, so callers receive null.
            case 1: return null;
            case 2: return new IntHolder(0);
            // The long holder starts at 1, unlike the int holder above, which starts at 0.
            case 3: return new LongHolder(1L);
            case 4: return null;
            case 5: return new ElementListSerializer(TextSerializer.INSTANCE, (byte) 0);
            case 6: {
                Style first = DefaultStyles.first;
                Style second = DefaultStyles.second;
                Style third = DefaultStyles.third;
                Style fourth = DefaultStyles.fourth;
                Style sixth = DefaultStyles.sixth;
                Style fifth = DefaultStyles.fifth;
                Style seventh = DefaultStyles.seventh;
                Style eighth = DefaultStyles.eighth;
                StyleSet styleSet = new StyleSet();
                styleSet.first = first;
                styleSet.second = second;
                styleSet.third = third;
                styleSet.fourth = fourth;
                styleSet.fifth = sixth;
                styleSet.sixth = fifth;
                styleSet.seventh = seventh;
                styleSet.eighth = eighth;
                // Orders the eight field writes before the style set is published, so a thread
                // that receives the reference does not see unset fields.
                VarHandle.storeStoreFence();
                return styleSet;
            }
            case 7: return DefaultInstanceFactory.create();
            case 8: return new ElementListSerializer(EntrySerializer.INSTANCE, (byte) 0);
            case 9: {
                ClientBuilder builder = new ClientBuilder();
                // Kind 9 uses 30 for the connect, read and write timeouts; kind 12 below uses 15,
                // 15 and 20 and also turns off redirects.
                builder.connectTimeout(30L);
                builder.readTimeout(30L);
                builder.writeTimeout(30L);
                return builder.build();
            }
            case 10: {
                // Starts from a builder derived from the client held by HttpUtils.jsonCodec, then
                // turns off both plain and SSL redirect following for the new client only.
                ClientBuilder builder = ((ClientHolder) HttpUtils.jsonCodec.getValue()).newBuilder();
                builder.followRedirects = false;
                builder.followSslRedirects = false;
                return builder.build();
            }
            case 11: {
                // Current wall-clock time in whole seconds, truncated by integer division: 12345
                // ms gives 12. The result is returned boxed as a Long.
                return System.currentTimeMillis() / 1000;
            }
            case 12: {
                ClientBuilder builder = new ClientBuilder();
                builder.connectTimeout(15L);
                builder.readTimeout(15L);
                builder.writeTimeout(20L);
                builder.followRedirects = false;
                builder.followSslRedirects = false;
                return builder.build();
            }
            case 13: return SubscriptionOutboundKind.Companion.serializer();
            case 14: {
                // Builds the enum serializer from the enum constants at run time; serial names and
                // annotation slots are matched to the constants by position.
                return Arrays2.createEnumSerializer("com.cyvato.vpx.subscription.SubscriptionOutbound.Kind", SubscriptionOutboundKind.values(), new String[]{"vless_reality", "vless_xhttp"}, new Annotation[][]{null, null});
            }
            case 15: return new ElementListSerializer(TextSerializer.INSTANCE, (byte) 0);
            case 16: return new ElementListSerializer(OutboundSerializer.INSTANCE, (byte) 0);
            case 17: return new ElementListSerializer(TextSerializer.INSTANCE, (byte) 0);
            case 18: return new ElementListSerializer(TextSerializer.INSTANCE, (byte) 0);
            case 19: return new ElementListSerializer(ItemSerializer.INSTANCE, (byte) 0);
            case 20: return new ElementListSerializer(RecordSerializer.INSTANCE, (byte) 0);
            case 21: {
                TextSerializer textSerializer = TextSerializer.INSTANCE;
                return new StringMapSerializer(ValueSerializer.INSTANCE);
            }
            case 22: {
                TextSerializer textSerializer2 = TextSerializer.INSTANCE;
                return new StringMapSerializer(ValueSerializer.INSTANCE);
            }
            case 23: {
                // Map values are themselves lists of text, so kind 23 nests a list serializer
                // inside the map serializer.
                ElementListSerializer stringArraySerializer = new ElementListSerializer(TextSerializer.INSTANCE, (byte) 0);
                return new StringMapSerializer(stringArraySerializer);
            }
            case 24: {
                TextSerializer textSerializer4 = TextSerializer.INSTANCE;
                return new StringMapSerializer(ValueSerializer.INSTANCE);
            }
            case 25: {
                TextSerializer textSerializer5 = TextSerializer.INSTANCE;
                return new StringMapSerializer(FieldSerializer.INSTANCE);
            }
            case 26: {
                return new ElementListSerializer(NodeSerializer.INSTANCE, (byte) 0);
            }
            case 27: {
                // Kinds 27 and 28 each create a new UI state holder, starting at false or at the
                // empty string.
                return LayoutBase.stateOf(Boolean.FALSE);
            }
            case 28: {
                return LayoutBase.stateOf("");
            }
            default: {
                // Any other kind, including a negative one, yields the same empty-string state as
                // kind 28.
                return LayoutBase.stateOf("");
            }
        }
    }
}
