/*
 * Measures one list item by index and wraps the result in an fm1 along with its key, content type,
 * spacing and alignment. Placeables come from a per-index cache. Otherwise they are measured from
 * slot measurables, which come from a second per-index cache or from composing the item's content
 * through the factory c. The sizes in the fm1 are then totalled from the placeables.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;

public final class cm1 {
    public vz1 a;
    public zl1 b;
    public gl1 c;
    public long d;
    public gl1 e;
    public int f;
    public int g;
    public v5 h;
    public int i;
    public int j;
    public long k;
    public nm1 l;

    public final fm1 a(int index, long constraints) {
        zl1 keyLookup = this.b;
        Object key = keyLookup.d(index);
        Object contentType = keyLookup.b(index);

        gl1 itemFactory = this.c;
        vz1 listCache = this.a;
        // This cache is keyed by index alone, so a later call with different constraints gets the
        // earlier placeables.
        List measuredPlaceables = (List) listCache.b(index);
        if (measuredPlaceables == null) {
            zl1 slotsLookup = itemFactory.W;
            vz1 slotsCache = itemFactory.X;
            List slotMeasurables = (List) slotsCache.b(index);
            if (slotMeasurables == null) {
                Object slotKey = slotsLookup.d(index);
                Object slotContentType = slotsLookup.b(index);
                // Composition happens only when neither cache holds the index, and the measurables
                // are stored so later measurements skip it.
                f11 content = itemFactory.U.a(index, slotKey, slotContentType);
                slotMeasurables = itemFactory.V.H(content, slotKey);
                slotsCache.h(index, slotMeasurables);
            }

            int size = slotMeasurables.size();
            ArrayList slotPlaceables = new ArrayList(size);
            measuredPlaceables = slotPlaceables;
            for (int slotInd = 0; slotInd < size; slotInd++) {
                slotPlaceables.add(((mv1) slotMeasurables.get(slotInd)).e(constraints));
            }
            listCache.h(index, measuredPlaceables);
        }

        // The last item gets no trailing spacing.
        int spacingValue = index == this.f - 1 ? 0 : this.g;
        v5 alignment = this.h;
        jj1 layoutDirection = this.e.V.getLayoutDirection();
        long itemConstraints = this.k;
        bl1 stateLookup = this.l.o;

        fm1 result = new fm1();
        result.a = index;
        result.b = measuredPlaceables;
        result.c = alignment;
        result.d = layoutDirection;
        result.e = spacingValue;
        result.f = itemConstraints;
        result.g = key;
        result.h = contentType;
        result.i = stateLookup;
        result.o = Integer.MIN_VALUE;

        int size = measuredPlaceables.size();
        int itemMainAxisSize = 0;
        int itemCrossAxisSize = 0;
        for (int placeableInd = 0; placeableInd < size; placeableInd++) {
            ig2 placeable = (ig2) measuredPlaceables.get(placeableInd);
            // V values are summed and the cross size is the largest U; for example, V of 10 and 20
            // with U of 30 and 40 give 30 and 40.
            itemMainAxisSize += placeable.V;
            itemCrossAxisSize = Math.max(itemCrossAxisSize, placeable.U);
        }
        result.k = itemMainAxisSize;
        int mainAxisSizeWithSpacing = itemMainAxisSize + result.e;
        // Negative spacing can push the total below zero, in which case it clamps to 0; for
        // example, size 10 with spacing -15 gives 0.
        result.l = mainAxisSizeWithSpacing >= 0 ? mainAxisSizeWithSpacing : 0;
        result.m = itemCrossAxisSize;
        // Two ints are reserved for each placeable.
        result.p = new int[result.b.size() * 2];

        VarHandle.storeStoreFence();

        return result;
    }


}
