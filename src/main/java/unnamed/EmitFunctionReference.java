/*
 * Adapts FlowCollector.emit to a three-argument Function3. invoke casts its arguments to a
 * collector, a value and a continuation and returns whatever emit returns; for a suspending call
 * that may be the coroutine suspension marker rather than a result.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmitFunctionReference extends FunctionReferenceImpl implements Function3 {
    public static final EmitFunctionReference emitReference;

    public EmitFunctionReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return ((FlowCollector) p1).emit(p2, (Continuation) p3);
    }

    static {
        // The single shared instance; arity 3 counts the collector receiver plus emit's two
        // parameters.
        EmitFunctionReference reference = new EmitFunctionReference(3, FlowCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
        emitReference = reference;
    }
}
