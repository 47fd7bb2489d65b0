/*
 * Returns true when the parent record's identifier equals the identifier of the entry held by the
 * holder that its source currently yields. Both kinds run the same check. A null record gives
 * false, and a missing holder or entry means null is the value compared.
 */
package unnamed;

public final class ParentMatchCheck implements ResultSupplier {

  /**
   * Must be set before invoke; if it is left null, invoke returns false.
   */
  public ParentRecord parentRecord;

  public final byte kind;

  public ParentMatchCheck(byte b) {
    this.kind = b;
  }

  @Override // unnamed.ResultSupplier
  public final Object invoke() {
    byte b = this.kind;
    boolean z = false;
    Identifier ownerIdentifier = null;
    ParentRecord parentRecord = this.parentRecord;
    switch (b) {
      case 0:
        if (parentRecord != null) {
          Identifier identifier = parentRecord.identifier;
          // The source is read again on each call, so the result follows its current value.
          Holder holder = (Holder) parentRecord.source.getValue();
          if (holder != null) {
            HolderEntry entry = holder.entry;
            if (entry != null) {
              ownerIdentifier = entry.identifier;
            }
          }
          z = SharedHelpers.safeEquals(identifier, ownerIdentifier);
        }
        return z;
      default:
        if (parentRecord != null) {
          Identifier identifier2 = parentRecord.identifier;
          Holder holder2 = (Holder) parentRecord.source.getValue();
          if (holder2 != null) {
            HolderEntry entry2 = holder2.entry;
            if (entry2 != null) {
              ownerIdentifier = entry2.identifier;
            }
          }
          z = SharedHelpers.safeEquals(identifier2, ownerIdentifier);
        }
        return z;
    }
  }
}
