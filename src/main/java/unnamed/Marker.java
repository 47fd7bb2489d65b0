package unnamed;

/** Marker interface. */
public interface Marker extends kotlin.reflect.KCallable {}
