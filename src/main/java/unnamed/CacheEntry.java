/*
 * Immutable value holding a domain list, a size and a modification time, compared and hashed by
 * all three fields.
 */
package unnamed;

import java.util.List;

public final class CacheEntry {
  public final List domains;
  public final long size;
  public final long modified;

  public CacheEntry(List domains, long size, long modified) {
    this.domains = domains;
    this.size = size;
    this.modified = modified;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof CacheEntry) {
        CacheEntry other = (CacheEntry) obj;
        if (domains.equals(other.domains) && size == other.size && modified == other.modified) {
          return true;
        }
      }
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    // Uses the usual 31-multiplier mix: a domains hash of 1, size 2 and modified 3 give
    // (1*31+2)*31+3 = 1026. A null domains list throws here and in equals.
    int h = domains.hashCode() * 31;
    int mixed = (h + Long.hashCode(size)) * 31;
    return Long.hashCode(modified) + mixed;
  }

  @Override
  public final String toString() {
    return "Entry(domains=" + domains + ", size=" + size + ", modified=" + modified + ")";
  }
}
