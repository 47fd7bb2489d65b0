/*
 * A mutable CreationExtras that starts with a copy of another extras object's entries and answers
 * get from its own map; the no-argument form copies the empty instance.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class CopiedMap extends androidx.lifecycle.viewmodel.CreationExtras {
	@Override
	public final Object get(androidx.lifecycle.viewmodel.CreationExtras.Key key) {
		return getExtras$lifecycle_viewmodel_release().get(key);
	}

	public CopiedMap(androidx.lifecycle.viewmodel.CreationExtras source) {
		super();
		// getClass throws NullPointerException on a null source before anything is copied.
		source.getClass();
		java.util.Map sourceEntries = source.getExtras$lifecycle_viewmodel_release();
		getExtras$lifecycle_viewmodel_release().putAll(sourceEntries);
	}

	public CopiedMap() {
		this(androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE);
	}
}
