/*
 * Converts SubscriptionSupport to and from kotlinx serialization through a descriptor of six
 * optional elements: email, accountID, npub, relays, registrationPath and maxMessageBytes. Writing
 * skips any element that still holds its default, unless the encoder asks for defaults. Reading
 * tracks which indices arrived in a bit mask and fills the rest with the same defaults, so a round
 * trip keeps every value. The element order must stay the same in the descriptor,
 * childSerializers, serialize and deserialize.
 */
package unnamed;

import java.util.List;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class SubscriptionSupportSerializer implements GeneratedSerializer {
    public static final SubscriptionSupportSerializer INSTANCE = new SubscriptionSupportSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The true flag marks each element optional, so missing keys are allowed on input.
        PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("com.cyvato.vpx.subscription.SubscriptionSupport", INSTANCE, 6);
        builder.addElement("email", true);
        builder.addElement("accountID", true);
        builder.addElement("npub", true);
        builder.addElement("relays", true);
        builder.addElement("registrationPath", true);
        builder.addElement("maxMessageBytes", true);
        descriptor = builder;
    }

    @Override
    public final KSerializer[] childSerializers() {
        Lazy[] serializers = SubscriptionSupport.childSerializers;
        Object[] result = new KSerializer[6];
        StringSerializer string = StringSerializer.INSTANCE;
        result[0] = string;
        result[1] = string;
        result[2] = string;
        result[3] = serializers[3].getValue();
        result[4] = string;
        result[5] = IntSerializer.INSTANCE;
        return (KSerializer[]) result;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        SubscriptionSupport support = (SubscriptionSupport) value;
        support.getClass();
        int maxMessageBytes = support.maxMessageBytes;
        String registrationPath = support.registrationPath;
        List relays = support.relays;
        String npub = support.npub;
        String accountId = support.accountId;
        String email = support.email;
        // The composite encoder from beginStructure receives the six conditional writes and is
        // closed by endStructure.
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        Lazy[] serializers = SubscriptionSupport.childSerializers;
        // Each element is written when the encoder wants defaults or when the value differs from
        // its default. The defaults are an empty string, an empty list, or 65536 for
        // maxMessageBytes. Example: with defaults off, an object whose only non-default value is
        // email writes just email.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || !Intrinsics.areEqual(email, "")) {
            composite.encodeStringElement(descriptor, 0, email);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || !Intrinsics.areEqual(accountId, "")) {
            composite.encodeStringElement(descriptor, 1, accountId);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || !Intrinsics.areEqual(npub, "")) {
            composite.encodeStringElement(descriptor, 2, npub);
        }
        // The list is compared by equality, so any empty list counts as the default and is
        // omitted.
        if (composite.shouldEncodeElementDefault(descriptor, 3) || !Intrinsics.areEqual(relays, CollectionsKt.emptyList())) {
            composite.encodeSerializableElement(descriptor, 3, (KSerializer) serializers[3].getValue(), relays);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 4) || !Intrinsics.areEqual(registrationPath, "")) {
            composite.encodeStringElement(descriptor, 4, registrationPath);
        }
        if (composite.shouldEncodeElementDefault(descriptor, 5) || maxMessageBytes != 65536) {
            composite.encodeIntElement(descriptor, 5, maxMessageBytes);
        }
        composite.endStructure(descriptor);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        Lazy[] serializers = SubscriptionSupport.childSerializers;
        boolean running = true;
        // mask gets bit i once element i is read. Example: input holding only email and
        // maxMessageBytes gives 1 | 32 = 33.
        int mask = 0;
        int maxMessageBytes = 0;
        // These locals start as null or 0 and are used only when their mask bit is set.
        String email = null;
        String accountId = null;
        String npub = null;
        List list = null;
        String registrationPath = null;
        while (running) {
            int index = composite.decodeElementIndex(descriptor);
            switch (index) {
                // -1 ends the structure; any index outside 0 to 5 throws UnknownFieldException.
                case -1:
                    running = false;
                    continue;
                case 0:
                    email = composite.decodeStringElement(descriptor, 0);
                    mask |= 1;
                    continue;
                case 1:
                    accountId = composite.decodeStringElement(descriptor, 1);
                    mask |= 2;
                    continue;
                case 2:
                    npub = composite.decodeStringElement(descriptor, 2);
                    mask |= 4;
                    continue;
                case 3:
                    // The list decoded so far, null on first sight, is passed back as the previous
                    // value when relays appears again.
                    list = (List) composite.decodeSerializableElement(descriptor, 3, (KSerializer) serializers[3].getValue(), list);
                    mask |= 8;
                    continue;
                case 4:
                    registrationPath = composite.decodeStringElement(descriptor, 4);
                    mask |= 16;
                    continue;
                case 5:
                    maxMessageBytes = composite.decodeIntElement(descriptor, 5);
                    mask |= 32;
                    continue;
                default:
                    throw new UnknownFieldException(index);
            }
        }
        composite.endStructure(descriptor);
        // Elements missing from the input take their defaults. A decoded maxMessageBytes of 0 is
        // kept, since only mask bit 32 decides.
        SubscriptionSupport subscriptionSupport = new SubscriptionSupport();
        if ((mask & 1) == 0) {
            subscriptionSupport.email = "";
        } else {
            subscriptionSupport.email = email;
        }

        if ((mask & 2) == 0) {
            subscriptionSupport.accountId = "";
        } else {
            subscriptionSupport.accountId = accountId;
        }

        if ((mask & 4) == 0) {
            subscriptionSupport.npub = "";
        } else {
            subscriptionSupport.npub = npub;
        }

        if ((mask & 8) == 0) {
            subscriptionSupport.relays = CollectionsKt.emptyList();
        } else {
            subscriptionSupport.relays = list;
        }

        if ((mask & 16) == 0) {
            subscriptionSupport.registrationPath = "";
        } else {
            subscriptionSupport.registrationPath = registrationPath;
        }

        // Example: mask 33 keeps the decoded maxMessageBytes, while mask 1 sets it to 65536.
        if ((mask & 32) == 0) {
            subscriptionSupport.maxMessageBytes = 65536;
            return subscriptionSupport;
        }

        subscriptionSupport.maxMessageBytes = maxMessageBytes;
        return subscriptionSupport;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        // Returns the one descriptor built in the static block.
        return descriptor;
    }
}
