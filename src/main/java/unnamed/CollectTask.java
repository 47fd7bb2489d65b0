/*
 * Runs one of two Compose foundation text-gesture detectors as a coroutine body, reporting to the
 * observer. invokeSuspend looks the detector up by name through reflection and calls it with this
 * object as its continuation. When that call suspends, it hands back the suspend marker, and the
 * later resume finishes with Unit.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import androidx.compose.foundation.text.LongPressTextDragObserverKt;
import androidx.compose.foundation.text.TextDragObserver;
import androidx.compose.ui.input.pointer.PointerInputScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The two gesture jobs of NetworkJobCoroutine case 3 (Compose foundation's
 * detectDownAndDragGesturesWithObserver): kind 1 detects the press and release, kind 2 the drag.
 * Both detectors are private to the library and are called through its own accessors.
 */
public final class CollectTask extends SuspendLambda implements Function2<Object, Object, Object> {
    private final PointerInputScope collector;
    private final TextDragObserver sink;
    private final byte kind;
    /**
     * 0 before the detector starts and 1 afterwards, so a resume never starts it twice.
     */
    private int label;

    public CollectTask(PointerInputScope collector, TextDragObserver sink, Continuation continuation, byte kind) {
        super(2, continuation);
        this.collector = collector;
        this.sink = sink;
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each invoke gets a fresh instance with label 0, carrying over the scope, observer and
        // kind.
        return new CollectTask(collector, sink, continuation, kind);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CollectTask) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        if (label == 0) {
            label = 1;
            // Only kind 1 picks the pre-drag detector; any other value, not just 2, picks the drag
            // detector.
            String name = kind == 1 ? "access$detectPreDragGesturesWithObserver" : "access$detectDragGesturesWithObserver";
            try {
                Method detector = LongPressTextDragObserverKt.class.getMethod(name, PointerInputScope.class, TextDragObserver.class, Continuation.class);
                Object result = detector.invoke(null, collector, sink, this);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the detector's own exception;
                // lookup failures instead become IllegalStateException.
                throw rethrow(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * The unchecked cast lets any Throwable escape undeclared; it always throws, and the return
     * type only allows "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
