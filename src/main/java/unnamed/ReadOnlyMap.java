/*
 * Presents a MapStorage as a java.util.Map. Lookups, size, emptiness, equality, hashing and
 * toString go to that storage, and every mutating method throws UnsupportedOperationException. The
 * entry, key and value views are built on first request and cached in fields. A store-store fence
 * before each cache write makes the view's storage field visible to other threads before the
 * cached reference itself.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Map;

/*
* Read-only Map view over a MapStorage; every mutating call throws.
*/
public final class ReadOnlyMap implements Map<Object, Object>, ImmutableMapMarker {
  /**
   * The three view fields stay null until entrySet, keySet or values is first called.
   */
  public MapSetView entrySetView;
  public MapSetView keySetView;
  public MapValuesView valuesView;
  /**
   * Backing storage for every read; it must be set before any method other than the throwing
   * mutators is called.
   */
  public MapStorage delegate;

  @Override
  public final void clear() {
    // Throws unconditionally, even when the map is already empty or the call would change nothing.
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final Object compute(Object key, java.util.function.BiFunction<? super Object, ? super Object, ? extends Object> remappingFunction) {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final Object computeIfAbsent(Object key, java.util.function.Function<? super Object, ? extends Object> mappingFunction) {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final Object computeIfPresent(Object key, java.util.function.BiFunction<? super Object, ? super Object, ? extends Object> remappingFunction) {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final boolean containsKey(Object key) {
    return this.delegate.hasKey(key);
  }

  @Override
  public final boolean containsValue(Object value) {
    return this.delegate.hasValue(value);
  }

  @Override
  public final java.util.Set<java.util.Map.Entry<Object, Object>> entrySet() {
    // Fast path: a view built earlier is returned as is. Two threads racing past this check can
    // each build and return a separate view over the same storage.
    MapSetView view = this.entrySetView;
    if (view != null) {
      return view;
    }
    MapStorage storage = this.delegate;
    // The byte argument marks this as the entry view (0), as opposed to the key view (1) that
    // keySet builds from the same class.
    view = new MapSetView((byte) 0);
    view.storage = storage;
    // Orders the storage write before the publishing write, so a thread reading the cached field
    // without a lock does not get a view whose storage is still unset.
    VarHandle.storeStoreFence();
    this.entrySetView = view;
    return view;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // Needs the exact class ReadOnlyMap, not just any Map, so this never equals another Map type
    // holding the same entries. Matching instances are then compared through their storages'
    // equals.
    if (other != null && ReadOnlyMap.class == other.getClass() && this.delegate.equals(((ReadOnlyMap) other).delegate)) {
      return true;
    }
    return false;
  }

  @Override
  public final Object get(Object key) {
    return this.delegate.lookup(key);
  }

  @Override
  public final int hashCode() {
    // Reuses the storage's hash, which fits equals, since equal maps have equal storages.
    return this.delegate.hashCode();
  }

  @Override
  public final boolean isEmpty() {
    // Emptiness is asked of the storage rather than worked out from size.
    return this.delegate.hasNoEntries();
  }

  @Override
  public final java.util.Set<Object> keySet() {
    MapSetView view = this.keySetView;
    if (view != null) {
      return view;
    }
    MapStorage storage = this.delegate;
    view = new MapSetView((byte) 1);
    view.storage = storage;
    VarHandle.storeStoreFence();
    this.keySetView = view;
    return view;
  }

  @Override
  public final Object merge(Object key, Object value, java.util.function.BiFunction<? super Object, ? super Object, ? extends Object> remappingFunction) {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final Object put(Object key, Object value) {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final void putAll(java.util.Map<? extends Object, ? extends Object> from) {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final Object putIfAbsent(Object key, Object value) {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final Object remove(Object key) {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final Object replace(Object key, Object value) {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final void replaceAll(java.util.function.BiFunction<? super Object, ? super Object, ? extends Object> function) {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final int size() {
    // Reads the storage's entryCount field directly, with no method call.
    return this.delegate.entryCount;
  }

  @Override
  public final String toString() {
    return this.delegate.toString();
  }

  @Override
  public final java.util.Collection<Object> values() {
    MapValuesView view = this.valuesView;
    if (view != null) {
      return view;
    }
    MapStorage storage = this.delegate;
    // The values view uses its own class, MapValuesView, so its byte of 1 is separate from the key
    // view's 1.
    view = new MapValuesView((byte) 1);
    view.storage = storage;
    // Same publication ordering as in entrySet.
    VarHandle.storeStoreFence();
    this.valuesView = view;
    return view;
  }

  @Override
  public final boolean remove(Object key, Object value) {
    // Like the other mutators, this throws whatever the arguments, even for an absent key.
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  @Override
  public final boolean replace(Object key, Object oldValue, Object newValue) {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
