package unnamed;

import java.util.LinkedHashMap;

public final class CopiedMap extends ExtrasMap {
	@Override
	public final Object get(ExtrasKey key) {
		return entries.get(key);
	}

	/**
	 * Copies the source's entries at construction; later changes to the source are not seen here.
	 */
	public CopiedMap(ExtrasMap source) {
		super();
		source.getClass();
		LinkedHashMap sourceEntries = source.entries;
		entries.putAll(sourceEntries);
	}

	public CopiedMap() {
		this(EmptyExtras.INSTANCE);
	}
}
