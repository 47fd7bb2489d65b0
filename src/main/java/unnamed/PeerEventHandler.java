/*
 * JSON builder callback that fills a message object for a peer event, with the variant byte
 * choosing the fields. Variant 0 writes three things: the pool's credential secret, a peers array
 * built by a PeersArrayBlock over the same pool, and the event. Every other variant writes the
 * pool's peer id and the event.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class PeerEventHandler implements Function1 {
    public RelayPool pool;
    public JsonObject event;
    // Selects which of the merged builder bodies runs.
    public final byte variant;

    public PeerEventHandler(byte variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object object) {
        // Case 1 and the default run identical bodies, so any byte other than 0 produces the
        // peer-id form.
        switch (variant) {
            case 0:
                {
                    RelayPool pool = this.pool;
                    JsonObject event = this.event;
                    JsonBuilder jsonBuilder = (JsonBuilder) object;
                    SharedHelpers.addStringTo(jsonBuilder, "secret", pool.context.credentials.secret);
                    PeersArrayBlock peersBlock = new PeersArrayBlock((byte) 1);
                    peersBlock.pool = pool;
                    // The pool field is written before the block is passed to addArrayTo.
                    VarHandle.storeStoreFence();
                    SharedHelpers.addArrayTo(jsonBuilder, "peers", peersBlock);
                    // The event object is added last, under the key event, in every branch.
                    jsonBuilder.put(event, "event");
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    RelayPool pool = this.pool;
                    JsonObject event = this.event;
                    JsonBuilder jsonBuilder = (JsonBuilder) object;
                    SharedHelpers.addStringTo(jsonBuilder, "peer", pool.context.peerId);
                    jsonBuilder.put(event, "event");
                    return Unit.INSTANCE;
                }
            default:
                {
                    RelayPool pool = this.pool;
                    JsonObject event = this.event;
                    JsonBuilder jsonBuilder = (JsonBuilder) object;
                    SharedHelpers.addStringTo(jsonBuilder, "peer", pool.context.peerId);
                    jsonBuilder.put(event, "event");
                    return Unit.INSTANCE;
                }
        }
    }
}
