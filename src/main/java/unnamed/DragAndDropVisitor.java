/*
 * Traversal callback whose behaviour depends on kind, which is fixed by the constructor used. Kind
 * 0 visits DragEvent2 nodes at the start of a session: for an inactive node it skips the subtree,
 * and for an active node it resets selfReference to null, logging a warning if it was already set.
 * Kind 1 visits DragSession nodes and cancels the traversal at the first cancelled one, turning
 * off the shared state's enabled flag.
 */
package unnamed;

public final class DragAndDropVisitor extends ByteCodeBase implements Callback {

  public final byte kind;

  public final TraversalState state;

  public DragAndDropVisitor(TraversalState traversalState) {
    super(1);
    this.kind = 1;
    this.state = traversalState;
  }

  @Override // unnamed.Callback
  public final Object invoke(Object obj) {
    byte b = this.kind;
    TraversalState traversalState = this.state;
    switch (b) {
      case 0:
        DragEvent2 dragEvent2 = (DragEvent2) obj;
        if (!dragEvent2.active) {
          return TraversalResult.SkipSubtreeAndContinueTraversal;
        }
        if (dragEvent2.selfReference != null) {
          Logger.warn("DragAndDropTarget self reference must be null at the start of a drag and drop session");
        }
        dragEvent2.selfReference = null;
        traversalState.enabled = traversalState.enabled;
        return TraversalResult.ContinueTraversal;
      default:
        // A session that is not cancelled lets the traversal go on with the state unchanged.
        if (!((DragSession) obj).cancelled) {
          return TraversalResult.ContinueTraversal;
        }
        traversalState.enabled = false;
        return TraversalResult.CancelTraversal;
    }
  }

  public DragAndDropVisitor(Context3 context3, DragEvent2 dragEvent2, TraversalState traversalState) {
    super(1);
    this.kind = 0;
    this.state = traversalState;
  }
}
