/*
 * Static helpers for a Compose-style UI: two-dimensional focus search over a modifier-node tree,
 * vector icon and painter construction, a composable that emits one layout node, selector and
 * rectangle factories, and small utilities for formatting, stepping, reading and uploading a
 * compressed bitmap. A focus search enters at searchFocusable, which calls searchChildren,
 * searchFocus or searchInNodes. Those gather focus nodes by walking the tree (collectFocusables,
 * or the same walk inlined) and hand them to findNextFocusable. That method ranks candidates with
 * isBetterSearchResult, which in turn uses isOnDirectionSide, isCandidateInDirection,
 * overlapsInDirection and distanceScore. searchFocus and searchInNodes call each other to step
 * into containers that cannot take focus themselves. rememberVectorPainter uses buildVectorGroup
 * to turn an ImageVector tree into render groups, and getMoreHorizIcon stores its built icon in
 * the static moreHorizIcon field.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Holds only static members, so it is never instantiated; the one piece of shared state is the
 * icon cache field below.
 */
public abstract class Helpers {
    /**
     * Cache for getMoreHorizIcon. It stays null until the first call builds the icon, and every
     * later call returns the same instance.
     */
    public static ImageVector moreHorizIcon;

    /**
     * Writes a value into a local slot of the topmost segment of the frame. It relies on
     * frame.size being at least 1; with zero segments, indexing segments[-1] throws.
     */
    public static final void setLocal(StackFrame frame, int local, Object value) {
        Object[] objects = frame.objects;
        // The offset is objectCount minus the top segment's base. For example, objectCount 10 and
        // base 3 give offset 7, so local 2 lands at objects[9].
        int base = frame.objectCount - frame.segments[frame.size - 1].base;
        objects[base + local] = value;
    }

    /**
     * Same offset rule as setLocal, computed once and then used for two slots. If local1 equals
     * local2, value2 overwrites value1.
     */
    public static final void setLocalPair(StackFrame frame, int local1, Object value1, int local2, Object value2) {
        int offset = frame.objectCount - frame.segments[frame.size - 1].base;
        Object[] objects = frame.objects;
        objects[offset + local1] = value1;
        objects[offset + local2] = value2;
    }

    /**
     * Copies the four edges of the spec into a new Rect2 field by field, so later changes to the
     * spec do not reach the returned object.
     */
    public static final Rect2 createRect2(RectSpec spec) {
        int l, t, r, b;
        l = spec.left;
        t = spec.top;
        r = spec.right;
        b = spec.bottom;
        Rect2 object = new Rect2();
        object.left = l;
        object.top = t;
        object.right = r;
        object.bottom = b;
        // The store-store fence orders the four field writes before any later store, such as
        // publishing the reference, so no other thread can observe the reference while the fields
        // are still being written.
        VarHandle.storeStoreFence();
        return object;
    }

    /**
     * Dispatches on the focus state ordinal of the node and returns the Boolean produced by the
     * listener, FALSE when nothing took focus, or null after an illegal-state report. Direction
     * and listener are passed through unchanged to every helper it calls.
     */
    public static final Boolean searchFocusable(int directions, FocusTraversalListener listener, FocusNode node, BoundsRect candidateBound) {
        FocusNode nextParent;
        FocusNode focusedChild;
        Boolean focusableFromSelf;
        Boolean p;
        BoundsRect point;
        FocusState focusState = node.getFocusState();
        // Ordinals 0 and 2 search the node's children. Ordinal 1 walks down through the active
        // child. Ordinal 3 tries the node itself first.
        switch (focusState.ordinal()) {
            case 0:
            case 2:
                return searchChildren(node, directions, listener);
            case 1:
                // In state 1 the node must have an active child. Without one the state is
                // inconsistent, so the method reports it and returns null.
                nextParent = FocusUtils.activeChild(node);
                if (nextParent == null) {
                    Checks.illegalState("ActiveParent must have a focusedChild");
                    return null;
                }
                switch (nextParent.getFocusState().ordinal()) {
                    case 0:
                    case 2:
                        // If the caller gave no starting rectangle, the active child's focus
                        // rectangle is used, so the search moves away from the currently focused
                        // child.
                        if (candidateBound == null) {
                            candidateBound = FocusUtils.focusRect(nextParent);
                        }
                        return searchFocus(directions, listener, node, candidateBound);
                    case 1:
                        // The child is itself in state 1, so the search recurses one level deeper.
                        // Any result other than FALSE, which includes TRUE and null, ends the
                        // search here.
                        focusableFromSelf = searchFocusable(directions, listener, nextParent, candidateBound);
                        p = Boolean.FALSE;
                        // FALSE means nothing under the child accepted focus, so the search widens
                        // to the siblings of the child within this node.
                        if (!SharedHelpers.safeEquals(focusableFromSelf, p)) {
                            return focusableFromSelf;
                        }
                        // When no bound was supplied, the rectangle of the deepest active focus
                        // node under the child becomes the starting point. That requires the child
                        // to still be in the ActiveParent state.
                        if (candidateBound == null) {
                            if (nextParent.getFocusState() != FocusState.ActiveParent) {
                                Checks.illegalState("Searching for active node in inactive hierarchy");
                                return null;
                            }
                            focusedChild = FocusUtils.findActiveFocusNode(nextParent);
                            if (focusedChild == null) {
                                Checks.illegalState("ActiveParent must have a focusedChild");
                                return null;
                            }
                            point = FocusUtils.focusRect(focusedChild);
                            candidateBound = point;
                        }
                        return searchFocus(directions, listener, node, candidateBound);
                    // A child in state 3 cannot be the active child of a node in state 1, so this
                    // case is reported as an illegal state.
                    case 3:
                        Checks.illegalState("ActiveParent must have a focusedChild");
                        return null;
                    default:
                        WhenChecks.noBranchMatched();
                        return null;
                }
            case 3:
                // A node in state 3 that can take focus is offered to the listener directly, and
                // the listener's answer becomes the result.
                if (node.fetchFocusProperties().canFocus) {
                    focusableFromSelf = (Boolean) listener.invoke(node);
                    return focusableFromSelf;
                }
                // A node that cannot take focus acts as a container. With no bound its children
                // are searched from its own edge; with a bound, searchInNodes ranks the children
                // against that rectangle.
                if (candidateBound == null) {
                    return searchChildren(node, directions, listener);
                }
                return searchInNodes(directions, listener, node, candidateBound);
            default:
                WhenChecks.noBranchMatched();
                return null;
        }
    }

