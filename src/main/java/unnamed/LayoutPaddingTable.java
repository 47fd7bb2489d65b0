/*
 * Static tables of inset types, plus a helper that writes packed padding into constraints.
 * paddingMap keys eight inset types by the single-bit values 1 to 128. paddingArray lists nine
 * types in its own order and adds waterfall, which has no map key.
 */
package unnamed;

public abstract class LayoutPaddingTable {
    public static final IntKeyedMap paddingMap;
    public static final InsetType[] paddingArray;

    static {
        IntKeyedMap map = new IntKeyedMap(8);
        InsetType.Companion.getClass();
        InsetType[] types = new InsetType[9];
        map.put(1, types[0] = InsetTypes.statusBars);
        map.put(2, types[1] = InsetTypes.navigationBars);
        map.put(4, types[2] = InsetTypes.captionBar);
        ValueInsetType ime = InsetTypes.ime;
        map.put(8, ime);
        ValueInsetType systemGestures = InsetTypes.systemGestures;
        map.put(16, systemGestures);
        ValueInsetType mandatorySystemGestures = InsetTypes.mandatorySystemGestures;
        map.put(32, mandatorySystemGestures);
        ValueInsetType tappableElement = (ValueInsetType) (types[3] = InsetTypes.tappableElement);
        types[4] = systemGestures;
        types[5] = mandatorySystemGestures;
        types[6] = ime;
        map.put(64, tappableElement);
        ValueInsetType displayCutout = InsetTypes.displayCutout;
        map.put(128, displayCutout);
        paddingMap = map;
        types[7] = InsetTypes.waterfall;
        types[8] = displayCutout;
        paddingArray = types;
    }

    // Unpacks four 16-bit values (left, top, right, bottom) from the packed long; right and bottom are measured from the given sizes.
    public static final void applyPadding(ConstraintSink obstacle, EdgeKeys padding, long color, int paddingSize, int paddingLink) {
        // A value of -1L, with all bits set, leaves obstacle untouched. Otherwise, for example,
        // 0x0001000200030004 with paddingSize 100 and paddingLink 50 sets left 1, top 2, right 97
        // and bottom 46.
        if (!PackedValues.areEqual(color, -1L)) {
            obstacle.set(padding.left, (int) (color >>> 48 & 0xffffL));
            obstacle.set(padding.top, (int) (color >>> 32 & 0xffffL));
            obstacle.set(padding.right, paddingSize - (int) (color >>> 16 & 0xffffL));
            obstacle.set(padding.bottom, paddingLink - (int) (color & 0xffffL));
        }

    }
}
