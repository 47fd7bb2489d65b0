/*
 * Abstract base that adds nothing to kotlinx serialization's SerialDescriptor.
 */
package unnamed;

public abstract class AbstractDataHolder implements kotlinx.serialization.descriptors.SerialDescriptor {}
