/*
 * Implements z52 for nodes with kind bit 16. g forwards to LayoutNode.z, and k accepts every
 * layout node. i searches a layout node's node chain for an xh2 whose f0() is true, while b walks
 * a node tree calling y0() on each xh2. Both walks expand a pj0 into those children in its j0 list
 * whose W has bit 16. A single child is followed directly. Two or more are pushed onto a b12
 * stack, and the next node to visit comes from ft1.a0 on that stack.
 */
package unnamed;

public final class ModifierNodeVisitor implements z52 {
    /**
     * Reports 16, the kind bit that every test in this class checks.
     */
    @Override
    public final int d() {
        return 16;
    }
    @Override
    public final void g(LayoutNode layoutNode, long position, s51 hitResult, int type, boolean inLayer) {
        layoutNode.z(position, hitResult, type, inLayer);
    }
    @Override
    public final boolean k(LayoutNode layoutNode) {
        return true;
    }
    /**
     * Returns true at the first xh2 with f0() true, and false when none is found.
     */
    @Override
    public final boolean i(s51 hitMode, LayoutNode layoutNode2) {
        // The search starts from the node Z0 returns for c62.g(16); a null result, or one whose h0
        // is false, goes straight to false.
        b62 aggregate = (b62) layoutNode2.z0.e;
        tx1 reference = aggregate.Z0(c62.g(16));
        if (reference != null && reference.h0) {
            if (!reference.U.h0) {
                xb1.b("visitLocalDescendants called on an unattached node");
            }
            tx1 start = reference.U;
            // The chain is scanned only when start.X has bit 16; each node from there, following
            // Z, is expanded only if its own W has bit 16.
            if ((start.X & 16) != 0) {
                for (; start != null; start = start.Z) {
                    if ((start.W & 16) != 0) {
                        tx1 node = start;
                        b12 stack = null;
                        // This inner loop visits one node, then takes the next from its children
                        // or from the stack until none remain.
                        while (node != null) {
                            if (node instanceof xh2) {
                                if (((xh2) node).f0()) {
                                    // On a match, hitMode.W is set to hitMode.U.b minus one before
                                    // returning.
                                    hitMode.W = hitMode.U.b - 1;
                                    return true;
                                }
                            } else if ((node.W & 16) != 0 && node instanceof pj0) {
                                int i = 0;
                                tx1 child = ((pj0) node).j0;
                                while (child != null) {
                                    if ((child.W & 16) != 0) {
                                        // Children A, B and C all match: A becomes node, then at B
                                        // both A and B go on the stack and node is cleared, and at
                                        // C, C is pushed as well.
                                        if (++i == 1) {
                                            node = child;
                                        } else {
                                            if (stack == null) {
                                                stack = new b12(new tx1[16]);
                                            }
                                            if (node != null) {
                                                stack.b(node);
                                                node = null;
                                            }
                                            stack.b(child);
                                        }
                                    }
                                    child = child.Z;
                                }
                                // A single matching child is visited directly without using the stack
                                if (i == 1) {
                                    continue;
                                }
                            }
                            // With zero or several matching children, the next node comes from the
                            // stack; a null result ends this inner loop.
                            node = ft1.a0(stack);
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Starts at the given node and calls y0() on every xh2 it reaches; the only exit is return
     * false once no nodes remain.
     */
    @Override
    public final boolean b(tx1 node) {
        b12 vec = null;
        tx1 child = node;
        while (true) {
            int i = 0;
            if (child == null) {
                return false;
            }
            if (child instanceof xh2) {
                ((xh2) child).y0();
            } else if ((child.W & 16) != 0 && child instanceof pj0) {
                tx1 nested = ((pj0) child).j0;
                while (nested != null) {
                    if ((nested.W & 16) != 0) {
                        if (++i == 1) {
                            child = nested;
                        } else {
                            if (vec == null) {
                                vec = new b12(new tx1[16]);
                            }
                            if (child != null) {
                                vec.b(child);
                                child = null;
                            }
                            vec.b(nested);
                        }
                    }
                    nested = nested.Z;
                }
                // As in i, a single matching child is followed directly, and otherwise the walk
                // resumes from the stack.
                if (i == 1) {
                    continue;
                }
            }
            child = ft1.a0(vec);
        }
    }
}
