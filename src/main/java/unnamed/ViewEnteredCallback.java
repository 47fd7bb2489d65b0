/*
 * Tells the platform AutofillManager that a virtual child of the host view, identified by viewId,
 * has been entered, building its bounds Rect from four boxed numbers.
 */
package unnamed;

import android.graphics.Rect;
import android.view.autofill.AutofillManager;

public final class ViewEnteredCallback extends ByteCodeBase implements QuadFunction {
    public final AutofillHost owner;
    public final int viewId;

    public ViewEnteredCallback(AutofillHost owner, int viewId) {
        super(4);
        this.owner = owner;
        this.viewId = viewId;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2, Object p3) {
        // Arguments are left, top, right and bottom in that order; any Number is accepted and
        // truncated by intValue, so 12.7f becomes 12.
        int left = ((Number) p0).intValue();
        int top = ((Number) p1).intValue();
        int right = ((Number) p2).intValue();
        int bottom = ((Number) p3).intValue();
        AutofillHost host = owner;
        AutofillManagerHolder request = host.managerHolder;
        SessionCore session = host.view;
        Rect bounds = new Rect(left, top, right, bottom);
        ((AutofillManager) request.manager).notifyViewEntered(session, viewId, bounds);
        return Unit.INSTANCE;
    }
}
