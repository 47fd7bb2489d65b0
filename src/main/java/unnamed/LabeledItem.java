/*
 * Base type whose string form is its label field, so toString returns null until a label is
 * assigned.
 */
package unnamed;

public abstract class LabeledItem {
    
    public String label;
    
    @Override
    public String toString() {
        return label;
    }
}
