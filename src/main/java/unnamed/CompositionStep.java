/*
 * Declares a node step that maps an input using a Density.
 */
package unnamed;

public interface CompositionStep extends androidx.compose.ui.node.DelegatableNode {
    Object applyTo(androidx.compose.ui.unit.Density density, Object input);
}
