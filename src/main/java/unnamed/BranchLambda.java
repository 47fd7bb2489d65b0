/*
 * Bundles several two-argument lambda bodies into one class, picking the body by the opcode byte
 * and casting the owner object to whatever that body needs. Most bodies are composable: arg0 is a
 * Composer and arg1 an int of change flags. Opcode 2 instead compares two transition states, and
 * opcode 4 combines two scopes. The opcode and owner are fixed at construction.
 */
package unnamed;

import java.util.List;

public final class BranchLambda extends ByteCodeBase implements SuspendFunction {
    public final byte opcode;
    public final Object owner;

    /**
     * Both constructors pass 2 to the superclass, matching the two arguments invoke takes.
     */
    public BranchLambda(Emitter owner, int arity, byte opcode) {
        super(2);
        this.opcode = opcode;
        this.owner = owner;
    }

    public BranchLambda(Object owner, byte opcode) {
        super(2);
        this.opcode = opcode;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object arg0, Object arg1) {
        CoroutineMarker marker = CoroutineMarker.SUSPENDED;
        Unit unit = Unit.INSTANCE;
        switch (opcode) {
            case 0: {
                Composer composer = (Composer) arg0;
                int changed = ((Number) arg1).intValue();
                // hasSkips is false only when the low two bits equal 2: changed 6 (binary 110)
                // gives 2 and false, while changed 7 gives 3 and true; bit 0 goes to shouldRun
                // separately.
                boolean hasSkips = (changed & 3) != 2;
                if (composer.shouldRun(changed & 1, hasSkips)) {
                    ((Emitter) owner).emit(0, composer);
                } else {
                    // When shouldRun declines, the group is skipped instead of emitting.
                    composer.skipCurrentGroup();
                }
                return unit;
            }
            case 1: {
                Composer composer = (Composer) arg0;
                int changed = ((Number) arg1).intValue();
                boolean hasSkips = (changed & 3) != 2;
                if (composer.shouldRun(changed & 1, hasSkips)) {
                    // On first composition the slot holds the Empty marker, so ComposerKeys.EMPTY
                    // is stored and reused on later passes.
                    Object s = composer.nextSlot();
                    if (s == EmptyMarker2.Empty) {
                        s = ComposerKeys.EMPTY;
                        composer.updateRememberedValue(s);
                    }
                    // The effect is built from the remembered callback and applied with the
                    // suspend function the owner state currently holds.
                    NodeUtils.applyNode(Effects.createEffect(marker, false, (Callback) s),
                            (SuspendFunction) ((MutableStateValue) owner).getValue(), composer, 0);
                } else {
                    composer.skipCurrentGroup();
                }
                return unit;
            }
            case 2: {
                TransitionState currentState = (TransitionState) arg0;
                TransitionState targetState = (TransitionState) arg1;
                // True only when both states are PostExit and the exit transition's data is not
                // finished.
                boolean result = currentState == TransitionState.PostExit
                        && targetState == TransitionState.PostExit
                        && !((ExitTransition) owner).data.finished;
                return result;
            }
            case 3: {
                Composer composer = (Composer) arg0;
                ((Number) arg1).intValue();
                ((Applier) owner).apply(Coroutines.flags(1), composer);
                return unit;
            }
            case 4: {
                Scope left = (Scope) arg0;
                Scope right = (ScopedValue) arg1;
                Composer composer = (Composer) owner;
                // A ScopeWrapper on the right is replaced by the scope its block returns, after
                // checking the block takes three arguments, and that scope is wrapped with the
                // owner composer before combining.
                if (right instanceof ScopeWrapper) {
                    ComposableLambda lambda = ((ScopeWrapper) right).block;
                    ComposeUtils.requireArity(3, lambda);
                    right = CloseHelper.wrap(composer, (Scope) lambda.invoke(marker, composer, 0));
                }
                return left.combine(right);
            }
            case 5: {
                Composer composer = (Composer) arg0;
                ((Number) arg1).intValue();
                ((Applier2) owner).apply(Coroutines.flags(1), composer);
                return unit;
            }
            case 6: {
                Composer composer = (Composer) arg0;
                int changed = ((Number) arg1).intValue();
                boolean hasSkips = (changed & 3) != 2;
                if (composer.shouldRun(changed & 1, hasSkips)) {
                    // Each block in the owner list gets its own node: an existing node is reused
                    // unless the composer is inserting, its key hash comes from the composer's
                    // group key, then the block runs and the node is ended.
                    for (Object block : (List<?>) owner) {
                        SuspendFunction content = (SuspendFunction) block;
                        int hashCode = Long.hashCode(composer.groupKeyHash);
                        NodeFactory factory = UiNodeCompanion.nodeFactory;
                        composer.startNode();
                        if (composer.inserting) {
                            composer.createNode(factory);
                        } else {
                            composer.useNode();
                        }
                        NodeUpdater.set(UiNodeCompanion.setKeyHash, composer, hashCode);
                        content.invoke(composer, 0);
                        composer.end(true);
                    }
                } else {
                    composer.skipCurrentGroup();
                }
                return unit;
            }
            // Opcodes 7 and above share this body, applying the owner with flags(1) like opcodes 3
            // and 5.
            default: {
                Composer composer = (Composer) arg0;
                ((Number) arg1).intValue();
                ((Applier3) owner).apply(Coroutines.flags(1), composer);
                return unit;
            }
        }
    }
}
