/*
 * Holds a value, a node head, an entry map and a volatile version counter.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class CacheEntry2 {

	public Object value;

	public Node head;

	public LinkedHashMap entries;

	public volatile int version;

}
