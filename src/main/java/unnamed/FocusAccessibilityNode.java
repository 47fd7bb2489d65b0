/*
 * Fills accessibility info for the view: it is focusable only while the node is attached and the
 * view has something focusable, and when a descendant holds focus the screen bounds come from that
 * descendant's focus rectangle.
 */
package unnamed;

import android.view.View;

public final class FocusAccessibilityNode extends AccessibilityBase implements FocusInfoProvider {
    @Override
    public final void onInitializeAccessibilityNodeInfo(NodeInfo nodeInfo) {
        View findView = SerializerFactory.findView(this);
        nodeInfo.setFocusable(node.isAttached && SerializerFactory.findView(this).hasFocusable());
        View findFocus = findView.findFocus();
        if (findFocus != null) {
            nodeInfo.setBoundsInScreen(FocusUtils.relativeRect(findFocus, findView));
        }
    }
}
