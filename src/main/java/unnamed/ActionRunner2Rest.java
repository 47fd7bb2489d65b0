package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.view.contentcapture.ContentCaptureSession;

import androidx.work.impl.WorkDatabase;

import java.lang.invoke.VarHandle;
import java.util.List;

/*
 * The kinds of the first-commit ActionRunner2 that are not built yet (4, 7-9, 15, 17-27 and the
 * default), kept as they were; ActionRunner2.java holds the built kinds.
 */
/**
 * One callback class whose behaviour is chosen by actionType. The receiver is kept in V and cast
 * to a different type in each case, so a runner must be built with a receiver that matches its
 * case.
 */
public final class ActionRunner2Rest extends q11 implements p01 {
    public final byte actionType;

    public ActionRunner2Rest(int i, Object obj, Class cls, String str, String str2, int i2, byte b) {
        super(i, obj, cls, str, str2, i2);
        this.actionType = b;
    }

    @Override // unnamed.p01
    public final Object a() {
        switch (this.actionType) {
            case 4:
                TunnelController tunnelController = (TunnelController) this.V;
                yg0.Z(tunnelController.scope, null, null, new VpnBackgroundTask(tunnelController, null, (byte) 11), 3);
                return z04.a;
            case 7:
                return ((nq3) this.V).A0();
            case 8:
                ix0 manager = (ix0) this.V;
                s02 targetNodes = manager.c;
                s02 eventNodes = manager.d;
                ox0 owner = manager.a;
                by0 activeTarget = owner.f();
                // With no active target, every node still in eventNodes is set to Inactive.
                if (activeTarget == null) {
                    // Visit every occupied slot of the set's hash table.
                    Object[] elements = eventNodes.b;
                    long[] metadata = eventNodes.a;
                    // Each long in metadata covers 8 slots, one byte each. When the array has
                    // fewer than 2 entries, lastIndex is negative and the scan is skipped.
                    int lastIndex = metadata.length - 2;
                    if (lastIndex >= 0) {
                        int index = 0;
                        while (true) {
                            long slots = metadata[index];
                            if (((((~slots) << 7) & slots) & (-9187201950435737472L)) != -9187201950435737472L) {
                                // count is 8 for every group except the last, where it is 7. For
                                // index < lastIndex, ~(negative) >>> 31 gives 0; at index ==
                                // lastIndex, ~0 >>> 31 gives 1.
                                int count = 8 - ((~(index - lastIndex)) >>> 31);
                                for (int k = 0; k < count; k++) {
                                    // A slot byte below 128 marks an occupied slot. The element
                                    // index is group * 8 + k.
                                    if ((255 & slots) < 128) {
                                        ((bx0) elements[(index << 3) + k]).d0(wx0.Inactive);
                                    }
                                    slots >>= 8;
                                }
                                // Only the last group has a count other than 8, so this ends the
                                // scan after it.
                                if (count != 8) {
                                    break;
                                }
                            }
                            if (index == lastIndex) {
                                break;
                            }
                            index++;
                        }
                    }
                } else if (activeTarget.h0) {
                    // If the active target is among the pending target nodes, X0 runs before its
                    // state is read.
                    if (targetNodes.c(activeTarget)) {
                        activeTarget.X0();
                    }
                    wx0 state = activeTarget.W0();
                    if (!activeTarget.U.h0) {
                        // Only reported; the ancestor walk below still runs.
                        xb1.b("visitAncestors called on an unattached node");
                    }
                    tx1 node = activeTarget.U;
                    zj1 layoutNode = ft1.h0(activeTarget);
                    int targetDepth = 0;
                    while (layoutNode != null) {
                        // Skips a layout node whose aggregate kind bits share nothing with 5120,
                        // the mask that includes the 1024 bit counted below.
                        if ((((tx1) layoutNode.z0.g).X & 5120) != 0) {
                            for (; node != null; node = node.Y) {
                                int kindSet = node.W;
                                if ((kindSet & 5120) != 0) {
                                    if ((kindSet & 1024) != 0) {
                                        // targetDepth counts 1024-kind nodes from the target
                                        // upward. Nodes at depth 1 or less get the target's own
                                        // state; farther ones get ActiveParent.
                                        targetDepth++;
                                    }
                                    if (node instanceof bx0 && eventNodes.c(node)) {
                                        if (targetDepth <= 1) {
                                            ((bx0) node).d0(state);
                                        } else {
                                            ((bx0) node).d0(wx0.ActiveParent);
                                        }
                                        // Removing each visited node leaves only unreached nodes
                                        // for the Inactive pass that follows.
                                        eventNodes.l(node);
                                    }
                                }
                            }
                        }
                        layoutNode = layoutNode.u();
                        if (layoutNode != null) {
                            vv nodes = layoutNode.z0;
                            if (nodes != null) {
                                node = (bp3) nodes.f;
                                continue;
                            }
                        }
                        // With no parent or no node chain, the inner walk stops. The outer loop
                        // ends once layoutNode is null.
                        node = null;
                    }
                    // Visit every remaining occupied slot of the set's hash table.
                    Object[] elements2 = eventNodes.b;
                    long[] metadata2 = eventNodes.a;
                    int lastIndex2 = metadata2.length - 2;
                    if (lastIndex2 >= 0) {
                        int index2 = 0;
                        while (true) {
                            long slots2 = metadata2[index2];
                            if (((((~slots2) << 7) & slots2) & (-9187201950435737472L)) != -9187201950435737472L) {
                                int count2 = 8 - ((~(index2 - lastIndex2)) >>> 31);
                                for (int k2 = 0; k2 < count2; k2++) {
                                    if ((255 & slots2) < 128) {
                                        ((bx0) elements2[(index2 << 3) + k2]).d0(wx0.Inactive);
                                    }
                                    slots2 >>= 8;
                                }
                                if (count2 != 8) {
                                    break;
                                }
                            }
                            if (index2 == lastIndex2) {
                                break;
                            }
                            index2++;
                        }
                    }
                }
                // The owner is reset when no target is active or when its root node reports
                // Inactive.
                if (owner.f() == null || owner.c.W0() == wx0.Inactive) {
                    owner.c();
                }
                // Both sets and the e flag are cleared, so the next run starts from an empty
                // state.
                targetNodes.b();
                eventNodes.b();
                manager.e = false;
                return z04.a;
            case 9:
                gy0 source = (gy0) this.V;
                return by0.Z0(source.p0);
            case 15:
                TunnelController tunnelController3 = (TunnelController) this.V;
                SubscriptionCatalog subscriptionCatalog = tunnelController3.getState().subscriptionCatalog;
                if (subscriptionCatalog != null) {
                    List list = subscriptionCatalog.items;
                    // Refreshes only when a catalog list exists and the state allows refreshing.
                    // The event is dispatched before the background task is launched.
                    if (list != null && tunnelController3.getState().canRefresh()) {
                        tunnelController3.dispatch(new TunnelEvent((byte) 28));
                        yg0.Z(tunnelController3.scope, null, null, new CacheRefreshTask(list, tunnelController3, null), 3);
                    }
                }
                return z04.a;
            case 17:
                ProxyConnectionManager proxyConnectionManager = (ProxyConnectionManager) this.V;
                // getClass() makes a null receiver throw before the static isIdle call.
                proxyConnectionManager.getClass();
                return ProxyConnectionManager.isIdle();
            case 18:
                ProxyConnectionManager proxyConnectionManager2 = (ProxyConnectionManager) this.V;
                proxyConnectionManager2.getClass();
                return ProxyConnectionManager.isIdle();
            case 19:
                ((TunnelController) this.V).dispatch(new TunnelAction((byte) 1));
                return z04.a;
            case 20:
                ((TunnelController) this.V).dispatch(new TunnelAction((byte) 1));
                return z04.a;
            case 21:
                ((TunnelController) this.V).dispatch(new TunnelAction((byte) 4));
                return z04.a;
            case 22:
                ((TunnelController) this.V).dispatch(new TunnelAction((byte) 4));
                return z04.a;
            case 23:
                ((TunnelController) this.V).dispatch(new TunnelAction((byte) 6));
                return z04.a;
            case 24:
                TunnelController tunnelController4 = (TunnelController) this.V;
                PageRequest pageRequest = tunnelController4.getState().pageRequest;
                if (pageRequest != null) {
                    // When not connected, a TunnelTask is dispatched instead of loading the page.
                    // When connected, action 8 is dispatched before the load task starts.
                    if (!tunnelController4.getState().isConnected()) {
                        TunnelTask tunnelTask = new TunnelTask((byte) 15);
                        tunnelTask.target = tunnelController4;
                        VarHandle.storeStoreFence();
                        tunnelController4.dispatch(tunnelTask);
                    } else {
                        tunnelController4.dispatch(new TunnelAction((byte) 8));
                        yg0.Z(tunnelController4.scope, null, null, new CacheRefreshTask(tunnelController4, pageRequest, null, (byte) 1), 3);
                    }
                }
                return z04.a;
            case 25:
                ((TunnelController) this.V).dispatch(new TunnelAction((byte) 6));
                return z04.a;
            case 26:
                TunnelController tunnelController5 = (TunnelController) this.V;
                SharedPreferences.Editor edit = tunnelController5.settings.preferences.edit();
                // apply() writes asynchronously. The cleared flag is visible in memory to later
                // reads of these preferences before the dispatch.
                edit.putBoolean("subscriptionInvalidated", false);
                edit.apply();
                tunnelController5.dispatch(new TunnelAction((byte) 2));
                return z04.a;
            case 27:
                TunnelController tunnelController6 = (TunnelController) this.V;
                SharedPreferences.Editor edit2 = tunnelController6.settings.preferences.edit();
                edit2.putBoolean("subscriptionInvalidated", false);
                edit2.apply();
                tunnelController6.dispatch(new TunnelAction((byte) 2));
                return z04.a;
            default:
                ((TunnelController) this.V).dispatch(new TunnelAction((byte) 5));
                return z04.a;
        }
    }
}
