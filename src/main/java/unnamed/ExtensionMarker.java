/*
 * Empty interface that only extends Kotlin's KMappedMarker, so implementers carry that marker
 * type.
 */
package unnamed;

public interface ExtensionMarker extends kotlin.jvm.internal.markers.KMappedMarker
{
}
