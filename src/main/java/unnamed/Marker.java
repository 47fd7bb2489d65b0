package unnamed;

/** Marker interface. */
public interface Marker extends ParentMarker {}
