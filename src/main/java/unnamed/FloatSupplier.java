/*
 * Single-method interface for anything that gives a float fraction on demand.
 */
package unnamed;

public interface FloatSupplier {
   float getFraction();
}
