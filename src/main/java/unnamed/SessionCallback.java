package unnamed;

/**
 * Marker interface with no members of its own beyond ImmutableMapMarker.
 */
public interface SessionCallback extends ImmutableMapMarker {
}
