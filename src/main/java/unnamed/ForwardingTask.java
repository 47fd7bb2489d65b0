package unnamed;

public final class ForwardingTask implements ResultSupplier{
    public Endpoint endpoint;
    public Payload payload;
    public final byte kind;

    public ForwardingTask(final byte byte1) {
        this.kind = byte1;
    }

    @Override
    public final Object compute() {
        // Both branches send the same text, so kind does not change the result.
        switch (this.kind) {
            case 0:
                SharedHelpers.sendPayloadTo(this.endpoint, this.payload.text);
                return Unit.UNIT;
            default:
                SharedHelpers.sendPayloadTo(this.endpoint, this.payload.text);
                return Unit.UNIT;
        }
    }
}
