/*
 * Continuation that re-enters owner.collect when resumed. invokeSuspend stores the incoming result
 * and sets the sign bit of label while keeping its lower bits. It then calls collect with a null
 * collector and this continuation, and reports COROUTINE_SUSPENDED whatever collect returned.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.Flow;

public final class ResumableContinuation
        extends ContinuationImpl {
    public int label;
    public final Flow owner;
    public Object result;

    public ResumableContinuation(Flow owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        this.owner.collect(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
