/*
 * Holds the suspended state of a Flow collection between resumptions; each resumption records the
 * result and calls the owner's collect again with this object.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.Flow;

public final class FlowCollectionContinuation extends ContinuationImpl {
    public Flow receiver;
    public Object step;
    public Object scope;
    public Object state;
    public int label;
    public Object savedValue;
    public Object result;
    public final Flow owner;

    public FlowCollectionContinuation(Flow owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the top bit of label and keeps its lower bits, so collect can tell a
        // resumption from a first call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
