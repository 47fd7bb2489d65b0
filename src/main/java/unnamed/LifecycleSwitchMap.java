/*
 * Lookup table for switch statements over lifecycle events. It maps each Lifecycle.Event ordinal
 * to a case number, from 1 for ON_CREATE to 7 for ON_ANY, in the order listed.
 */
package unnamed;

public abstract class LifecycleSwitchMap {

  /**
   * Indexed by ordinal; any event not listed keeps the value 0.
   */
  public static final int[] $SwitchMap$unnamed$LifecycleEvent;

  static {
    int[] iArr = new int[androidx.lifecycle.Lifecycle.Event.values().length];
    // Each NoSuchFieldError catch means that a constant missing at run time leaves its slot at 0
    // instead of failing class initialisation.
    try {
      iArr[androidx.lifecycle.Lifecycle.Event.ON_CREATE.ordinal()] = 1;
    } catch (NoSuchFieldError unused) {
    }
    try {
      iArr[androidx.lifecycle.Lifecycle.Event.ON_STOP.ordinal()] = 2;
    } catch (NoSuchFieldError unused2) {
    }
    try {
      iArr[androidx.lifecycle.Lifecycle.Event.ON_START.ordinal()] = 3;
    } catch (NoSuchFieldError unused3) {
    }
    try {
      iArr[androidx.lifecycle.Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
    } catch (NoSuchFieldError unused4) {
    }
    try {
      iArr[androidx.lifecycle.Lifecycle.Event.ON_RESUME.ordinal()] = 5;
    } catch (NoSuchFieldError unused5) {
    }
    try {
      iArr[androidx.lifecycle.Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
    } catch (NoSuchFieldError unused6) {
    }
    try {
      iArr[androidx.lifecycle.Lifecycle.Event.ON_ANY.ordinal()] = 7;
    } catch (NoSuchFieldError unused7) {
    }
    $SwitchMap$unnamed$LifecycleEvent = iArr;
  }
}
