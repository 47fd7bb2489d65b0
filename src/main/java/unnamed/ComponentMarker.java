package unnamed;

/**
 * Adds no members to Marker2.
 */
public interface ComponentMarker extends Marker2 {
}
