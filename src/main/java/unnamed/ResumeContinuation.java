/*
 * Continuation that resumes a suspended collect on owner. invokeSuspend stores the resumed result,
 * sets the sign bit of label, and calls owner.collect again with a null collector and this same
 * object as the continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.Flow;

public final class ResumeContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final Flow owner;

    public ResumeContinuation(Flow owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // ORing in the sign bit leaves the lower bits of label unchanged.
        this.label |= Integer.MIN_VALUE;

        return this.owner.collect(null, this);
    }
}