    /**
     * Builds a holder of kind 3 that points at the given source. The fence orders the source field
     * write before the reference is returned.
     */
    public static final FocusNodeHolder newHandle(FocusNodeSource source) {
        FocusNodeHolder object = new FocusNodeHolder((byte) 3);
        object.source = source;
        VarHandle.storeStoreFence();
        return object;
    }

    /**
     * Compresses the bitmap, and only when twice the byte count fits the limit read from the
     * paging object does it build an upload payload. Returns the payload only when it reports a
     * true "fits" flag, and returns null in every other case.
     */
    public static final JsonObject uploadScreenshot(JsonObject paging, Uploader uploader, String instanceId, RoutingSettings bitmapRef, Bitmap.CompressFormat format, int quality) throws IOException {
        boolean webp;
        String screenshotName;
        JsonObject response;
        ByteArrayOutputStream output;
        byte[] bytes;
        JsonElement fits;
        output = new ByteArrayOutputStream();
        try {
            // A false result from compress means no image was written, so this throws instead of
            // uploading an empty buffer.
            if (!((Bitmap) bitmapRef.value).compress(format, quality, output)) {
                throw new IllegalStateException("Check failed.");
            }
            bytes = output.toByteArray();
        } catch (Throwable z) {
            try {
                throw z;
            } finally {
                CommonUtils.closeFinally(output, z);
            }
        }
        output.close();
        // The limit comes from the long value of the "message" entry. For example, 400 bytes give
        // 800, which passes a limit of 1000, while 600 bytes give 1200, which fails it and makes
        // the method return null.
        if ((bytes.length * 2L) <= JsonElements.longValue(JsonElements.primitive((JsonElement) JsonMaps.getValue(paging, "message")))) {
            // Despite its name, this flag is true only for PNG. It selects the "png" extension and
            // "image/png"; every other format is labelled jpg and image/jpeg.
            webp = format == Bitmap.CompressFormat.PNG;
            // The instance id makes the file name unique per instance, for example
            // vpx-screenshot-abc.png.
            screenshotName = "vpx-screenshot-" + instanceId + "." + (webp ? "png" : "jpg");
            String contentType = webp ? "image/png" : "image/jpeg";
            String base64b = Base64.getEncoder().encodeToString(bytes);
            response = (JsonObject) uploader.buildPayload(screenshotName, contentType, base64b, ((Bitmap) bitmapRef.value).getWidth(), ((Bitmap) bitmapRef.value).getHeight());

            // The payload is kept only when the builder reports that it fits. A missing "fits"
            // entry counts as false.
            fits = (JsonElement) response.get("fits");

            if (fits == null) {
                webp = false;
            } else {
                webp = JsonElements.booleanValue(JsonElements.primitive(fits));
            }
            if (webp) {
                return response;
            }

        }
        // Returned when the size check fails or the payload does not fit. Callers must handle a
        // null result.
        return null;
    }

    /**
     * Creates a selector of kind 1 named by the string. Its four parts carry no content; start and
     * end use flag 1, while top and bottom use flag 0.
     */
    public static final Selector createSelector(String name) {
        Selector object = new Selector((byte) 1);

        object.source = name;
        object.start = new SelectorPart(null, (byte) 1);
        object.top = new SelectorPart(null, (byte) 0);
        object.end = new SelectorPart(null, (byte) 1);
        object.bottom = new SelectorPart(null, (byte) 0);

        VarHandle.storeStoreFence();
        return object;
    }

    /**
     * Composable that emits one layout node, applies the modifier and the default measure policy
     * to it, and then runs the session content inside it. It registers a restart block so that the
     * group can be recomposed with the same arguments.
     */
    public static final void SessionSection(ContentUnit composer, Session session, Composer composer2, int i) {
        int changed;
        Composer endtemps;
        Ref ref;
        LocalMap persistentcompositionlocalmap;
        int i3;
        Lambdas lambdanode1;
        composer2.startRestartGroup(-1854833411);
        // Bit 4 marks the modifier as changed and bit 2 marks it as unchanged; these bits are
        // merged with the caller's flags in i.
        if (composer2.changed(composer)) {
            i3 = 4;
        } else {
            i3 = 2;
        }

        changed = i | i3;
        // The body is skipped only when the bits under mask 19 equal exactly 18, meaning bits 2
        // and 16 are set and bit 1 is clear. For example, i = 0 with an unchanged modifier gives
        // changed = 2, so the body runs.
        if (composer2.shouldExecute(changed & 1, (changed & 19) != 18)) {
            Object remembered = composer2.rememberedValue();
            // The measure policy is remembered once per slot. On first composition the empty
            // marker is replaced by the default policy and stored.
            if (remembered == EmptyMarker2.empty) {
                remembered = Placeholders.defaultMeasurePolicy;
                composer2.updateRememberedValue(remembered);
            }
            ref = (Ref) remembered;
            endtemps = composer2;
            // The compound key hash is read before the node group starts, so it identifies this
            // call site and not the child node.
            int keyHash = Long.hashCode(endtemps.compoundKeyHash);
            persistentcompositionlocalmap = endtemps.currentCompositionLocalMap();
            ContentUnit c0 = CommonUtils.materializeModifier(endtemps, composer);
            UiNodeFactory.Companion.getClass();
            lambdanode1 = UiNodeSetters.constructor;
            // A reusable node group either creates a new node when the composer is inserting, or
            // reuses the node already present.
            endtemps.startReusableNode();
            if (endtemps.inserting) {
                endtemps.createNode(lambdanode1);
            } else {
                endtemps.useNode();
            }
            // The setters run after the node exists: measure policy, local map, key hash, init,
            // then modifier. They write onto the node created or reused above.
            ComposeRuntime.set(UiNodeSetters.setMeasurePolicy, endtemps, ref);
            ComposeRuntime.set(UiNodeSetters.setLocalMap, endtemps, persistentcompositionlocalmap);
            ComposeRuntime.set(UiNodeSetters.setKeyHash, endtemps, Integer.valueOf(keyHash));
            ComposeRuntime.runInit(endtemps, UiNodeSetters.keyHashInit);
            ComposeRuntime.set(UiNodeSetters.setModifier, endtemps, c0);
            // Invokes the session content within the node group with flags 6 and true.
            ComposableInvoker.invoke(6, session, endtemps, true);
        } else {
            endtemps = composer2;
            endtemps.skipToGroupEnd();
        }
        // endRestartGroup returns null when no recompose scope was needed. Otherwise the lambda
        // captures the modifier and session so that recomposition can call this function again.
        RecomposeScope scope = endtemps.endRestartGroup();
        if (scope != null) {
            ComposeLambda lambda = new ComposeLambda((byte) 24);
            lambda.modifier = composer;
            lambda.content = session;
            VarHandle.storeStoreFence();
            scope.block = lambda;
        }
    }

