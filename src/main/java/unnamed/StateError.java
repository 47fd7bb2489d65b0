/*
 * Value object that wraps an integer error code; two instances are equal when their codes match.
 */
package unnamed;

public final class StateError {
  public int code;

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof StateError)) return false;

    StateError other = (StateError) obj;
    return code == other.code;
  }

  @Override
  public final int hashCode() {
    // Mixes the code with 1000003 twice; code 0, for example, gives 1000003 squared wrapped to an
    // int.
    return (code ^ 1000003) * 1000003;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("StateError{code=").append(code).append(", cause=null}");
    return sb.toString();
  }
}
