/*
 * Builds a focus-request callback for one host view, and id picks its behaviour. With id 0 it acts
 * only when neither the view found for the owner nor any of its descendants has focus. It then
 * asks that view to take focus in the requested direction, passing the bounds of the active focus
 * node as a hint, and marks the request cancelled when the view refuses. Any other id only looks
 * up the view and returns Unit.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class FocusBoundsCheck extends Lambda implements Action {
    public final byte id;
    public final FocusHost owner;

    public FocusBoundsCheck(FocusHost focusHost, byte b) {
        super(1);
        this.id = b;
        this.owner = focusHost;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                FocusRequest request = (FocusRequest) obj;
                View findView = SerializerFactory.findView(this.owner);
                if (!findView.isFocused() && !findView.hasFocus()) {
                    // The focus owner supplies the root node whose active node gives the hint;
                    // when no active node or bounds exist, rect stays null and focus is requested
                    // without a hint.
                    FocusOwner focusOwner = ((Host) HostResolver.resolve(this.owner)).getFocusOwner();
                    View root = ViewUtils.findRoot(this.owner);
                    Integer direction = FocusUtils.toViewFocusDirection(request.direction);
                    int[] rootLocation = new int[2];
                    root.getLocationOnScreen(rootLocation);
                    int[] viewLocation = new int[2];
                    findView.getLocationOnScreen(viewLocation);
                    FocusNode focusNode = Support.findActiveNode(((FocusOwnerImpl) focusOwner).rootNode);
                    Rect rect = null;
                    Bounds bounds = null;
                    if (focusNode != null) {
                        bounds = Support.boundsOf(focusNode);
                    }
                    // Move the focused bounds from the root's coordinates into this view's coordinates.
                    if (bounds != null) {
                        // Example: bounds.left 10.7 with the root at screen x 0 and the view at x
                        // 100 gives (int)10.7 = 10, then 10 + 0 - 100 = -90; each value is
                        // truncated before the offsets are added.
                        rect = new Rect(((int) bounds.left) + rootLocation[0] - viewLocation[0], ((int) bounds.top) + rootLocation[1] - viewLocation[1], ((int) bounds.right) + rootLocation[0] - viewLocation[0], ((int) bounds.bottom) + rootLocation[1] - viewLocation[1]);
                    }
                    if (!FocusUtils.requestFocusFrom(findView, direction, rect)) {
                        request.cancelled = true;
                    }
                }
                return Unit.INSTANCE;
            default:
                FocusRequest otherRequest = (FocusRequest) obj;
                SerializerFactory.findView(this.owner);
                return Unit.INSTANCE;
        }
    }
}
