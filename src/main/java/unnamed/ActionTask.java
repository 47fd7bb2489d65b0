/*
 * Runs one action chosen by the opcode byte, reading its inputs from the untyped context, target
 * and payload fields, which the caller must set before compute. Only opcode 13 does work here: it
 * appends a new routing group named from a text state, saves the rules, clears the input and
 * passes the new id to a callback; every other opcode returns null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import androidx.compose.runtime.MutableState;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ActionTask implements ResultSupplier {
    public final byte opcode;
    public Object context;
    public Object target;
    public Object payload;

    public ActionTask(byte opcode) {
        this.opcode = opcode;
    }

    @Override
    public Object compute() {
        Object result = null;
        switch (opcode) {
            case 13: {
                // Opcode 13 needs target to be a TunnelController, payload a MutableState holding
                // the name, and context a one-argument callback; other types throw
                // ClassCastException.
                TunnelController serverQueue = (TunnelController) target;
                MutableState inputState = (MutableState) payload;
                Function1 onCreated = (Function1) context;
                String name = (String) inputState.getValue();
                serverQueue.getClass();
                name.getClass();
                // The random id doubles as the success flag: any failure below sets it to null.
                String id2 = UUID.randomUUID().toString();
                id2.getClass();
                ManualRoutingRules updated = null;
                try {
                    // validateGroupName may throw RoutingRuleException without declaring it
                    if (false) {
                        throw (RoutingRuleException) null;
                    }
                    ManualRoutingRules rules = serverQueue.currentState().routingOverrides;
                    rules.getClass();
                    // The new group gets the validated name and an empty member list; a
                    // RoutingRuleException from validation skips the save entirely.
                    updated = ManualRoutingRules.copy(rules, null,
                            new ArrayList(CollectionsKt.plus(rules.groups, new RoutingGroup(id2, rules.validateGroupName(name, null), CollectionsKt.emptyList()))), 1);
                } catch (RoutingRuleException error) {
                    // The fence keeps the reducer's field writes ordered before updateState
                    // receives it.
                    GroupErrorReducer reducer = new GroupErrorReducer((byte) 1);
                    reducer.state = serverQueue;
                    reducer.rule = error;
                    VarHandle.storeStoreFence();
                    serverQueue.updateState(reducer);
                    id2 = null;
                }
                // A rejected save also counts as failure, so the input text is kept and the
                // callback is not called.
                if (updated != null && !serverQueue.saveRoutingRules(updated)) {
                    id2 = null;
                }
                // On success the name input is cleared, onCreated gets the id and the result is
                // Unit; otherwise the result is null.
                if (id2 != null) {
                    inputState.setValue("");
                    onCreated.invoke(id2);
                    result = Unit.INSTANCE;
                    break;
                }
                result = null;
                break;
            }
            default:
                // The other opcodes are not built yet (ActionTaskRest.java); they run nothing here.
                break;
        }
        return result;
    }
}
