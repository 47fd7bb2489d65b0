/*
 * Holds six public, mutable capture-session flags and gives them value semantics: equals compares
 * every field, hashCode folds them into one 31-based value, and toString prints them. toString
 * also prints two settings that no field stores, as a fixed false and a fixed null. The fields are
 * set directly, so an instance used as a hash key must not change after insertion.
 */
package unnamed;

/*
* Camera capture session behaviour flags.
*/
public final class CaptureFlags {
  public boolean abortCapturesOnStop;
  /**
   * equals compares this by reference, and hashCode calls hashCode on it without a null check, so
   * it must be set before hashing.
   */
  public androidx.camera.camera2.pipe.CameraGraph.RepeatingRequestRequirementsBeforeCapture awaitRepeatingRequestBeforeCapture;
  /**
   * Held as a raw int; only toString wraps it as FinalizeSessionOnCloseBehavior(value=...).
   */
  public int finalizeSessionOnCloseBehavior;
  public boolean closeCaptureSessionOnDisconnect;
  public boolean closeCameraDeviceOnClose;
  public boolean enableRestartDelays;

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof CaptureFlags)) {
      return false;
    }
    CaptureFlags flags = (CaptureFlags) other;
    if (this.abortCapturesOnStop != flags.abortCapturesOnStop) {
      return false;
    }
    // Uses != on references, so two flag sets match only if they hold the same instance or both
    // hold null.
    if (this.awaitRepeatingRequestBeforeCapture != flags.awaitRepeatingRequestBeforeCapture) {
      return false;
    }
    if (this.finalizeSessionOnCloseBehavior != flags.finalizeSessionOnCloseBehavior) {
      return false;
    }
    if (this.closeCaptureSessionOnDisconnect != flags.closeCaptureSessionOnDisconnect) {
      return false;
    }
    if (this.closeCameraDeviceOnClose != flags.closeCameraDeviceOnClose) {
      return false;
    }
    return this.enableRestartDelays == flags.enableRestartDelays;
  }

  @Override
  public final int hashCode() {
    // Seeds the hash with the constant hash of false times 31, for the configureBlankSessionOnStop
    // value that toString prints but no field stores.
    int result = HashCombiner.withBoolean(Boolean.hashCode(false) * 31, 31, this.abortCapturesOnStop);
    // 961 = 31 * 31: the always-null awaitRepeatingRequestOnDisconnect only adds one more step
    result = (this.awaitRepeatingRequestBeforeCapture.hashCode() + result) * 961;
    // The nesting of these calls fixes the order in which the fields enter the hash; reordering
    // them changes hash values but not equality.
    result = HashCombiner.withBoolean(HashCombiner.withBoolean(Formatter2.hashInt(this.finalizeSessionOnCloseBehavior, result, 31), 31, this.closeCaptureSessionOnDisconnect), 31, this.closeCameraDeviceOnClose);
    // The last field is added without a further multiply.
    return Boolean.hashCode(this.enableRestartDelays) + result;
  }

  @Override
  public final java.lang.String toString() {
    // configureBlankSessionOnStop and awaitRepeatingRequestOnDisconnect are written as literals,
    // not read from fields.
    return "Flags(configureBlankSessionOnStop=false, abortCapturesOnStop=" + this.abortCapturesOnStop + ", awaitRepeatingRequestBeforeCapture=" + this.awaitRepeatingRequestBeforeCapture + ", awaitRepeatingRequestOnDisconnect=" + null + ", finalizeSessionOnCloseBehavior=" + "FinalizeSessionOnCloseBehavior(value=" + this.finalizeSessionOnCloseBehavior + ")" + ", closeCaptureSessionOnDisconnect=" + this.closeCaptureSessionOnDisconnect + ", closeCameraDeviceOnClose=" + this.closeCameraDeviceOnClose + ", enableRestartDelays=" + this.enableRestartDelays + ")";
  }
}
