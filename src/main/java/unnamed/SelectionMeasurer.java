package unnamed;

/**
 * Reports the offsets and directional bounds of a selection within a given Context2.
 */
public interface SelectionMeasurer {

    int getStartOffset(Context2 context);

    int getEndOffset(Context2 context);

    int getStartBounds(Context2 context, DirectionMode direction);

    int getEndBounds(Context2 context, DirectionMode direction);
}
