/*
 * Stores GroupTarget values as JSON objects tagged by a kind field and works only with kotlinx
 * JSON encoders and decoders. serialize picks the kind from the concrete subtype and writes an
 * object. deserialize reads the kind back and rebuilds the matching subtype, so both sides must
 * agree on the kinds server, group, region and set.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonDecoder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonEncoder;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class RuleTargetSerializer implements KSerializer {
    public static final RuleTargetSerializer INSTANCE = new RuleTargetSerializer();
    /**
     * Reuses the JsonObject descriptor because every encoded target is a JSON object.
     */
    public static final SerialDescriptor descriptor = JsonObject.Companion.serializer().getDescriptor();

    @Override
    public final void serialize(Encoder encoder, Object value) {
        GroupTarget v = (GroupTarget) value;
        v.getClass();
        // Non-JSON formats are rejected because the value is written as a JsonElement.
        JsonEncoder out = encoder instanceof JsonEncoder ? (JsonEncoder) encoder : null;
        if (out == null) throw new SerializationException("rule targets are stored as JSON");
        JsonObjectBuilder b = new JsonObjectBuilder();
        if (v instanceof ServerTarget) {
            SharedHelpers.addStringTo(b, "kind", "server");
            SharedHelpers.addStringTo(b, "value", ((ServerTarget) v).getServerId());
        } else if (v instanceof SavedGroupTarget) {
            SharedHelpers.addStringTo(b, "kind", "group");
            SharedHelpers.addStringTo(b, "value", ((SavedGroupTarget) v).getGroupId());
        } else if (v instanceof RegionTarget) {
            SharedHelpers.addStringTo(b, "kind", "region");
            // The region is encoded with the current encoder's Json instance, so its settings also
            // apply to the nested object stored under value.
            Json codec = out.getJson();
            KSerializer ser = (KSerializer) Region.Companion.serializer();
            Region tv = ((RegionTarget) v).getRegion();
            codec.getClass();
            ser.getClass();
            Object collected = codec.encodeToJsonElement(ser, tv);
            if (collected == null) {
                SharedHelpers.INSTANCE.throwUninitialized("result");
                throw null;
            }
            b.put("value", (JsonElement) collected);
        } else if (v instanceof ServerListTarget) {
            SharedHelpers.addStringTo(b, "kind", "set");
            ServerListTarget st = (ServerListTarget) v;
            SharedHelpers.addStringTo(b, "value", st.getName());
            List servers = st.getServerIds();
            // collectionSizeOrDefault supplies the list size as the initial capacity, or 10 for an
            // iterable that is not a collection.
            int n = CollectionsKt.collectionSizeOrDefault(servers, 10);
            ArrayList mapped = new ArrayList(n);
            int count = servers.size();
            int i = 0;
            while (i < count) {
                Object item = servers.get(i);
                i++;
                mapped.add(JsonElementKt.JsonPrimitive((String) item));
            }
            JsonArray arr = new JsonArray(mapped);
            VarHandle.storeStoreFence();
            b.put("servers", arr);
        } else {
            // Any other subtype writes nothing.
            Assertions.noWhenBranchMatched();
            return;
        }
        JsonObject obj = b.build();
        out.encodeJsonElement(obj);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        JsonDecoder in = decoder instanceof JsonDecoder ? (JsonDecoder) decoder : null;
        if (in == null) throw new SerializationException("rule targets are stored as JSON");
        JsonObject obj = JsonElementKt.getJsonObject(in.decodeJsonElement());
        // The value field is read before the kind is known; each branch then reads it as a string
        // primitive or as a nested region object.
        JsonElement v = obj.get("value");
        String kind = JsonElementKt.getJsonPrimitive(obj.get("kind")).getContent();
        // An unrecognized kind throws SerializationException rather than returning null.
        switch (kind) {
            case "server":
                return new ServerTarget(JsonElementKt.getJsonPrimitive(v).getContent());
            case "group":
                return new SavedGroupTarget(JsonElementKt.getJsonPrimitive(v).getContent());
            case "region":
                Object id = in.getJson().decodeFromJsonElement((KSerializer) Region.Companion.serializer(), v);
                return new RegionTarget((Region) id);
            case "set":
                String name = JsonElementKt.getJsonPrimitive(v).getContent();
                JsonArray arr = JsonElementKt.getJsonArray(obj.get("servers"));
                ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(arr, 10));
                // The servers array is read in order, so the list keeps the encoded ordering.
                for (JsonElement jsonEl : (List<JsonElement>) arr) {
                    list.add(JsonElementKt.getJsonPrimitive(jsonEl).getContent());
                }
                return new ServerListTarget(name, list);
            default:
                throw new SerializationException("unknown rule target");
        }
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
