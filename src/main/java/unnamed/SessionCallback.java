/*
 * Declares no members; it only adds Kotlin's KMappedMarker to implementers.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;

public interface SessionCallback extends KMappedMarker {
}
