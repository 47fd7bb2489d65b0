package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;

/**
 * Works only with JSON. Writes an object with "kind" and "value", plus a "servers" string array
 * for sets.
 */
public final class RuleTargetSerializer implements KSerializer {
    public static final RuleTargetSerializer INSTANCE = new RuleTargetSerializer();
    /**
     * The descriptor is borrowed from JsonObject because the stored form is a plain JSON object.
     */
    public static final SerialDescriptor descriptor = JsonObject.Companion.serializer().getDescriptor();

    @Override
    public final void serialize(Encoder encoder, Object value) {
        RuleTarget v = (RuleTarget) value;
        v.getClass();
        JsonEncoder out = encoder instanceof JsonEncoder ? (JsonEncoder) encoder : null;
        // Any non-JSON encoder is rejected, and deserialize does the same for decoders.
        if (out == null) throw new SerializationException("rule targets are stored as JSON");
        JsonObjectBuilder b = new JsonObjectBuilder();
        if (v instanceof ServerTarget) {
            SharedHelpers.addStringTo(b, "kind", "server");
            SharedHelpers.addStringTo(b, "value", ((ServerTarget) v).value);
        } else if (v instanceof GroupTarget) {
            SharedHelpers.addStringTo(b, "kind", "group");
            SharedHelpers.addStringTo(b, "value", ((GroupTarget) v).value);
        } else if (v instanceof RegionTarget) {
            SharedHelpers.addStringTo(b, "kind", "region");
            Json codec = out.getJson();
            // Region ids are encoded with the encoder's own Json configuration into a JsonElement,
            // which is then embedded under "value".
            KSerializer ser = (KSerializer) RegionId.Companion.serializer();
            RegionId tv = ((RegionTarget) v).value;
            codec.getClass();
            ser.getClass();
            RoutingSettings handle = new RoutingSettings();
            NodeCollectorFunction col = new NodeCollectorFunction((byte) 2);
            col.collector = handle;
            VarHandle.storeStoreFence();
            new StreamEncoder(codec, col, (byte) 1).encode(ser, tv);
            Object collected = handle.value;
            // Throws if the nested encoding produced no element.
            if (collected == null) {
                SharedHelpers.throwUninitialized("result");
                throw null;
            }
            b.a((JsonElement) collected, "value");
        } else if (v instanceof SetTarget) {
            SharedHelpers.addStringTo(b, "kind", "set");
            SetTarget st = (SetTarget) v;
            SharedHelpers.addStringTo(b, "value", st.value);
            ArrayList servers = st.servers;
            int n = CollectionUtil.collectionSizeOrDefault(servers, 10);
            ArrayList mapped = new ArrayList(n);
            int count = servers.size();
            int i = 0;
            while (i < count) {
                Object item = servers.get(i);
                i++;
                // Every server entry must be a String, or the cast fails.
                mapped.add(JsonElementKt.JsonPrimitive((String) item));
            }
            JsonArray arr = new JsonArray();
            arr.content = mapped;
            VarHandle.storeStoreFence();
            b.a(arr, "servers");
        } else {
            // Any other subtype fails here, and nothing is written.
            Assertions.fail();
            return;
        }
        JsonObject obj = new JsonObject();
        obj.content = b.content;
        out.encodeJsonElement(obj);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        JsonDecoder in = decoder instanceof JsonDecoder ? (JsonDecoder) decoder : null;
        if (in == null) throw new SerializationException("rule targets are stored as JSON");
        JsonObject obj = JsonElementKt.getJsonObject(in.decodeJsonElement());
        JsonElement v = (JsonElement) JsonMaps.get(obj, "value");
        String kind = JsonElementKt.getJsonPrimitive((JsonElement) JsonMaps.get(obj, "kind")).getContent();
        // Unknown kinds throw SerializationException. A "kind" value that is not a primitive fails
        // before this switch.
        switch (kind) {
            case "server":
                return new ServerTarget(JsonElementKt.getJsonPrimitive(v).getContent());
            case "group":
                return new GroupTarget(JsonElementKt.getJsonPrimitive(v).getContent());
            case "region":
                // Decodes with the same Json instance that serialize encoded with.
                Object id = in.getJson().decodeFromJsonElement((KSerializer) RegionId.Companion.serializer(), v);
                return new RegionTarget((RegionId) id);
            case "set":
                String name = JsonElementKt.getJsonPrimitive(v).getContent();
                // "servers" is read only for the set kind. Each entry must be a primitive.
                JsonArray arr = JsonElementKt.getJsonArray((JsonElement) JsonMaps.get(obj, "servers"));
                ArrayList list = new ArrayList(CollectionUtil.collectionSizeOrDefault(arr, 10));
                for (JsonElement jsonEl : (List<JsonElement>) arr.content) {
                    list.add(JsonElementKt.getJsonPrimitive(jsonEl).getContent());
                }
                return new SetTarget(name, list);
            default:
                throw new SerializationException("unknown rule target");
        }
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
