/*
 * Immutable value holding the ae, af and awb modes, the flash mode, three region lists and three
 * lock flags. Equality compares all ten fields pairwise through se1.k. The hash combines them with
 * multiplier 31, and toString prints them under the name State3A.
 */
package unnamed;

import java.util.List;

public final class Camera3AState {
  public final i5 aeMode;
  public final j5 afMode;
  public final rl awbMode;
  public final av0 flashMode;
  public final List aeRegions;
  public final List afRegions;
  public final List awbRegions;
  public final Boolean aeLock;
  public final Boolean afLock;
  public final Boolean awbLock;

  public Camera3AState(
    i5 aeMode,
    j5   afMode,
    rl  awbMode,
    av0 flashMode,
    List aeRegions,
    List afRegions,
    List awbRegions,
    Boolean aeLock,
    Boolean afLock,
    Boolean awbLock
  ) {
    this.aeMode = aeMode;
    this.afMode = afMode;
    this.awbMode = awbMode;
    this.flashMode = flashMode;
    // The region lists are stored as given rather than copied, so later changes to a caller's list
    // show through here and in equals and hashCode.
    this.aeRegions = aeRegions;
    this.afRegions = afRegions;
    this.awbRegions = awbRegions;
    this.aeLock = aeLock;
    this.afLock = afLock;
    this.awbLock = awbLock;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;

    if (!(other instanceof Camera3AState)) return false;
    final var that = (Camera3AState) other;

    // Fields are compared in declaration order, and the first mismatch returns false.
    if (!se1.k(this.aeMode, that.aeMode)) return false;
    if (!se1.k(this.afMode, that.afMode)) return false;
    if (!se1.k(this.awbMode, that.awbMode)) return false;
    if (!se1.k(this.flashMode, that.flashMode)) return false;
    if (!se1.k(this.aeRegions, that.aeRegions)) return false;
    if (!se1.k(this.afRegions, that.afRegions)) return false;
    if (!se1.k(this.awbRegions, that.awbRegions)) return false;
    if (!se1.k(this.aeLock, that.aeLock)) return false;
    if (!se1.k(this.afLock, that.afLock)) return false;
    return se1.k(this.awbLock, that.awbLock);
  }

  @Override
  public int hashCode() {
    // The four mode fields are hashed by their int field a rather than by the object, and a null
    // in any field contributes 0. For example, aeMode.a = 1, afMode.a = 2 and everything else null
    // give 1 * 31 + 2 = 33 after two steps, then eight more multiplications by 31.
    int result = (aeMode == null ? 0 : Integer.hashCode(aeMode.a));
    result = 31 * result + (afMode == null ? 0 : Integer.hashCode(afMode.a));
    result = 31 * result + (awbMode == null ? 0 : Integer.hashCode(awbMode.a));
    result = 31 * result + (flashMode == null ? 0 : Integer.hashCode(flashMode.a));
    result = 31 * result + (aeRegions == null ? 0 : aeRegions.hashCode());
    result = 31 * result + (afRegions == null ? 0 : afRegions.hashCode());
    result = 31 * result + (awbRegions == null ? 0 : awbRegions.hashCode());
    result = 31 * result + (aeLock == null ? 0 : aeLock.hashCode());
    result = 31 * result + (afLock == null ? 0 : afLock.hashCode());
    return 31 * result + (awbLock == null ? 0 : awbLock.hashCode());
  }

  @Override
  public String toString() {
    // The printed name is State3A, not the class name.
    return "State3A(aeMode=" + this.aeMode +
        ", afMode=" + this.afMode +
        ", awbMode=" + this.awbMode +
        ", flashMode=" + this.flashMode +
        ", aeRegions=" + this.aeRegions +
        ", afRegions=" + this.afRegions +
        ", awbRegions=" + this.awbRegions +
        ", aeLock=" + this.aeLock +
        ", afLock=" + this.afLock +
        ", awbLock=" + this.awbLock + ")";
  }
}
