/*
 * Sends the payload tab's route to the navigator endpoint through SharedHelpers; kind 0 and every
 * other kind do exactly the same, and endpoint and payload must be set before compute.
 */
package unnamed;

public final class ForwardingTask implements ResultSupplier{
    public Navigator endpoint;
    public ScreenTab payload;
    public final byte kind;

    public ForwardingTask(final byte byte1) {
        this.kind = byte1;
    }

    @Override
    public final Object compute() {
        switch (this.kind) {
            case 0:
                SharedHelpers.INSTANCE.sendPayloadTo(this.endpoint, this.payload.getRoute());
                return kotlin.Unit.INSTANCE;
            default:
                SharedHelpers.INSTANCE.sendPayloadTo(this.endpoint, this.payload.getRoute());
                return kotlin.Unit.INSTANCE;
        }
    }
}
