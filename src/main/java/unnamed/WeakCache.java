/*
 * Shared map whose keys are held weakly, with every single call synchronized on one lock.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class WeakCache {
    public static final Map cache;
    
    static {
        cache = Collections.synchronizedMap(new WeakHashMap<>());
    }
}