    /**
     * Builds a named node whose rectangle is held in mutable state, so readers of the state
     * observe later replacements of the rectangle.
     */
    public static final RectNode createRectNode(RectSpec oc, String type) {
        Rect2 object = createRect2(oc);

        RectNode object2 = new RectNode();

        object2.name = type;
        object2.state = ComposeRuntime.mutableStateOf(object);

        VarHandle.storeStoreFence();
        return object2;
    }

    /**
     * Returns true when rect1 overlaps the source along the perpendicular axis and rect2 does not,
     * and rect1 also wins the edge test. Directions other than 3 to 6 are reported as illegal and
     * give false.
     */
    public static final boolean isCandidateInDirection(BoundsRect source, BoundsRect rect1, BoundsRect rect2, int direction) {
        // The overlap test is computed up front, and the edges are copied into locals, because the
        // branches below read them several times.
        boolean rect2InBeam = overlapsInDirection(direction, rect2, source);
        float rect2Top = rect2.top;
        float rect2Bottom = rect2.bottom;
        float rect2Left = rect2.left;
        float rect2Right = rect2.right;
        float sourceBottom = source.bottom;
        float sourceTop = source.top;
        float sourceRight = source.right;
        float sourceLeft = source.left;
        // If rect2 overlaps the source or rect1 does not, rect1 gains no advantage and the method
        // returns false.
        if (!rect2InBeam && overlapsInDirection(direction, rect1, source)) {
            // If rect2 is not entirely past the source's leading edge in the search direction,
            // rect1 wins at once.
            if (direction == 3) {
                if (!(sourceLeft >= rect2Right)) {
                    return true;
                }
            } else if (direction == 4) {
                if (!(sourceRight <= rect2Left)) {
                    return true;
                }
            } else if (direction == 5) {
                if (!(sourceTop >= rect2Bottom)) {
                    return true;
                }
            } else {
                if (direction != 6) {
                    Checks.illegalState("This function should only be used for 2-D focus search");
                    return false;
                }
                if (!(sourceBottom <= rect2Top)) {
                    return true;
                }
            }
            // For directions 3 and 4 an overlapping rect1 wins outright. Only 5 and 6 go on to the
            // distance comparison below.
            if (direction == 3 || direction == 4) {
                return true;
            }
            // The score is rect1's gap from the source along the search axis, clamped at 0 when
            // the two overlap.
            float score;
            if (direction == 3) {
                score = sourceLeft - rect1.right;
            } else if (direction == 4) {
                score = rect1.left - sourceRight;
            } else if (direction == 5) {
                score = sourceTop - rect1.bottom;
            } else {
                if (direction != 6) {
                    Checks.illegalState("This function should only be used for 2-D focus search");
                    return false;
                }
                score = rect1.top - sourceBottom;
            }
            if (score < 0.0F) {
                score = 0.0F;
            }
            // The score is compared with the distance to rect2's far edge, which is floored at 1.
            // For example, with direction 5 and source top 100, rect1 bottom 90 gives score 10,
            // and rect2 top 50 gives farEdge 50; 10 < 50, so rect1 wins.
            float farEdge;
            if (direction == 3) {
                farEdge = sourceLeft - rect2Left;
            } else if (direction == 4) {
                farEdge = rect2Right - sourceRight;
            } else if (direction == 5) {
                farEdge = sourceTop - rect2Top;
            } else {
                if (direction != 6) {
                    Checks.illegalState("This function should only be used for 2-D focus search");
                    return false;
                }
                farEdge = rect2Bottom - sourceBottom;
            }
            return score < (farEdge < 1.0F ? 1.0F : farEdge);
        }
        return false;
    }

    /**
     * Tests strict overlap on the axis perpendicular to the direction: the vertical extent for 3
     * and 4, the horizontal extent for 5 and 6. Edges that only touch do not overlap; for example,
     * rect.bottom equal to source.top gives false.
     */
    public static final boolean overlapsInDirection(int direction, BoundsRect rect, BoundsRect source) {
        if (direction == 3 || direction == 4) {
            return rect.bottom > source.top && rect.top < source.bottom;
        }
        if (direction == 5 || direction == 6) {
            return rect.right > source.left && rect.left < source.right;
        }
        Checks.illegalState("This function should only be used for 2-D focus search");
        return false;
    }

