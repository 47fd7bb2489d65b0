/*
 * Resolves a typeface request to a TypefaceResult through a shared cache. loadTypeface adjusts the
 * weight with fontFamilyResolver, builds a TypefaceRequest and calls loadTypefaceCached. That
 * method returns a cacheable cached result under the cache lock and drops a non-cacheable one. It
 * then loads from platform typefaces outside the lock and stores the new result only if the slot
 * is still empty.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.invoke.VarHandle;

public final class TypefaceLoader implements Size2 {

   public HostRoutes fontCache;

   public DrawResultHolder typefaceRequestLoader;

   public FontWeightAdjuster fontFamilyResolver;

   public final TypefaceResult loadTypefaceCached(TypefaceRequest request) {
      HostRoutes cache = fontCache;
      synchronized ((SyncLock) cache.lock) {
         TypefaceResult cached = (TypefaceResult) ((TypefaceCache) cache.cache).get(request);
         if (cached != null) {
            // Only cacheable hits are returned; a non-cacheable one is removed and loaded again
            // below.
            if (cached.cacheable) {
               return cached;
            }

            TypefaceCache entries = (TypefaceCache) cache.cache;
            synchronized (entries.lock) {
               EntryMap entryMap = entries.entries;
               Object removed = entryMap.map.remove(request);
               if (removed != null) {
                  // size drops only when remove actually found an entry, so the count stays in
                  // line with the map.
                  entries.size--;
               }
            }
         }
      }

      TypefaceResult result;
      // The lock is not held while loading, so two callers with the same request may both load it.
      try {
         FontFamilySpec family = request.fontFamily;
         int style = request.style;
         FontWeight weight = request.fontWeight;
         result = null;
         load: {
            Typeface typeface;
            // A null family or a DefaultFontFamily loads the platform default at the given weight
            // and style. A NamedFontFamily loads by its name, and any other family type leaves
            // result null.
            if (family != null && !(family instanceof DefaultFontFamily)) {
               if (!(family instanceof NamedFontFamily)) {
                  break load;
               }
               NamedFontFamily named = (NamedFontFamily) family;
               typeface = PlatformTypefaces.create(named.familyName, weight, style);
            } else {
               typeface = PlatformTypefaces.create(null, weight, style);
            }
            result = new TypefaceResult();
            result.typeface = typeface;
            result.cacheable = true;
            VarHandle.storeStoreFence();
         }
         if (result == null) {
            // This is thrown inside the try, so the catch rewraps it as the cause of a second
            // IllegalStateException with the same message.
            throw new IllegalStateException("Could not load font");
         }
      } catch (Exception e) {
         throw new IllegalStateException("Could not load font", e);
      }

      synchronized ((SyncLock) cache.lock) {
         // If another caller stored a result first, that entry is kept, and this call still
         // returns its own result.
         if (((TypefaceCache) cache.cache).get(request) == null && result.cacheable) {
            ((TypefaceCache) cache.cache).put(request, result);
         }
      }
      return result;
   }

   public final TypefaceResult loadTypeface(FontFamilySpec family, FontWeight weight, int style, int options) {
      FontWeightAdjuster adjuster = fontFamilyResolver;
      FontWeight adjusted = adjuster.adjust(weight);
      return loadTypefaceCached(new TypefaceRequest(family, adjusted, style, options, null));
   }
}
