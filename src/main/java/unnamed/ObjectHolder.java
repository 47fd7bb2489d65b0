/*
 * Mutable box with one public Object slot, for sharing a value by reference.
 */
package unnamed;

public final class ObjectHolder {
   public Object value;
}