    /**
     * Collect the focusables into a flat list.
     */
    public static final void collectFocusables(FocusNode parent, NodeList result) {
        // The check only reports; if the report returns, the walk still runs over whatever the
        // node holds.
        if (!parent.node.isAttached) {
            NodeChecks.illegalState("visitChildren called on an unattached node");
        }

        // An explicit stack of branches replaces recursion across the tree. Nodes are popped from
        // the end, so the last branch pushed is visited first.
        NodeList branches = new NodeList(new ModifierNode[16]);

        ModifierNode self = parent.node;
        // A node with a child chain starts from its first child; otherwise its tree children are
        // pushed.
        ModifierNode first = self.child;
        if (first == null) {
            NodeUtils.addChildren(branches, self);
        } else {
            branches.add(first);
        }
        while (true) {
            int size = branches.size;
            if (size == 0) {
                return;
            }
            size--;
            ModifierNode current = (ModifierNode) branches.removeAt(size);
            // 0x400 marks focus target nodes
            if ((current.aggregateChildKindSet & 0x400) == 0) {
                // No node in this subtree carries the focus flag, so the chain is skipped and only
                // its tree children are pushed.
                NodeUtils.addChildren(branches, current);
                continue;
            }
            // Walks the chain until the first node that carries the flag itself; the break below
            // stops the walk after that node is handled.
            for (; current != null; current = current.child) {
                if ((current.kindSet & 0x400) != 0) {
                    NodeList localDelegatingNode = null;
                    while (current != null) {
                        if (current instanceof FocusNode) {
                            FocusNode local2 = (FocusNode) current;
                            // Attached focus nodes whose layout node is still active are kept.
                            // Those that can take focus are added, and the others are searched
                            // recursively, so a container that cannot take focus is replaced by
                            // its focusable descendants.
                            if (local2.isAttached && !NodeUtils.requireLayoutNode(local2).isDeactivated) {
                                if (local2.fetchFocusProperties().canFocus) {
                                    result.add(local2);
                                } else {
                                    collectFocusables(local2, result);
                                }
                            }
                        } else if ((current.kindSet & 0x400) != 0 && current instanceof BoundsNode) {
                            // A bounds node delegates to a chain of nodes, and only flagged
                            // delegates count.
                            ModifierNode present = ((BoundsNode) current).delegate;
                            int index = 0;
                            for (; present != null; present = present.child) {
                                if ((present.kindSet & 0x400) != 0) {
                                    // The first flagged delegate becomes the current node, so a
                                    // single delegate is handled without any allocation.
                                    if (++index == 1) {
                                        current = present;
                                    } else {
                                        // With two or more flagged delegates, all of them go onto
                                        // a local stack, including the first, which is moved out
                                        // of current.
                                        if (localDelegatingNode == null) {
                                            localDelegatingNode = new NodeList(new ModifierNode[16]);
                                        }
                                        if (current != null) {
                                            localDelegatingNode.add(current);
                                            current = null;
                                        }
                                        localDelegatingNode.add(present);
                                    }
                                }
                            }
                            // Exactly one delegate means the while loop re-examines the new
                            // current node directly.
                            if (index == 1) {
                                continue;
                            }
                        }
                        // Takes the next pending delegate, or null when none remain, which ends
                        // the while loop.
                        current = NodeUtils.popOrNull(localDelegatingNode);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Recursively copies a TreeNode's children into the render group, inserting each converted
     * child at its own index i. Children that are neither paths nor tree nodes are skipped.
     */
    public static final void buildVectorGroup(VectorGroup group, TreeNode group2) {
        ArrayList object2 = group2.children;
        int size = object2.size();
        for (int i = 0; i < size; i++) {
            Child v = (Child) object2.get(i);
            if (v instanceof PathChild) {
                // The path object is first filled with defaults (alphas 1, miter 4, trim end 1,
                // dirty flags set); the values from the source path overwrite these right after.
                PathData object = new PathData();
                object.fillAlpha = 1.0f;
                int k = StrokeDefaults.defaultFillType;
                object.pathData = EmptyList2.INSTANCE;
                object.strokeAlpha = 1.0f;
                object.strokeLineCap = 0;
                object.strokeLineJoin = 0;
                object.strokeLineMiter = 4.0f;
                object.trimPathEnd = 1.0f;
                object.isPathDirty = true;
                object.isStrokeDirty = true;
                object.renderPath = object.path = Paths.create();
                // The path measure is created lazily in NONE mode, which means without
                // synchronization, on first use.
                object.pathMeasure = FocusUtils.lazy(LazyThreadSafetyMode.NONE, Lambdas.createPathMeasure);
                VarHandle.storeStoreFence();
                PathChild next = (PathChild) v;
                object.pathData = next.pathData;
                object.isPathDirty = true;
                // Each property write is followed by invalidate, and stroke and trim writes also
                // set their dirty flags, so the next draw rebuilds the stroke or trimmed path.
                object.invalidate();
                object.renderPath.setFillType(next.pathFillType);
                object.invalidate();
                object.invalidate();
                object.fill = next.fill;
                object.invalidate();
                object.fillAlpha = next.fillAlpha;
                object.invalidate();
                object.stroke = next.stroke;
                object.invalidate();
                object.strokeAlpha = next.strokeAlpha;
                object.invalidate();
                object.strokeLineWidth = next.strokeLineWidth;
                object.isStrokeDirty = true;
                object.invalidate();
                object.strokeLineCap = next.strokeLineCap;
                object.isStrokeDirty = true;
                object.invalidate();
                object.strokeLineJoin = next.strokeLineJoin;
                object.isStrokeDirty = true;
                object.invalidate();
                object.strokeLineMiter = next.strokeLineMiter;
                object.isStrokeDirty = true;
                object.invalidate();
                object.trimPathStart = next.trimPathStart;
                object.isTrimPathDirty = true;
                object.invalidate();
                object.trimPathEnd = next.trimPathEnd;
                object.isTrimPathDirty = true;
                object.invalidate();
                object.trimPathOffset = next.trimPathOffset;
                object.isTrimPathDirty = true;
                object.invalidate();
                group.insertAt(i, object);
            } else if (v instanceof TreeNode) {
                // A nested group copies its name, transform, pivot and clip fields. The transform
                // and pivot writes mark the matrix dirty, and the clip write marks the clip path
                // dirty.
                VectorGroup child = new VectorGroup();
                TreeNode treeNode = (TreeNode) v;
                child.name = treeNode.name;
                child.invalidate();
                child.rotation = treeNode.rotation;
                child.isMatrixDirty = true;
                child.invalidate();
                child.scaleX = treeNode.scaleX;
                child.isMatrixDirty = true;
                child.invalidate();
                child.scaleY = treeNode.scaleY;
                child.isMatrixDirty = true;
                child.invalidate();
                child.translationX = treeNode.translationX;
                child.isMatrixDirty = true;
                child.invalidate();
                child.translationY = treeNode.translationY;
                child.isMatrixDirty = true;
                child.invalidate();
                child.pivotX = treeNode.pivotX;
                child.isMatrixDirty = true;
                child.invalidate();
                child.pivotY = treeNode.pivotY;
                child.isMatrixDirty = true;
                child.invalidate();
                child.clipPathData = treeNode.clipPathData;
                child.isClipPathDirty = true;
                child.invalidate();
                // Recursion fills the child group before it is inserted. Depth follows the depth
                // of the source tree.
                buildVectorGroup(child, treeNode);
                group.insertAt(i, child);
            }
        }
    }

    /**
     * Returns the eligible focus node whose rectangle ranks best in the direction from the given
     * rectangle, or null when none lies on that side.
     */
    public static final FocusNode findNextFocusable(NodeList focusables, BoundsRect from, int direction) {
        FocusNode best = null;
        BoundsRect bestRect;
        // The starting best is the source shifted one width plus 1 to the wrong side. For example,
        // with direction 3 and from spanning x 10 to 30, it moves to 31 to 51, so any candidate on
        // the correct side beats it.
        if (direction == 3) {
            bestRect = from.translate(from.right - from.left + 1.0F, 0.0F);
        } else if (direction == 4) {
            bestRect = from.translate(-(from.right - from.left + 1.0F), 0.0F);
        } else if (direction == 5) {
            bestRect = from.translate(0.0F, from.bottom - from.top + 1.0F);
        } else {
            if (direction != 6) {
                Checks.illegalState("This function should only be used for 2-D focus search");
                return null;
            }
            bestRect = from.translate(0.0F, -(from.bottom - from.top + 1.0F));
        }
        Object[] content = focusables.content;
        int size = focusables.size;
        for (int index = 0; index < size; index++) {
            FocusNode fo = (FocusNode) content[index];
            // Ineligible nodes are skipped without being measured.
            if (FocusUtils.isEligibleForFocusSearch(fo)) {
                BoundsRect filterRect = FocusUtils.focusRect(fo);
                // A candidate replaces the best only when it is strictly better, so on ties the
                // earlier node in the list is kept.
                if (isBetterSearchResult(filterRect, bestRect, from, direction)) {
                    best = fo;
                    bestRect = filterRect;
                }
            }
        }
        return best;
    }

    /**
     * Offers focus to one of the parent's focusable descendants. Returns the callback's Boolean,
     * or false when there is no candidate or the direction is not supported.
     */
    public static final boolean searchChildren(FocusNode parent, int direction, Callback callback) {
        FocusNode best;
        BoundsRect rect;
        NodeList focusables = new NodeList(new FocusNode[16]);
        collectFocusables(parent, focusables);
        int count = focusables.size;
        // With zero or one candidate no ranking is needed: a single candidate goes straight to the
        // callback, whatever the direction.
        if (count <= 1) {
            best = (FocusNode) (count == 0 ? null : focusables.content[0]);
            if (best != null) {
                return (Boolean) callback.invoke(best);
            }
        } else {

            // Direction 7 is searched as direction 4.
            if (direction == 7) {
                direction = 4;
            }

            // Directions 4 and 6 start from a zero-size rectangle at the parent's top-left corner,
            // and 3 and 5 from its bottom-right corner, so the search begins at the edge opposite
            // the travel.
            if (!(direction == 4) && !(direction == 6)) {
                if (!(direction == 3) && !(direction == 5)) {
                    Checks.illegalState("This function should only be used for 2-D focus search");
                    return false;
                }
                BoundsRect filterRect = FocusUtils.focusRect(parent);
                float c = filterRect.right;
                float d = filterRect.bottom;
                rect = new BoundsRect(c, d, c, d);

            } else {
                BoundsRect filterRect = FocusUtils.focusRect(parent);
                float a = filterRect.left;
                float b = filterRect.top;
                rect = new BoundsRect(a, b, a, b);

            }
            // Ranks the collected candidates from that corner. A null result falls through to
            // false.
            best = findNextFocusable(focusables, rect, direction);
            if (best != null) {
                return (Boolean) callback.invoke(best);
            }
        }
        return false;
    }

    /**
     * Formats a duration given in nanoseconds as a whole number of µs, ms or s, right-aligned in 6
     * characters.
     */
    public static final String formatDuration(long duration) {
        long l = duration;
        String formatted;
        // Each branch rounds half away from zero, because Java division truncates: negative values
        // subtract half a unit and positive values add half a unit. For example, -1500 gives
        // (-2000)/1000 = -2 µs.
        if (l <= -999500000L) {
            formatted = (l - 500000000L) / 1000000000L + " s ";
        } else if (l <= -999500L) {
            formatted = (l - 500000L) / 1000000L + " ms";
        } else if (l <= 0L) {
            formatted = (l - 500L) / 1000L + " \u00b5s";
        } else if (l < 999500L) {
            // The thresholds 999500 and 999500000 switch units where rounding would reach 1000.
            // For example, 999499 gives 999 µs, while 999500 gives (1499500)/1000000 = 1 ms.
            formatted = (l + 500L) / 1000L + " \u00b5s";
        } else if (l < 999500000L) {
            formatted = (l + 500000L) / 1000000L + " ms";
        } else {
            // The seconds suffix carries a trailing space so it has the same width as "ms" and "
            // µs". For example, 2600000000 becomes "3 s ".
            formatted = (l + 500000000L) / 1000000000L + " s ";
        }
        // %6s left-pads with spaces to width 6; longer strings are not truncated.
        return String.format("%6s", Arrays.copyOf(new Object[]{formatted}, 1));
    }

    /**
     * Searches for a focusable in the next Focusable node in the specified focus direction. Traverses next Focusables
     * till it find one that gives focus.
     */
    public static final boolean searchFocus(int direction, FocusTraversalListener listener, FocusNode node, BoundsRect c) {
        Boolean obj;
        // The node's own subtree is searched first; success there ends the search.
        if (searchInNodes(direction, listener, node, c)) {
            return true;
        }

        // If nothing inside accepted focus, the owner's active focus target and the start
        // rectangle are passed to a beyond-bounds search, which may bring more content into view
        // and search again.
        FocusNode findActive = ((FocusOwner) ((Scope2) NodeUtils.requireOwner(node)).getFocusOwner()).getActiveFocusTarget();
        obj = (Boolean) FocusUtils.searchBeyondBounds(node, direction, new FocusSearchLambda(findActive, node, c, direction, listener));
        // A null result from the beyond-bounds search counts as false.
        if (obj != null) {
            return obj;
        }
        return false;
    }

    /**
     * Returns the cached horizontal-ellipsis icon, building it on the first call.
     */
    public static final ImageVector getMoreHorizIcon() {
        ImageVector object = Helpers.moreHorizIcon;
        if (object != null) {
            return object;
        }

        // The icon has a 24 by 24 size and a 24 by 24 viewport, and is filled with a solid black
        // brush.
        ImageVectorBuilder builder = new ImageVectorBuilder("Filled.MoreHoriz", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
        int fillType = StrokeDefaults.defaultFillType;
        SolidBrush brush = new SolidBrush(Color.black);
        PathBuilder path = new PathBuilder();
        // Each of the three subpaths is a circle of radius 2 centred at y 12, at x 6, 18 and 12,
        // drawn as four curve segments from the top point.
        path.moveTo(6.0F, 10.0F);
        path.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
        path.reflectiveCurveToRelative(0.9F, 2.0F, 2.0F, 2.0F);
        path.reflectiveCurveToRelative(2.0F, -0.9F, 2.0F, -2.0F);
        path.reflectiveCurveToRelative(-0.9F, -2.0F, -2.0F, -2.0F);
        path.close();
        path.moveTo(18.0F, 10.0F);
        path.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
        path.reflectiveCurveToRelative(0.9F, 2.0F, 2.0F, 2.0F);
        path.reflectiveCurveToRelative(2.0F, -0.9F, 2.0F, -2.0F);
        path.reflectiveCurveToRelative(-0.9F, -2.0F, -2.0F, -2.0F);
        path.close();
        path.moveTo(12.0F, 10.0F);
        path.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
        path.reflectiveCurveToRelative(0.9F, 2.0F, 2.0F, 2.0F);
        path.reflectiveCurveToRelative(2.0F, -0.9F, 2.0F, -2.0F);
        path.reflectiveCurveToRelative(-0.9F, -2.0F, -2.0F, -2.0F);
        path.close();
        // All three circles share one path and one brush; the assignment both fills the cache and
        // returns the icon.
        ImageVectorBuilder.addPath(builder, path.nodes, brush);
        return Helpers.moreHorizIcon = builder.build();
    }

    /**
     * Looks up the key in the holder's map and returns null when the key is absent.
     */
    public static final Object getValueOrNull(ValueHolder value, ValueKey key) {
        Object object = value.values.get(key);
        return object == null ? null : object;
    }

    /**
     * Returns the last value reached when stepping from [current] towards [bound] by [step].
     * Can be used for both positive and negative [step].
     */
    public static final int nextSteppedIndex(int current, int bound, int step) {
        // With a positive step and current below bound, the result is the largest value not above
        // bound that is congruent to current modulo step.
        if (step > 0) {
            if (current < bound) {
                // Java's % keeps the sign of the dividend, so negative remainders are shifted into
                // the range 0 to step-1. For example, -7 % 3 = -1 becomes 2.
                int remainderBound = bound % step;
                if (remainderBound < 0) {
                    remainderBound += step;
                }
                int remainderCurrent = current % step;
                if (remainderCurrent < 0) {
                    remainderCurrent += step;
                }
                int diff = (remainderBound - remainderCurrent) % step;
                if (diff < 0) {
                    diff += step;
                }
                // Trace: current 0, bound 10, step 3 gives remainders 1 and 0, so diff is 1 and
                // the result is 9.
                return bound - diff;
            }
        } else {
            // A zero step is reported as an illegal argument and gives 0.
            if (step >= 0) {
                Checks.illegalArgument("Step is zero.");
                return 0;
            }
            // For a negative step the mirror rule applies. Trace: current 10, bound 0, step -3
            // gives remainders 1 and 0, so diff is 1 and the result is 1.
            if (current > bound) {
                int internalStep = -step;
                int remainderCurrent = current % internalStep;
                if (remainderCurrent < 0) {
                    remainderCurrent += internalStep;
                }
                int remainderBound = bound % internalStep;
                if (remainderBound < 0) {
                    remainderBound += internalStep;
                }
                int diff = (remainderCurrent - remainderBound) % internalStep;
                if (diff < 0) {
                    diff += internalStep;
                }
                return diff + bound;
            }
        }
        // When current is already at or past the bound, the bound itself is returned.
        return bound;
    }

    /**
     * Builds a selector whose four parts aggregate the matching parts of every input, in input
     * order. An empty array gives parts built over empty arrays.
     */
    public static final Selector combineSelectors(Selector... arr) {
        Selector object2 = new Selector((byte) 0);
        object2.source = arr;
        int length = arr.length;
        SelectorPart[] objArr = new SelectorPart[length];
        for (int i = 0; i < length; i++) {
            objArr[i] = arr[i].getStart();
        }
        // Start parts are grouped with flag 0 and end parts with flag 1, while top and bottom are
        // collected into lists with flags 0 and 1.
        SelectorGroup selectorGroup = new SelectorGroup(objArr, (byte) 0);
        object2.start = new SelectorPart(selectorGroup, (byte) 1);
        int length2 = arr.length;
        SelectorPart[] objArr2 = new SelectorPart[length2];
        for (int i = 0; i < length2; i++) {
            objArr2[i] = arr[i].getTop();
        }
        object2.top = new SelectorPart(new SelectorList(objArr2, (byte) 0), (byte) 0);
        int length3 = arr.length;
        SelectorPart[] objArr3 = new SelectorPart[length3];
        for (int i = 0; i < length3; i++) {
            objArr3[i] = arr[i].getEnd();
        }
        SelectorGroup object4 = new SelectorGroup(objArr3, (byte) 1);
        object2.end = new SelectorPart(object4, (byte) 1);
        int length4 = arr.length;
        SelectorPart[] objArr4 = new SelectorPart[length4];
        for (int i = 0; i < length4; i++) {
            objArr4[i] = arr[i].getBottom();
        }
        object2.bottom = new SelectorPart(new SelectorList(objArr4, (byte) 1), (byte) 0);
        VarHandle.storeStoreFence();
        return object2;
    }

    /**
     * Returns whether [source] is a better focus candidate than [currentBestCandidate] when moving from
     * [furtherPotentialFocus] in [direction]. Candidates in the beam win over others; otherwise the lower
     * distance score wins.
     */
    public static final boolean isBetterSearchResult(BoundsRect source, BoundsRect currentBestCandidate, BoundsRect furtherPotentialFocus, int direction) {

        // A candidate that is not on the travel side of the focused rectangle can never win.
        if (!isOnDirectionSide(direction, source, furtherPotentialFocus)) {

            return false;

        }

        // If the current best is on the wrong side, as the shifted starting rectangle in
        // findNextFocusable always is, any valid candidate replaces it.
        if (!isOnDirectionSide(direction, currentBestCandidate, furtherPotentialFocus)) {

            return true;

        }

        // Overlap with the focused rectangle's beam is checked both ways before any distance
        // scoring.
        if (isCandidateInDirection(furtherPotentialFocus, source, currentBestCandidate, direction)) {

            return true;

        }

        if (isCandidateInDirection(furtherPotentialFocus, currentBestCandidate, source, direction)) {

            return false;

        }

        // Only a strictly lower score wins, so on equal scores the current best stays.
        return distanceScore(direction, furtherPotentialFocus, source) < distanceScore(
                direction, furtherPotentialFocus, currentBestCandidate
        );
    }

    /**
     * Tests whether other lies past target in the direction: for 3, target must sit toward smaller
     * x; for 4, larger x; for 5, smaller y; for 6, larger y. Partial overlap is allowed as long as
     * other's leading edge is beyond target's.
     */
    public static final boolean isOnDirectionSide(int direction, BoundsRect target, BoundsRect other) {
        if (direction == 3) {
            return (other.right > target.right || other.left >= target.right) && other.left > target.left;
        } else if (direction == 4) {
            return (other.left < target.left || other.right <= target.left) && other.right < target.right;
        } else if (direction == 5) {
            return (other.bottom > target.bottom || other.top >= target.bottom) && other.top > target.top;
        } else if (direction == 6) {
            return (other.top < target.top || other.bottom <= target.top) && other.bottom < target.bottom;
        } else {
            Checks.illegalState("This function should only be used for 2-D focus search");
            return false;
        }
    }

    /**
     * Scores a candidate as 13 times the squared major axis distance plus the squared distance between the
     * centers on the minor axis. Lower scores are better.
     */
    public static final long distanceScore(int direction, BoundsRect target, BoundsRect other) {
        float near;
        float far;
        // The major gap is measured from target's leading edge to other's facing edge and clamped
        // at 0 when they overlap.
        if (direction == 3) {
            near = target.left;
            far = other.right;
        } else if (direction == 4) {
            near = other.left;
            far = target.right;
        } else if (direction == 5) {
            near = target.top;
            far = other.bottom;
        } else {
            if (direction != 6) {
                Checks.illegalState("This function should only be used for 2-D focus search");
                return 0L;
            }
            near = other.top;
            far = target.bottom;
        }
        float gap = near - far;
        // The cast to long truncates toward zero before squaring, so gaps below 1 pixel score 0.
        long majorAxisDistance = (long) (gap < 0.0F ? 0.0F : gap);
        float targetCenter;
        float otherStart;
        float otherEnd;
        // The minor distance compares the centres on the perpendicular axis.
        if (direction == 3 || direction == 4) {
            targetCenter = (target.bottom - target.top) / 2.0F + target.top;
            otherStart = other.top;
            otherEnd = other.bottom;
        } else {
            if (direction != 5 && direction != 6) {
                Checks.illegalState("This function should only be used for 2-D focus search");
                return 0L;
            }
            targetCenter = (target.right - target.left) / 2.0F + target.left;
            otherStart = other.left;
            otherEnd = other.right;
        }
        long minorAxisDistance = (long) (targetCenter - ((otherEnd - otherStart) / 2.0F + otherStart));
        // Worked example, direction 6: target spans x 0 to 100 and y 0 to 50, and other spans x 40
        // to 60 and y 80 to 120. The major gap is 30 and the centres are both at 50, giving 0 + 13
        // * 900 = 11700.
        return minorAxisDistance * minorAxisDistance + 13L * majorAxisDistance * majorAxisDistance;
    }

    /**
     * Logs the queue name, the message left-aligned in 22 characters, and the task name at fine
     * level. The string is built before the call, whatever level is enabled.
     */
    public static final void logLine(TaskItem task, TaskGroup queue, String string) {
        TaskScheduler.logger.fine(queue.name + ' ' + String.format("%-22s", Arrays.copyOf(new Object[]{string}, 1)) + ": " + task.name);
    }

    /**
     * Wraps the alignment in a modifier element and appends it after the existing modifier chain.
     */
    public static ContentUnit applyModifier(ContentUnit ux, LayoutAlignment alignment) {
        ModifierHolder qh = new ModifierHolder();

        qh.alignment = alignment;

        VarHandle.storeStoreFence();
        return ux.then(qh);
    }

    public static final void putStringList(Bundle bundle, String key, List list) {
        ArrayList fullList;
        // Bundle.putStringArrayList takes an ArrayList, so an ArrayList argument is passed as is
        // and any other list is copied into a new one.
        fullList = (list instanceof ArrayList) ? (ArrayList<String>) (list) : new ArrayList<>(list);
        bundle.putStringArrayList(key, fullList);
    }

    /**
     * Reads the reader to its end into a string and leaves closing the reader to the caller.
     */
    public static final String readAll(Reader reader) throws IOException {
        StringWriter writer = new StringWriter();
        char[] numberUnderscores = new char[8192];
        // Each pass writes exactly the count read; a read of -1 ends the loop.
        for (int i = reader.read(numberUnderscores); i >= 0; i = reader.read(numberUnderscores)) {
            writer.write(numberUnderscores, 0, i);
        }
        String value = writer.toString();

        return value;
    }

    /**
     * Returns a remembered painter for the vector, rebuilt only when the vector's id or the
     * density changes, or when nothing has been remembered yet.
     */
    public static final VectorPainter rememberVectorPainter(ImageVector aa, Composer composer) {
        Density density = (Density) composer.consume(CompositionLocals.localDensity);
        float j = aa.genId;
        float densityValue = density.getDensity();
        long l1 = Float.floatToRawIntBits(j);
        // The id's float bits fill the high 32 bits and the density's float bits the low 32 bits,
        // so a single changedLong call tracks both keys.
        boolean useDrawCache = composer.changedLong(Float.floatToRawIntBits(densityValue) & 4294967295L | l1 << 32);

        Object composer2 = composer.rememberedValue();
        if (useDrawCache || composer2 == EmptyMarker2.empty) {
            VectorGroup treeNode = new VectorGroup();
            // The vector's tree is copied into a fresh render group on every rebuild.
            buildVectorGroup(treeNode, aa.root);
            float defaultWidth = aa.defaultWidth;
            float defaultHeight = aa.defaultHeight;
            float widthPx = density.toPx(defaultWidth);
            float heightPx = density.toPx(defaultHeight);
            // The default size in pixels is packed with the width in the high half and the height
            // in the low half. For example, 24 by 24 at density 2 gives 48 by 48.
            long vector = (long) Float.floatToRawIntBits(widthPx) << 32 | Float.floatToRawIntBits(heightPx) & 4294967295L;
            float viewportWidth = aa.viewportWidth;
            float viewportHeight = aa.viewportHeight;
            // A NaN viewport dimension falls back to the matching pixel size unpacked from the
            // long above.
            float f = Float.isNaN(viewportWidth) ? Float.intBitsToFloat((int) (vector >> 32)) : viewportWidth;
            float vpHeight = Float.isNaN(viewportHeight) ? Float.intBitsToFloat((int) (vector & 4294967295L)) : viewportHeight;
            long painterSize = (((long) Float.floatToRawIntBits(f)) << 32) | (4294967295L & Float.floatToRawIntBits(vpHeight));

            VectorPainter painter = new VectorPainter();
            MutableStateImpl sizeState = painter.sizeState = ComposeRuntime.mutableStateOf(Size.of(0L));
            MutableStateImpl autoMirrorState = painter.autoMirrorState = ComposeRuntime.mutableStateOf(Boolean.FALSE);
            PainterAdditional k = new PainterAdditional();
            k.root = treeNode;
            treeNode.invalidateListener = new PainterAdditionalInner(k, (byte) 0);
            k.name = "";
            k.isDirty = true;
            DrawCache cache = new DrawCache();
            LayoutDirection Ltr = LayoutDirection.Ltr;
            cache.size = 0L;
            cache.config = 0;
            cache.scope = new DrawScopeImpl();
            VarHandle.storeStoreFence();
            k.drawCache = cache;
            k.invalidateCallback = Lambdas.emptyCallback;
            MutableStateImpl tintState = k.tintFilterState = ComposeRuntime.mutableStateOf(null);
            MutableStateImpl viewportState = k.viewportSizeState = ComposeRuntime.mutableStateOf(Size.of(0L));
            k.previousDrawSize = 9205357640488583168L;
            k.rootScaleX = 1.0f;
            k.rootScaleY = 1.0f;
            k.drawCallback = new PainterAdditionalInner(k, (byte) 1);
            VarHandle.storeStoreFence();
            // The invalidate callback replaces the empty one set earlier, so redraw requests from
            // the tree reach the painter.
            k.invalidateCallback = new CallbackLambda(painter, (byte) 18);
            painter.vector = k;
            Utilities policy = Utilities.mutationPolicy;
            UnitValue unit = UnitValue.INSTANCE;
            painter.invalidateState = new MutableStateImpl(unit, policy);
            painter.alpha = 1.0f;
            VarHandle.storeStoreFence();

            String name = aa.name;
            long tintColor = aa.tintColor;
            int tintBlendMode = aa.tintBlendMode;
            TintFilter override;
            // A tint filter is built only when the tint colour differs from 16L; otherwise the
            // tint state stays null.
            if (tintColor != 16L) {
                int argb = ColorUtils.toArgb(tintColor);
                BlendMode mode = BlendModes.toAndroidBlendMode(tintBlendMode);
                BlendModeColorFilter filter = new BlendModeColorFilter(argb, mode);
                override = new TintFilter();
                override.nativeFilter = filter;
                override.color = tintColor;
                override.blendMode = tintBlendMode;
                VarHandle.storeStoreFence();
            } else {
                override = null;
            }
            boolean autoMirror = aa.autoMirror;
            // The states are set after the painter is fully wired, so observers see the final
            // size, mirroring, tint and viewport.
            sizeState.setValue(Size.of(vector));
            autoMirrorState.setValue(autoMirror);
            tintState.setValue(override);
            viewportState.setValue(Size.of(painterSize));
            k.name = name;

            // The painter is stored in the slot so that later compositions with the same keys
            // return it unchanged.
            composer.updateRememberedValue(painter);
            composer2 = painter;
        }
        return (VectorPainter) composer2;
    }

    /**
     * Traverse the tree to find focusable Nodes.
     * For each focusable found, check if its bounds are the best bounds for the focusRect.
     *
     * Returns true once a node takes focus, false if none does.
     */
    public static final boolean searchInNodes(int direction, FocusTraversalListener listener, FocusNode source, BoundsRect fp) {
        FocusNode nextFocusable;
        NodeList focusables = new NodeList(new FocusNode[16]);
        // The walk matches collectFocusables, except that it keeps every attached focus node on
        // the path and does not recurse into nodes that cannot take focus.
        if (!source.node.isAttached) {
            NodeChecks.illegalState("visitChildren called on an unattached node");
        }
        NodeList branches = new NodeList(new ModifierNode[16]);
        ModifierNode self = source.node;
        ModifierNode first = self.child;
        if (first == null) {
            NodeUtils.addChildren(branches, self);
        } else {
            branches.add(first);
        }
        while (true) {
            int size = branches.size;
            if (size == 0) {
                break;
            }
            size--;
            ModifierNode current = (ModifierNode) branches.removeAt(size);
            // 0x400 marks focus target nodes
            if ((current.aggregateChildKindSet & 0x400) == 0) {
                NodeUtils.addChildren(branches, current);
                continue;
            }
            for (; current != null; current = current.child) {
                if ((current.kindSet & 0x400) != 0) {
                    NodeList localDelegatingNode = null;
                    while (current != null) {
                        if (current instanceof FocusNode) {
                            FocusNode focusNode = (FocusNode) current;
                            if (focusNode.isAttached) {
                                focusables.add(focusNode);
                            }
                        } else if ((current.kindSet & 0x400) != 0 && current instanceof BoundsNode) {
                            ModifierNode present = ((BoundsNode) current).delegate;
                            int index = 0;
                            for (; present != null; present = present.child) {
                                if ((present.kindSet & 0x400) != 0) {
                                    if (++index == 1) {
                                        current = present;
                                    } else {
                                        if (localDelegatingNode == null) {
                                            localDelegatingNode = new NodeList(new ModifierNode[16]);
                                        }
                                        if (current != null) {
                                            localDelegatingNode.add(current);
                                            current = null;
                                        }
                                        localDelegatingNode.add(present);
                                    }
                                }
                            }
                            if (index == 1) {
                                continue;
                            }
                        }
                        current = NodeUtils.popOrNull(localDelegatingNode);
                    }
                    break;
                }
            }
        }
        // Candidates are tried from best to worst, and each failed candidate is removed, so the
        // loop ends after at most one pass per node.
        while (focusables.size != 0) {

            nextFocusable = findNextFocusable(focusables, fp, direction);
            if (nextFocusable == null) {
                break;
            }

            if (nextFocusable.fetchFocusProperties().canFocus) {

                // A candidate that can take focus ends the search with the listener's answer, even
                // when that answer is false.
                return (Boolean) listener.invoke(nextFocusable);

            }
            // A candidate that cannot take focus is searched inside through searchFocus, which can
            // call this method again one level down.
            if (searchFocus(direction, listener, nextFocusable, fp)) {

                return true;

            }
            // Removing the failed candidate lets the next call to findNextFocusable pick the next
            // best.
            focusables.remove(nextFocusable);
        }
        return false;
    }
}
