/*
 * Touch listener state holding a dispatcher anchor, an owner, an enabled flag and a pending
 * signal; requireAnchor returns the anchor, or reports onTouchEvent as missing and throws.
 */
package unnamed;

public final class TouchEventDelegate implements TouchListener
{
    public EventDispatcher anchor;
    public Owner owner;
    public boolean enabled;
    public Signal pending;
    
    public final Callback requireAnchor() {
        final EventDispatcher anchor = this.anchor;
        if (anchor == null) {
            SharedHelpers.reportMissing("onTouchEvent");
            throw null;
        }
        return anchor;
    }
}
