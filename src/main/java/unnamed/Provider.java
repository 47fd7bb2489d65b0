/*
 * Supplies a Compose ProvidedValue on demand through its single get method.
 */
package unnamed;

import androidx.compose.runtime.ProvidedValue;

public interface Provider {
    ProvidedValue get();
}
