/*
 * Takes four Number arguments, left, top, right and bottom, passes them to ViewStructure.setDimens
 * on the captured structure, and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

import android.view.ViewStructure;

public final class ViewDimensionsSetter extends Lambda implements Function4 {
    public final ViewStructure structure;

    public ViewDimensionsSetter(ViewStructure viewStructure) {
        super(4);
        this.structure = viewStructure;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        int intValue = ((Number) obj).intValue();
        int intValue2 = ((Number) obj2).intValue();
        int intValue3 = ((Number) obj3).intValue();
        int intValue4 = ((Number) obj4).intValue();
        // setDimens takes left, top, scroll x, scroll y, width and height. Scroll is passed as 0,
        // and the size is each difference, so (10, 20, 110, 70) gives width 100 and height 50.
        this.structure.setDimens(intValue, intValue2, 0, 0, intValue3 - intValue, intValue4 - intValue2);
        return Unit.INSTANCE;
    }
}
