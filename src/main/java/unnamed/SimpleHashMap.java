/*
 * A raw HashMap subclass that adds no fields or behaviour.
 */
package unnamed;

import java.util.HashMap;

public final class SimpleHashMap extends HashMap {
}
