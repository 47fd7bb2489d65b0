/*
 * Function reference to lockWithoutOwner that locks a Mutex with a null owner from coroutine code.
 * invoke takes the mutex and a continuation. It returns COROUTINE_SUSPENDED when locking has to
 * wait, and Unit otherwise. lockWithoutOwnerRef is the one shared instance. Its constructor
 * arguments give arity 2, the owning class, the name and the JVM signature of the referenced
 * function.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class LockWithoutOwnerFunction extends FunctionReferenceImpl implements Function2 {
    public static final LockWithoutOwnerFunction lockWithoutOwnerRef = new LockWithoutOwnerFunction(2, MutexKt.class, "lockWithoutOwner",
            "lockWithoutOwner(Lkotlinx/coroutines/sync/Mutex;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 1);

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object lock = ((Mutex) obj).lock(null, (Continuation) obj2);
        if (lock == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return lock;
        }
        return Unit.INSTANCE;
    }

    public LockWithoutOwnerFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
