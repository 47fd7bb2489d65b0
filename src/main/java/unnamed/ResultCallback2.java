/*
 * Callback receiving a Compose semantics property key with an untyped value.
 */
package unnamed;

public interface ResultCallback2 {

   void accept(androidx.compose.ui.semantics.SemanticsPropertyKey result, Object value);
}
