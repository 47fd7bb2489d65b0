/*
 * A JSON builder callback whose kind chooses what it writes, reading shared state through holder.
 * Kind 0 fills an array with the subscription's relays and kind 1 fills an array with the keys'
 * relay URLs. Any other kind fills an object with the secret and a relays array produced by a
 * nested kind 1 block.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Iterator;

public final class ConfigurationBlock implements Callback {
    public RelayPool holder;
    public final byte kind;

    public ConfigurationBlock(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj0) {
        byte b = kind;
        // holder must be set before invoke runs, because every branch dereferences pool.
        RelayPool pool = holder;
        switch (b) {
            case 0: {
                ConfigBuilder builder = (ConfigBuilder) obj0;
                builder.getClass();
                Iterator iterator = pool.context.subscription.relays.iterator();
                while (iterator.hasNext()) {
                    SharedHelpers.addString(builder, (String) iterator.next());
                }

                return Unit.a;
            }
            case 1: {
                ConfigBuilder builder = (ConfigBuilder) obj0;
                builder.getClass();
                Iterator iterator = pool.context.keys.relayUrls.iterator();
                while (iterator.hasNext()) {
                    SharedHelpers.addString(builder, (String) iterator.next());
                }

                return Unit.a;
            }
            default: {
                ConfigObjectBuilder builder = (ConfigObjectBuilder) obj0;
                builder.getClass();
                // Writes "secret" before "relays". The relays array is built by a kind 1 block, so
                // it holds the keys' relay URLs.
                SharedHelpers.putString(builder, "secret", pool.context.keys.secret);
                ConfigurationBlock relaysBlock = new ConfigurationBlock((byte) 1);
                relaysBlock.holder = pool;
                // The fence orders the holder write before the nested block is handed to
                // putJsonArray.
                VarHandle.storeStoreFence();
                SharedHelpers.putJsonArray(builder, "relays", relaysBlock);
                return Unit.a;
            }
        }
    }
}
