/*
 * Routes one stored receiver to one of many small actions, chosen by a kind byte, so a single Task
 * type can stand in for many no-argument callbacks. run() casts the receiver held by
 * ContinuationBase to the type each action needs and calls a static helper. Most helpers act on a
 * TunnelController, an UpdateManager, a WorkDatabase or a node collector and then return
 * UnitResult.INSTANCE; a few return a built object instead. The receiver's type must match the
 * kind chosen at construction, because a mismatch surfaces from run() as a ClassCastException. The
 * node helper walks two element sets, updates the state of draw nodes, and then clears both sets.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.view.contentcapture.ContentCaptureSession;

import androidx.work.impl.WorkDatabase;

import java.lang.invoke.VarHandle;

public final class DispatchRunner extends ContinuationBase implements Task{

    // Selects which action run() performs
    public final byte kind;

    @Override
    public final Object run(){
        try{
            // Several kinds share a helper, so changing one helper changes every kind that reaches
            // it. Kinds 3, 10, 15 and 16 all call refresh, and 19 and 20 both call createProvider.
            // The pairs 21/22, 23/24 and 25/27 each send the same UI event.
            switch (this.kind){
                case 0:
                    return DispatchRunner.cancelInstall((UpdateManager) this.receiver);
                case 1:
                    return DispatchRunner.startUpdate((UpdateManager) this.receiver);
                case 2:
                    return DispatchRunner.restartCheck((UpdateManager) this.receiver);
                case 3:
                    return DispatchRunner.refresh((TunnelController) this.receiver);
                case 4:
                    return DispatchRunner.launchObserveTask((TunnelController) this.receiver, (byte) 13);
                case 5:
                    return DispatchRunner.enableContentCapture((View) this.receiver);
                case 6:
                    return DispatchRunner.postView((MeasurementController) this.receiver);
                case 7:
                    return DispatchRunner.getResult((ResultGetter) this.receiver);
                case 8:
                    return DispatchRunner.invalidateNodes((NodeCollector) this.receiver);
                case 9:
                    return DispatchRunner.stateFromHolder((StateHolder) this.receiver);
                case 10:
                    return DispatchRunner.refresh((TunnelController) this.receiver);
                case 11:
                    return DispatchRunner.sendStateEvent((TunnelController) this.receiver);
                case 12:
                    return DispatchRunner.clearAndSendStateEvent((TunnelController) this.receiver);
                case 13:
                    return DispatchRunner.launchObserveTask((TunnelController) this.receiver, (byte) 1);
                case 14:
                    return DispatchRunner.disconnect((TunnelController) this.receiver);
                case 15:
                    return DispatchRunner.refresh((TunnelController) this.receiver);
                case 16:
                    return DispatchRunner.refresh((TunnelController) this.receiver);
                case 17:
                    return DispatchRunner.deactivate((TunnelController) this.receiver);
                case 18:
                    return DispatchRunner.closeDatabase((WorkDatabase) this.receiver);
                case 19:
                    return DispatchRunner.createProvider((WorkProvider) this.receiver);
                case 20:
                    return DispatchRunner.createProvider((WorkProvider) this.receiver);
                case 21:
                    return DispatchRunner.sendUiEvent((TunnelController) this.receiver, (byte) 15);
                case 22:
                    return DispatchRunner.sendUiEvent((TunnelController) this.receiver, (byte) 15);
                case 23:
                    return DispatchRunner.sendUiEvent((TunnelController) this.receiver, (byte) 18);
                case 24:
                    return DispatchRunner.sendUiEvent((TunnelController) this.receiver, (byte) 18);
                case 25:
                    return DispatchRunner.sendUiEvent((TunnelController) this.receiver, (byte) 20);
                case 26:
                    return DispatchRunner.startPlan((TunnelController) this.receiver);
                case 27:
                    return DispatchRunner.sendUiEvent((TunnelController) this.receiver, (byte) 20);
                // Any kind outside 0..27, including 28, falls through to clearing the subscription
                // flag, so an unexpected kind value still runs an action rather than failing.
                default:
                    return DispatchRunner.clearSubscriptionInvalidated((TunnelController) this.receiver);
            }
        }catch (Throwable th){
            // Any throwable, checked or not, leaves run() unchanged and unwrapped.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions from callees that don't declare them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T{
        // Because T is erased, the cast is unchecked and the original throwable is thrown as it
        // is. The RuntimeException return type only lets callers write throw rethrow(th), so the
        // compiler sees that branch end.
        throw (T) thrown;
    }

    /**
     * The first six arguments go straight to ContinuationBase, which holds the receiver. kind is
     * final and set only here, so one instance always performs the same action.
     */
    public DispatchRunner(int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind){
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    static Object getResult(ResultGetter resultGetter){
        return resultGetter.get();
    }

    static Object sendStateEvent(TunnelController tunnelController){
        tunnelController.updateState(new StateEvent((byte) 22));
        return UnitResult.INSTANCE;
    }

    static Object launchObserveTask(TunnelController tunnelController, byte taskKind){
        // The ObserveTask receives the controller and the taskKind byte, so kinds 4 and 13 start
        // the same task type with values 13 and 1. The handle returned by launch is dropped, so
        // nothing here can cancel the task.
        CoroutineLauncher.launch(tunnelController.scope, null, null, new ObserveTask(tunnelController, null, taskKind), 3);
        return UnitResult.INSTANCE;
    }

    static Object createProvider(WorkProvider workProvider){
        return WorkProvider.create();
    }

    static Object deactivate(TunnelController tunnelController){
        tunnelController.setActive(false);
        return UnitResult.INSTANCE;
    }

    static Object disconnect(TunnelController tunnelController){
        tunnelController.disconnect();
        return UnitResult.INSTANCE;
    }

    static Object clearAndSendStateEvent(TunnelController tunnelController){
        // Settings are updated with null before state event 23 is sent, so the settings change
        // comes first.
        tunnelController.settings.update(null);
        tunnelController.updateState(new StateEvent((byte) 23));
        return UnitResult.INSTANCE;
    }

    static Object refresh(TunnelController tunnelController){
        tunnelController.refresh();
        return UnitResult.INSTANCE;
    }

    static Object closeDatabase(WorkDatabase workDatabase){
        // A missing scope or connection manager is reported by field name through
        // throwUninitialized. The throw null after it guarantees that execution never continues
        // with a null field.
        ClientRegistry scope = workDatabase.a;
        if(scope == null){
            CollectionUtils.throwUninitialized("coroutineScope");
            throw null;
        }
        // The scope is cancelled first, then g() runs, and the connection pool is closed last. The
        // pool is cast to DbHandle, so any other pool type fails with a ClassCastException.
        ScopeUtils.cancel(scope, null);
        workDatabase.g();
        ConnectionManager connectionManager = workDatabase.d;
        if(connectionManager == null){
            CollectionUtils.throwUninitialized("connectionManager");
            throw null;
        }
        ((DbHandle) connectionManager.pool).close();
        return UnitResult.INSTANCE;
    }

    static Object sendUiEvent(TunnelController tunnelController, byte eventKind){
        tunnelController.updateState(new UiEvent(eventKind));
        return UnitResult.INSTANCE;
    }

    static Object enableContentCapture(View view){
        ContentCaptureSession session;
        ContentCaptureHelper helper = null;
        // Value 1 is View.IMPORTANT_FOR_CONTENT_CAPTURE_YES, which marks the view for capture
        // before its session is looked up.
        view.setImportantForContentCapture(1);
        session = view.getContentCaptureSession();
        // With no session, null is returned instead of a helper, so kind 5 can yield null from
        // run().
        if(session != null){
            helper = new ContentCaptureHelper((byte) 5);
            helper.session = session;
            helper.view = view;
            // The fence orders the writes of session and view before the helper reference escapes,
            // so another thread that obtains the helper sees both fields set.
            VarHandle.storeStoreFence();
        }
        return helper;
    }

    static Object clearSubscriptionInvalidated(TunnelController tunnelController){
        // apply() stores the false flag without waiting for the disk write, and UI event 16 is
        // sent right after it.
        SharedPreferences.Editor prefsEditor = tunnelController.settings.prefs.edit();
        prefsEditor.putBoolean("subscriptionInvalidated", false);
        prefsEditor.apply();
        tunnelController.updateState(new UiEvent((byte) 16));
        return UnitResult.INSTANCE;
    }

    static Object startUpdate(UpdateManager updateManager){
        // getState() is read twice, so the update and the status come from separate reads. The
        // install job launches only when an update exists and the status is IDLE. Its handle is
        // kept in installJob so that cancelInstall can reach it.
        UpdateInfo availableUpdate = updateManager.getState().update;
        if (availableUpdate != null && updateManager.getState().status == UpdateStatus.IDLE) {
            updateManager.installJob = CoroutineLauncher.launch(updateManager.scope, null, null, new JobTask(updateManager, availableUpdate, null, (byte) 4), 3);
        }

        return UnitResult.INSTANCE;
    }

    static Object cancelInstall(UpdateManager updateManager){
        // With no stored job nothing happens; otherwise onComplete(null) is called on the job. The
        // field is not cleared here, so a later call reaches the same job again.
        Listener installJob = updateManager.installJob;
        if(installJob != null){
            installJob.onComplete(null);
        }

        return UnitResult.INSTANCE;
    }

    static Object startPlan(TunnelController tunnelController){
        // Nothing happens when no plan is present. If the state is not ready, a UiEventSender
        // bound to the controller is passed to updateState. Otherwise UI event 22 is sent first,
        // and only then is a PlanTask for the plan launched on the controller's scope.
        PlanState state = tunnelController.getState().plan;
        if(state != null){
            if(!tunnelController.getState().isReady()){
                UiEventSender sender = new UiEventSender((byte) 18);
                sender.controller = tunnelController;
                VarHandle.storeStoreFence();
                tunnelController.updateState(sender);
            }else{
                tunnelController.updateState(new UiEvent((byte) 22));
                CoroutineLauncher.launch(tunnelController.scope, null, null, new PlanTask(tunnelController, state, null, (byte) 0), 3);
            }
        }

        return UnitResult.INSTANCE;
    }

    static Object invalidateNodes(NodeCollector nodeCollector){
        ElementSet targetNodes = nodeCollector.targetNodes;
        ElementSet detachedNodes = nodeCollector.detachedNodes;
        NodeChain owner = nodeCollector.owner;
        // Three outcomes follow. With no active node, every detached draw node turns Inactive.
        // With an attached active node, its qualifying ancestors get a new state and the other
        // detached nodes turn Inactive. With an active node that is not attached, no node is
        // updated. Every case then resets the owner when needed and clears both sets.
        NodeBase activeNode = owner.activeNode();
        if(activeNode == null){
            Object[] elements = detachedNodes.elements;
            long[] metadata = detachedNodes.metadata;
            int lastGroup = metadata.length - 2;
            if(lastGroup >= 0){
                int group = 0;
                while(true){
                    long slots = metadata[group];
                    // Visits only the occupied slots of each 8-slot metadata group
                    if((~slots << 7 & slots & 0x8080808080808080L) != -9187201950435737472L){
                        // count is 8 for every group before lastGroup and 7 for lastGroup. For
                        // example, with lastGroup 2, group 1 gives ~(-1)>>>31 = 0, so count is 8,
                        // while group 2 gives ~0>>>31 = 1, so count is 7.
                        int count = 8 - (~(group - lastGroup) >>> 31);
                        for(int slot = 0; slot < count; slot++){
                            // A slot byte below 128 marks an element to visit. Its element sits at
                            // index group*8+slot, so group 1 slot 3 is element 11. Shifting right
                            // by 8 brings the next slot's byte into the low bits.
                            if((slots & 0xffL) < 128L){
                                ((DrawNode) elements[(group << 3) + slot]).onStateChanged(NodeState.Inactive);
                            }
                            slots >>= 8;
                        }
                        // Only lastGroup yields a count of 7, so this break ends the sweep after
                        // it. A group with no occupied slot skips straight to the group ==
                        // lastGroup check.
                        if(count != 8){
                            break;
                        }
                    }
                    if(group == lastGroup){
                        break;
                    }
                    group++;
                }
            }
        }else if(activeNode.attached){
            // The active node is invalidated only when targetNodes contains it. Its state is then
            // read once and given to the nearest qualifying ancestors.
            if(targetNodes.contains(activeNode)){
                activeNode.invalidate();
            }

            NodeState target = activeNode.state();
            if(!activeNode.node.attached){
                NodeErrors.illegalState("visitAncestors called on an unattached node");
            }

            // The walk starts at the active node's own link and climbs parent links. It then moves
            // to each ancestor tree node and continues from the tail of that node's list. A tree
            // node whose head lacks bits 0x1400 in its aggregate kind set is skipped as a whole.
            NodeLink node = activeNode.node;
            TreeNode treeNode = NodeUtils.requireTreeNode(activeNode);
            int ancestorCount = 0;

            while(treeNode != null){
                if((((NodeLink) treeNode.nodes.head).aggregateKindSet & 0x1400) != 0){
                    for(; node != null; node = node.parent){
                        int kindSet = node.kindSet;
                        if((kindSet & 0x1400) != 0){
                            if((kindSet & 0x400) != 0){
                                // ancestorCount counts the nodes with bit 0x400 seen so far,
                                // including the current node, so the first such node brings the
                                // count to 1.
                                ancestorCount++;
                            }

                            if(node instanceof DrawNode && detachedNodes.contains(node)){
                                // A matching draw node reached while the count is 0 or 1 takes the
                                // active node's state. One reached after a second 0x400 node takes
                                // ActiveParent.
                                if(ancestorCount <= 1){
                                    ((DrawNode) node).onStateChanged(target);
                                }else{
                                    ((DrawNode) node).onStateChanged(NodeState.ActiveParent);
                                }

                                // Removing a handled node keeps it out of the Inactive sweep that
                                // follows, so each detached node gets exactly one state change on
                                // this path.
                                detachedNodes.remove(node);
                            }
                        }
                    }
                }

                treeNode = treeNode.parentNode();
                if(treeNode != null){
                    NodeInfo nodes = treeNode.nodes;
                    if(nodes != null){
                        node = (NodeOwner) nodes.tail;
                        continue;
                    }
                }

                // If an ancestor has no node list, node is set to null, so the inner loop is
                // skipped for that tree node and the climb goes on to the next parent.
                node = null;
            }

            // Whatever is still in detachedNodes was not on the active node's ancestor path and is
            // set Inactive. This is the same sweep used when no node is active.
            Object[] elements = detachedNodes.elements;
            long[] metadata = detachedNodes.metadata;
            int lastGroup = metadata.length - 2;
            if(lastGroup >= 0){
                int group = 0;
                while(true){
                    long slots = metadata[group];
                    if((~slots << 7 & slots & 0x8080808080808080L) != -9187201950435737472L){
                        int count = 8 - (~(group - lastGroup) >>> 31);
                        for(int slot = 0; slot < count; slot++){
                            if((slots & 0xffL) < 128L){
                                ((DrawNode) elements[(group << 3) + slot]).onStateChanged(NodeState.Inactive);
                            }
                            slots >>= 8;
                        }
                        if(count != 8){
                            break;
                        }
                    }
                    if(group == lastGroup){
                        break;
                    }
                    group++;
                }
            }
        }

        // owner.activeNode() is read again after the state changes, so the reset decision reflects
        // the updated tree.
        if(owner.activeNode() == null || owner.rootNode.state() == NodeState.Inactive){
            owner.reset();
        }

        // Both sets are emptied and scheduled is reset on every path, including an unattached
        // active node, so the next run starts with empty sets.
        targetNodes.clear();
        detachedNodes.clear();
        nodeCollector.scheduled = false;
        return UnitResult.INSTANCE;
    }

    static Object stateFromHolder(StateHolder stateHolder){
        return NodeBase.fromState(stateHolder.state);
    }

    static Object postView(MeasurementController viewPoster){
        viewPoster.post();
        return UnitResult.INSTANCE;
    }

    static Object restartCheck(UpdateManager updateManager){
        updateManager.startCheckJob(true);
        return UnitResult.INSTANCE;
    }
}
