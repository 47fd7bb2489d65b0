/*
 * Implements an Invokable whose one-argument invoke() dispatches on a kind byte to small helpers.
 * Some helpers build result pairs, some return edited SessionState copies, one removes a rule from
 * a rule set, and some run SQL against a work database connection. Callers fill the first and
 * second fields before invoking; each kind reads those fields as specific types and takes a third
 * value from the call's argument. Rule removal either returns a new RuleSet or throws
 * RuleException. Database helpers prepare, bind and close their statements on the given
 * connection. attachThreadBinder builds a kind 5 instance itself to route tasks back to the thread
 * that bound it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SuspendActionRunner implements Invokable{

    /**
     * first and second are untyped mutable fields, and each kind casts them differently. For
     * example, kind 5 expects a Thread in first and a LaunchScope in second, so both must match
     * kind before invoke is called.
     */
    public Object first;
    public Object second;
    // Selects which action invoke() performs
    public final byte kind;

    public SuspendActionRunner(byte kind){
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj){
        // The argument obj fills the remaining role, depending on kind: a SuspendContext, Task,
        // Long, Throwable, SessionState, RuleSet or DbConnection. Any kind beyond 19 runs
        // runCancel.
        try{
            switch (this.kind){
                case 0:
                    return SuspendActionRunner.launchConnect((ActionState) this.first, (LaunchScope) this.second,
                            (SuspendContext) obj);
                case 1:
                    return SuspendActionRunner.addItemRef((ActionState) this.first, (ItemRef) this.second,
                            (SuspendContext) obj);
                case 2:
                    return SuspendActionRunner.attachThreadBinder((SuspendContext) obj, (ViewHost) this.first,
                            (LaunchScope) this.second);
                case 3:
                    return SuspendActionRunner.addChildState((SuspendContext) obj, (ActionState) this.first,
                            (ActionState) this.second);
                case 4:
                    return SuspendActionRunner.pairRemoteRef((ActionState) this.first, (RemoteRef) this.second,
                            (SuspendContext) obj);
                case 5:
                    return SuspendActionRunner.runOnThread((LaunchScope) this.second, (Thread) this.first, (Task) obj);
                case 6:
                    return SuspendActionRunner.flushPending((Invokable) this.first, (TimerState) this.second,
                            (Long) obj);
                case 7:
                    return SuspendActionRunner.removeListener((ChannelState) this.second, (Listener) this.first,
                            (Throwable) obj);
                case 8:
                    return SuspendActionRunner.withStringMessage((Integer) this.first, (TunnelController) this.second,
                            (SessionState) obj);
                case 9:
                    return SuspendActionRunner.withProgress((ProgressInfo) this.second, (SessionState) obj,
                            (String) this.first);
                case 10:
                    return SuspendActionRunner.removeRule((RuleSet) obj, (String) this.second, (String) this.first);
                case 11:
                    return SuspendActionRunner.withLimitMessage((TunnelController) this.second, (LimitError) this.first,
                            (SessionState) obj);
                case 12:
                    return SuspendActionRunner.withExitMessage((TunnelController) this.second, (SessionState) obj,
                            (String) this.first);
                case 13:
                    return SuspendActionRunner.withSubscription((SessionState) obj, (SubscriptionInfo) this.first,
                            (SubscriptionResult) this.second);
                case 14:
                    return SuspendActionRunner.withFilter((SessionState) obj, (FilterValue) this.first,
                            (String) this.second);
                case 15:
                    return SuspendActionRunner.bindView((ViewBinder) this.second, (View) this.first,
                            (SuspendContext) obj);
                case 16:
                    return SuspendActionRunner.runRequest((DbConnection) obj, (WorkRunner) this.second,
                            (WorkRequest) this.first);
                case 17:
                    return SuspendActionRunner.updateState((DbConnection) obj, (String) this.first,
                            (WorkState) this.second);
                case 18:
                    return SuspendActionRunner.updateOutput((DbConnection) obj, (WorkOutput) this.second,
                            (String) this.first);
                case 19:
                    return SuspendActionRunner.runCleanup((DbConnection) obj, (WorkCleaner) this.second,
                            (WorkId) this.first);
                default:
                    return SuspendActionRunner.runCancel((DbConnection) obj, (WorkCanceler) this.second,
                            (WorkTarget) this.first);
            }
        }catch (Throwable th){
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions from callees that don't declare them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T{
        // Erasure makes the cast unchecked, so the original throwable is rethrown without
        // wrapping.
        throw (T) thrown;
    }

    static Object updateOutput(DbConnection dbConnection, WorkOutput workOutput, String str){
        DbStatement dbStatement;
        // Parameter 1 receives the output serialized by OutputUtils.toBytes and parameter 2 the
        // work id. The statement is closed in finally, so a failed bind or update still releases
        // it.
        dbStatement = dbConnection.prepare("UPDATE workspec SET output=? WHERE id=?");
        try{
            WorkOutput empty = WorkOutput.EMPTY;
            dbStatement.bindBlob(1, OutputUtils.toBytes(workOutput));
            dbStatement.bindString(2, str);
            dbStatement.executeUpdate();
        }finally{
            dbStatement.close();
        }
        return UnitResult.INSTANCE;
    }

    static Object launchConnect(ActionState actionState, LaunchScope launchScope, SuspendContext suspendContext){
        // The ConnectAction is launched in UNDISPATCHED mode and its job is not kept.
        // ErrorState(3) is returned at once, without waiting for the launched work.
        CoroutineLauncher.launch(launchScope, null, LaunchMode.UNDISPATCHED, new ConnectAction(actionState, null), 1);
        return new ErrorState((byte)3);
    }

    static Object addItemRef(ActionState actionState, ItemRef itemRef, SuspendContext suspendContext){
        actionState.itemRefs.add(itemRef);
        ResultPair pair = new ResultPair((byte)11);
        pair.first = actionState;
        pair.second = itemRef;
        // The fence keeps both field writes ahead of any later publication of the pair to another
        // thread.
        VarHandle.storeStoreFence();
        return pair;
    }

    static Object attachThreadBinder(SuspendContext suspendContext, ViewHost viewHost, LaunchScope launchScope){
        // The current thread is captured at bind time. Tasks sent through the binder later run
        // directly only on this same thread and are launched on launchScope from any other thread.
        Thread thread = Thread.currentThread();
        SuspendActionRunner runner = new SuspendActionRunner((byte)5);
        runner.first = thread;
        runner.second = launchScope;
        VarHandle.storeStoreFence();
        ThreadBinder binder = new ThreadBinder(runner);
        ((DefaultViewHost)viewHost).attach(binder);
        ViewResult result = new ViewResult((byte)13);
        result.view = viewHost;
        VarHandle.storeStoreFence();
        return result;
    }

    static Object addChildState(SuspendContext suspendContext, ActionState actionState, ActionState actionState2){
        actionState.childStates.add(actionState2);
        ResultPair pair = new ResultPair((byte)9);
        pair.first = actionState;
        pair.second = actionState2;
        VarHandle.storeStoreFence();
        return pair;
    }

    static Object pairRemoteRef(ActionState actionState, RemoteRef remoteRef, SuspendContext suspendContext){
        // Unlike kinds 1 and 3, nothing is added to actionState; the pair only records both
        // values.
        ResultPair pair = new ResultPair((byte)10);
        pair.first = actionState;
        pair.second = remoteRef;
        VarHandle.storeStoreFence();
        return pair;
    }

    static Object runOnThread(LaunchScope launchScope, Thread thread, Task task){
        // A task sent from the binding thread runs to completion before this returns. One sent
        // from another thread is wrapped in an ObserverTask and launched on the scope, so it runs
        // later.
        if (thread == Thread.currentThread()) {
            task.run();
        } else {
            CoroutineLauncher.launch(launchScope, null, null, new ObserverTask(task, null, (byte)8), 3);
        }

        return UnitResult.INSTANCE;
    }

    static Object flushPending(Invokable invokable, TimerState timerState, Long frameTime){
        // The pending delta is zeroed before invoke, so anything added during the callback is kept
        // for the next flush instead of being overwritten. The float is boxed for the call.
        float pending = timerState.pendingDelta;
        timerState.pendingDelta = 0.0F;
        invokable.invoke(pending);
        return UnitResult.INSTANCE;
    }

    static Object removeListener(ChannelState channelState, Listener listener, Throwable throwable){
        // Holding channelState.lock serializes this removal with any other code that locks it
        // while touching listeners.
        synchronized(channelState.lock) {
            channelState.listeners.remove(listener);
        }

        return UnitResult.INSTANCE;
    }

    static Object withStringMessage(Integer integer, TunnelController tunnelController, SessionState sessionState){
        // The Integer is a string resource id, resolved through the controller's context. The
        // resolved message is the only non-default value passed to the copy.
        return SessionState.copy(sessionState, null, null, null, null, null, null, null, null, null, false, false, false,
                false, false, false, false, false, null, null, null, null, null, null, null, null,
                false, null, null, null, null, null, false, null, null, null, false,
                tunnelController.context.getString(integer.intValue()), false, null, false, null, false, null, null, null,
                null, null, 0, 0, -1, 131055);
    }

    static Object withProgress(ProgressInfo progressInfo, SessionState sessionState, String text){
        // Here the progress info and the text are the only non-default values passed to the copy.
        return SessionState.copy(sessionState, null, null, null, null, null, null, null, null, null, false, false, false,
                false, false, false, false, false, null, null, null, null, null, null, null, null,
                false, null, null, null, null, null, false, progressInfo, null, null, false, null, false, null,
                false, null, false, null, text, null, null, null, 0, 0, -1, 129022);
    }

    static Object removeRule(RuleSet ruleSet, String groupId, String ruleId){
        Object result = null;
        // The first pass finds the index of the first group whose id equals groupId, leaving -1
        // when none matches.
        List groups = ruleSet.groups;
        Iterator iterator = groups.iterator();
        int index = 0;
        int groupIndex = 0;
        while (true) {
            if (!iterator.hasNext()) {
                groupIndex = -1;
                break;
            }
            if (CollectionUtils.areEqual(((RuleGroup) iterator.next()).id, groupId)) {
                break;
            }
            groupIndex++;
        }
        if (groupIndex >= 0) {
            RuleGroup group = (RuleGroup) groups.get(groupIndex);
            List targets = group.targets;
            Iterable rules = group.rules;
            Iterator ruleIterator = rules.iterator();
            Object found;
            // This loop finds the first rule whose id equals ruleId; found stays null when no rule
            // has that id.
            do {
                if (!ruleIterator.hasNext()) {
                    found = null;
                    break;
                }
                found = ruleIterator.next();
            } while (!CollectionUtils.areEqual(((RuleItem) found).id, ruleId));
            RuleItem rule = (RuleItem) found;
            RuleGroup updatedGroup;
            if (rule == null) {
                updatedGroup = null;
            } else {
                RuleTarget target = rule.target;
                // Every rule with that id is dropped, not only the first: rules [r1, r2, r1] with
                // ruleId r1 leave [r2].
                ArrayList remaining = new ArrayList<>();
                for (Object item : rules) {
                    if (!CollectionUtils.areEqual(((RuleItem) item).id, ruleId)) {
                        remaining.add(item);
                    }
                }
                // The removed rule's target is kept in the group's target list
                updatedGroup = RuleGroup.copy(group, null, null, remaining,
                        !targets.contains(target) ? ListUtils.plus(targets, target) : targets, false, null, null, 231);
            }
            if (updatedGroup != null) {
                // The group list is rebuilt with the updated group at groupIndex and every other
                // group kept in order. For groups [A, B] and groupIndex 1, the result is [A, B'].
                int capacity = CollectionUtils.sizeOrDefault(groups, 10);
                ArrayList updatedGroups = new ArrayList<>(capacity);
                for (Object item : groups) {
                    int next = index + 1;
                    // index counts positions, so a negative value means the counter overflowed
                    // past Integer.MAX_VALUE, which is reported through throwIndexOverflow.
                    if (index < 0) {
                        CollectionUtils.throwIndexOverflow();
                        throw null;
                    }
                    RuleGroup current = (RuleGroup) item;
                    if (index == groupIndex) {
                        current = updatedGroup;
                    }
                    updatedGroups.add(current);
                    index = next;
                }
                result = RuleSet.copy(ruleSet, updatedGroups, null, 2);
            }
        }
        // A missing group and a missing rule both end here and throw the same RuleException with
        // errorKind RULE_NOT_FOUND.
        if (result == null) {
            RuleErrorKind errorKind = RuleErrorKind.RULE_NOT_FOUND;
            RuleException exception = new RuleException("RULE_NOT_FOUND");
            exception.errorKind = errorKind;
            throw exception;
        }
        return result;
    }

    static Object withLimitMessage(TunnelController tunnelController, LimitError limitError, SessionState sessionState){
        Context context = tunnelController.context;
        int messageRes;
        // EliteUsedUpError and ConnectionLimitError each map to their own message. Any other type,
        // including null, is logged through unexpectedBranch, and null is returned instead of a
        // session state.
        if (limitError instanceof EliteUsedUpError) {
            messageRes = R.string.server_elite_used_up;
        } else {
            if (!(limitError instanceof ConnectionLimitError)) {
                ErrorLogger.unexpectedBranch();
                return null;
            }

            messageRes = R.string.server_limit_reached;
        }

        return SessionState.copy(sessionState, null, null, null, null, null, null, null, null, null, false, false, false,
                false, false, false, false, false, null, null, null, null, null, null, null, null, false, null,
                null, null, null, null, false, null, null, null, false, context.getString(messageRes), false, null,
                false, null, false, null, null, null, null, null, 0, 0, -1, 131055);
    }

    static Object withExitMessage(TunnelController tunnelController, SessionState sessionState, String lastLog){
        // The last log line is the single format argument of the message resource.
        Object[] formatArgs = new Object[]{lastLog};
        return SessionState.copy(sessionState, null, null, null, null, null, null, null, null, null, false, false, false,
                false, false, false, false, false, null, null, null, null, null, null, null, null,
                false, null, null, null, null, null, false, null, null, null, false,
                tunnelController.context.getString(R.string.tunnel_exited_unexpectedly_last_log, formatArgs), false,
                null, false, null, false, null, null, null, null, null, 0, 0, -1, 131055);
    }

    static Object withSubscription(SessionState sessionState, SubscriptionInfo subscriptionInfo, SubscriptionResult subscriptionResult){
        // The summary pair is split into two separate arguments and passed into the copy along
        // with label, details and subscriptionInfo.
        String label = subscriptionResult.label;
        SubscriptionDetails details = subscriptionResult.details;
        ValuePair summary = subscriptionResult.summary;
        return SessionState.copy(sessionState, null, null, null, null, null, null, null, null, null, false, false, false,
                false, false, false, false, false, null, null, null, null, summary.first, summary.second,
                subscriptionInfo, null, false, null, details, null, null, null, false, null, null, null, false, null,
                false, null, false, null, false, null, label, null, null, null, 0, 0, -148897793, 129023);
    }

    static Object withFilter(SessionState sessionState, FilterValue filterValue, String key){
        Map filters = sessionState.filters;
        Map map;
        // An empty map is replaced by an immutable singleton map. Otherwise a LinkedHashMap copy
        // keeps the existing insertion order, and put either appends the key or replaces its value
        // in place. The session's own map is never modified.
        if (filters.isEmpty()) {
            map = Collections.singletonMap(key, filterValue);
        } else {
            AbstractMap copy = new LinkedHashMap<>(filters);
            copy.put(key, filterValue);
            map = copy;
        }

        return SessionState.copy(sessionState, null, null, null, null, null, null, null, null, null, false, false, false,
                false, false, false, false, false, null, null, map, null, null, null, null, null, false,
                null, null, null, null, null, false, null, null, null, false, null, false, null, false,
                null, false, null, null, null, null, null, 0, 0, -524289, 131071);
    }

    static Object bindView(ViewBinder viewBinder, View view, SuspendContext suspendContext){
        // bind runs before the pair is built, so the returned pair refers to an already bound
        // view.
        viewBinder.bind(view);
        ResultPair pair = new ResultPair((byte)12);
        pair.first = viewBinder;
        pair.second = view;
        VarHandle.storeStoreFence();
        return pair;
    }

    static Object runRequest(DbConnection dbConnection, WorkRunner workRunner, WorkRequest workRequest){
        workRunner.processor.execute(dbConnection, workRequest);
        return UnitResult.INSTANCE;
    }

    static Object updateState(DbConnection dbConnection, String str, WorkState workState){
        DbStatement statement = dbConnection.prepare("UPDATE workspec SET state=? WHERE id=?");
        int changes;
        try {
            // SchedulerUtils converts the state to an int before binding. The change count is read
            // after executeUpdate and before the statement closes, and it is returned boxed as an
            // Integer.
            statement.bindInt(1, SchedulerUtils.stateToInt(workState));
            statement.bindString(2, str);
            statement.executeUpdate();
            changes = SchedulerUtils.changes(dbConnection);
        } finally {
            statement.close();
        }
        return changes;
    }

    static Object runCleanup(DbConnection dbConnection, WorkCleaner workCleaner, WorkId workId){
        workCleaner.processor.execute(dbConnection, workId);
        return UnitResult.INSTANCE;
    }

    static Object runCancel(DbConnection dbConnection, WorkCanceler workCanceler, WorkTarget workTarget){
        workCanceler.processor.execute(dbConnection, workTarget);
        return UnitResult.INSTANCE;
    }
}
