package unnamed;

import android.app.RemoteAction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.textclassifier.TextClassification;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

/**
 * One callback type whose behaviour is picked by kind: 0 to 25 select a case, and any other value
 * runs the default case. The creator must fill first, second and third with the types that case
 * casts them to, or invoke throws ClassCastException.
 */
/*
 * The kinds of the first-commit CallbackHandler that are not built yet (all but 17), kept as
 * they were; CallbackHandler.java holds the built kind 17.
 */
public final class CallbackHandlerRest implements Callback {
    public Object first;
    public Object second;
    public Object third;
    public final byte kind;

    public CallbackHandlerRest(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Animate animate = (Animate) this.first;
                StateHolder stateHolder = (StateHolder) this.second;
                TraversalState traversalState = (TraversalState) this.third;
                SyncScope updateScope = (SyncScope) obj;
                // The scope check runs before any state is read or written.
                Requirements.require(updateScope, animate.target);
                ResultCache resultCache = updateScope.current;
                Object valueAugmented = animate.transform(resultCache.getValue());
                // Both states are written, the scope consumed and the traversal flagged only when
                // the transform produced a different value. Returning an equal value leaves
                // everything untouched.
                if (!SharedHelpers.safeEquals(valueAugmented, resultCache.getValue())) {
                    animate.target.value.setValue(valueAugmented);
                    stateHolder.value.setValue(valueAugmented);
                    updateScope.consume();
                    traversalState.value = true;
                }
                return UnitValue.INSTANCE;
            }
            case 1: {
                LayoutBounds layoutBounds = (LayoutBounds) this.first;
                Density2 density = (MeasureContext) this.second;
                LayoutBounds nu = (LayoutBounds) this.third;
                DrawHelper placement = (DrawHelper) obj;
                // A bounds width above the rounded theme gap counts as wide. Wide content is inset
                // by 12 and 14 units, narrow content by 6 and 6.
                boolean z = layoutBounds.width > density.roundToPx(ThemeDefaults.gap);
                float f = z ? 12.0f : 6.0f;
                float f2 = z ? 14.0f : 6.0f;
                DrawHelper.drawOffset(placement, nu, 0, 0);
                // If adjust returns positive infinity, the int cast saturates at
                // Integer.MAX_VALUE, so the min falls to the first term. The x offset is then at
                // most the container width less the rounded inset.
                int min = Math.min(nu.width - density.roundToPx(f), (int) placement.adjust(EdgeLines.START_EDGE, Float.POSITIVE_INFINITY) - layoutBounds.width);
                int negativeHeight = -layoutBounds.height;
                // The y offset starts negative, lifting the bounds by their own height, and is
                // lowered by the inset. The cast of negative infinity saturates at
                // Integer.MIN_VALUE, so that value never wins the max.
                DrawHelper.drawOffset(placement, layoutBounds, min, Math.max(density.roundToPx(f2) + negativeHeight, (int) placement.adjust(EdgeLines.END_EDGE, Float.NEGATIVE_INFINITY)));
                return UnitValue.INSTANCE;
            }
            case 2: {
                Callback callback = (Callback) this.first;
                MutableStateValue mutableStateValue = (MutableStateValue) this.second;
                MutableStateValue mutableStateValue2 = (MutableStateValue) this.third;
                AnnotatedText newValue = (AnnotatedText) obj;
                // The full annotated value is always stored, even when only the selection changed.
                mutableStateValue.setValue(newValue);
                // The previous text is compared before it is overwritten on the next lines.
                // Swapping the order would make areEqual always true and silence the callback.
                boolean areEqual = SharedHelpers.safeEquals((String) mutableStateValue2.getValue(), newValue.content.text);
                Identifier2 identifier2 = newValue.content;
                mutableStateValue2.setValue(identifier2.text);
                // The outer callback fires only for a real text change, not for selection-only
                // updates.
                if (!areEqual) {
                    callback.invoke(identifier2.text);
                }
                return UnitValue.INSTANCE;
            }
            case 3: {
                String str = (String) this.first;
                TaskScope coroutineScope = (TaskScope) this.second;
                Sink store = (Sink) this.third;
                ResultCallback2 r = (ResultCallback2) obj;
                Task task = new Task((byte) 10);
                task.first = coroutineScope;
                task.second = store;
                PropertyRef[] properties = QHolder.delegatedProperties;
                r.accept(CHolder.ACTION_KEY, new Wrapper(str, task));
                return UnitValue.INSTANCE;
            }
            case 4: {
                ScrollSpec scrollSpec = (ScrollSpec) this.first;
                JobHandle job = (JobHandle) this.second;
                ScrollHolder scrollHolder = (ScrollHolder) this.third;
                float f3 = (Float) obj;
                float direction = scrollSpec.reverseDirection ? 1.0f : -1.0f;
                float f4 = direction * f3;
                ScrollConverter scrollConverter = scrollSpec.converter;
                // The delta is flipped by direction: -1 normally, +1 when reversed. For example,
                // 10 px becomes -10 before it is turned into scroll units.
                long step = scrollConverter.toLong(scrollConverter.toUnits(f4));
                ScrollConverter scrollConverter2 = scrollHolder.scrollLogic;
                // The consumed amount is converted back to pixels and flipped again, so it can be
                // compared with the request in the same sign convention.
                float fFromLong = scrollConverter.fromLong(scrollConverter.toLong(scrollConverter2.step(scrollConverter2.state, step, 1))) * direction;
                // Partial consumption cancels the animation. A request of 10 px that only moves 4
                // px cancels the job.
                if (Math.abs(fFromLong) < Math.abs(f3)) {
                    String str2 = "Scroll animation cancelled because scroll was not consumed (" + fFromLong + " < " + f3 + ")";
                    CancellationException cancellationException = new CancellationException(str2);
                    cancellationException.initCause(null);
                    job.cancel(cancellationException);
                }
                return UnitValue.INSTANCE;
            }
            case 5: {
                EmptyStats empty = EmptyStats.INSTANCE;
                SelectionPainter painter = (SelectionPainter) this.first;
                long j = ((AnnotatedText) this.second).selection;
                DensityConverter density = (DensityConverter) this.third;
                ScopeHolder scopeHolder = (ScopeHolder) obj;
                // Nothing is drawn until a layout result exists.
                LineSpan nt = painter.layoutResult();
                if (nt != null) {
                    DrawCanvas drawCanvasR = scopeHolder.drawContext().canvas();
                    long dd = ((SelectionUtils) painter.selectionRange.getValue()).packedValue;
                    long composition = ((SelectionUtils) painter.compositionRange.getValue()).packedValue;
                    CharacterSpan characterSpan = nt.textLayout;
                    long C = characterSpan.size;
                    Holder textLayoutResult = characterSpan.input;
                    ParagraphSet textLayoutInput = characterSpan.paragraphs;
                    StatsTable cursorBrush = painter.highlightPaint;
                    long j2 = painter.highlightColor;
                    // Only one highlight is painted, in priority order: the painter's selection
                    // range, then the composition range, then the selection of the shown value.
                    if (!SelectionUtils.isCollapsed(dd)) {
                        cursorBrush.setColor(j2);
                        int iB = density.toOriginal(SelectionUtils.min(dd));
                        int v2 = density.toOriginal(SelectionUtils.max(dd));
                        // A range that maps to equal original offsets is empty, so no path is
                        // built for it.
                        if (iB != v2) {
                            ShapeBoundary shapeBoundaryI = characterSpan.pathForRange(iB, v2);
                            drawCanvasR.drawPath(shapeBoundaryI, cursorBrush);
                        }
                    } else if (!SelectionUtils.isCollapsed(composition)) {
                        ColorValue c = ColorValue.box(textLayoutResult.style.getColor());
                        // 16 marks an unspecified colour
                        if (c.value == 16L) {
                            c = null;
                        }
                        long colour;
                        if (c != null) {
                            colour = c.value;
                        } else {
                            colour = ColorValue.DEFAULT;
                        }
                        // The composition highlight uses the text colour with alpha scaled to a
                        // fifth. An opaque colour with alpha 1.0 is drawn at 0.2.
                        cursorBrush.setColor(ColorValue.withAlpha(ColorValue.alpha(colour) * 0.2f, colour));
                        int v3 = density.toOriginal(SelectionUtils.min(composition));
                        int v4 = density.toOriginal(SelectionUtils.max(composition));
                        if (v3 != v4) {
                            ShapeBoundary shapeBoundaryI2 = characterSpan.pathForRange(v3, v4);
                            drawCanvasR.drawPath(shapeBoundaryI2, cursorBrush);
                        }
                    } else if (!SelectionUtils.isCollapsed(j)) {
                        cursorBrush.setColor(j2);
                        int iB2 = density.toOriginal(SelectionUtils.min(j));
                        int v5 = density.toOriginal(SelectionUtils.max(j));
                        if (iB2 != v5) {
                            ShapeBoundary shapeBoundaryI3 = characterSpan.pathForRange(iB2, v5);
                            drawCanvasR.drawPath(shapeBoundaryI3, cursorBrush);
                        }
                    }
                    // Clipping is needed when the laid-out width (high 32 bits of size) is below
                    // the paragraph width or the height overflowed. Overflow mode 3 never clips.
                    boolean z2 = (((int) (C >> 32)) < textLayoutInput.width || characterSpan.didOverflowHeight()) && textLayoutResult.overflow != 3;
                    if (z2) {
                        // The rect is packed as two floats: width bits in the high 32 bits and
                        // height bits in the low 32. For a size of 200 by 50 this is the rect from
                        // the origin to (200.0, 50.0).
                        long jFloatToRawIntBits = Float.floatToRawIntBits((int) (C >> 32));
                        BoundsRect vfVarA = Target.rectOf(0L, (jFloatToRawIntBits << 32) | (Float.floatToRawIntBits((int) (C & 4294967295L)) & 4294967295L));
                        // The save must stay paired with the restore in the finally block below,
                        // and both depend on the same z2 flag.
                        drawCanvasR.save();
                        DrawCanvas.clipRectTo(drawCanvasR, vfVarA);
                    }
                    TextStyleSpec textStyle = textLayoutResult.style.spanStyle;
                    DrawSpec drawStyle = textStyle.drawSpec;
                    StatsSource statsSourceC = textStyle.source;
                    // Missing draw, paragraph and shadow specs fall back to their neutral
                    // instances, so the painters never receive null.
                    DrawSpec drawStyle2 = drawStyle == null ? DrawSpec.NONE : drawStyle;
                    ParagraphSpec paragraphStyle = textStyle.paragraphSpec;
                    ParagraphSpec paragraphStyle2 = paragraphStyle == null ? ParagraphSpec.NONE : paragraphStyle;
                    ShadowSpec shadowSpec = textStyle.shadowSpec;
                    if (shadowSpec == null) {
                        shadowSpec = DefaultSingleton.INSTANCE;
                    }
                    try {
                        StatsRecord brush = statsSourceC.brush();
                        // A source with a brush paints through the brush, otherwise as a flat
                        // colour. The shared empty source is treated as fully opaque with the
                        // default colour.
                        if (brush != null) {
                            ParagraphSet.paintBrush(textLayoutInput, drawCanvasR, brush, statsSourceC != empty ? statsSourceC.alpha() : 1.0f, paragraphStyle2, drawStyle2, shadowSpec);
                        } else {
                            ParagraphSet.paintColor(textLayoutInput, drawCanvasR, statsSourceC != empty ? statsSourceC.color() : ColorValue.DEFAULT, paragraphStyle2, drawStyle2, shadowSpec);
                        }
                    } finally {
                        // The restore runs even if painting throws, so the canvas save count stays
                        // balanced.
                        if (z2) {
                            drawCanvasR.restore();
                        }
                    }
                }
                return UnitValue.INSTANCE;
            }
            case 6: {
                UnitValue unit = UnitValue.INSTANCE;
                ContextProvider contactsClient = (ContextProvider) this.first;
                Session session = (Session) this.second;
                SupportFileStore cursor = (SupportFileStore) this.third;
                Throwable th = (Throwable) obj;
                // A CancellationException cancels the session, and any other throwable completes
                // it exceptionally. The result is read and delivered only on success.
                if (th != null) {
                    if (th instanceof CancellationException) {
                        session.cancel((CancellationException) th);
                    } else {
                        session.completeExceptionally(th);
                    }
                } else {
                    // The result is handed to the consumer before the session is marked complete.
                    cursor.invoke(contactsClient.result());
                    session.complete(unit);
                }
                return unit;
            }
            case 7: {
                MenuBuilder menu = (MenuBuilder) this.first;
                Context context = (Context) this.second;
                MenuHolder menuHolder = (MenuHolder) this.third;
                ScopeBuilder option = (ScopeBuilder) obj;
                List entries = menu.entries;
                int length = entries.size();
                // Entries are emitted in list order. Entries of any other type are skipped
                // silently.
                for (int i2 = 0; i2 < length; i2++) {
                    MenuEntry choice = (MenuEntry) entries.get(i2);
                    if (choice instanceof MenuItem2) {
                        Block hotkeyIndicator = new Block((byte) 8);
                        MenuItem2 menuItem = (MenuItem2) choice;
                        hotkeyIndicator.value = menuItem;
                        ComposableBlock icon;
                        // An icon attribute of 0 means the item has no icon.
                        if (menuItem.iconAttr == 0) {
                            icon = null;
                        } else {
                            IconContent iconContent = new IconContent((byte) 0);
                            iconContent.value = menuItem;
                            icon = new ComposableBlock(-1930700965, true, iconContent);
                        }
                        Task clickAction = new Task((byte) 17);
                        clickAction.first = menuItem;
                        clickAction.second = menuHolder;
                        ScopeBuilder.addItem(option, hotkeyIndicator, icon, clickAction, 6);
                    } else if (choice instanceof ActionEntry) {
                        ActionEntry action = (ActionEntry) choice;
                        // Without a context, text-classification entries are dropped entirely.
                        if (context != null) {
                            int index = action.actionIndex;
                            TextClassification classification = action.classification;
                            // A negative index stands for the classification itself, using its own
                            // icon and click handling, not one of its remote actions.
                            if (index < 0) {
                                Label hotkeyIndicator2 = new Label((byte) 5);
                                hotkeyIndicator2.value = classification;
                                Drawable drawableIcon = classification.getIcon();
                                ComposableBlock icon2;
                                if (drawableIcon != null) {
                                    IconContent iconContent = new IconContent((byte) 3);
                                    iconContent.value = drawableIcon;
                                    icon2 = new ComposableBlock(-1123224187, true, iconContent);
                                } else {
                                    icon2 = null;
                                }
                                Action clickAction2 = new Action((byte) 14);
                                clickAction2.first = context;
                                clickAction2.second = classification;
                                ScopeBuilder.addItem(option, hotkeyIndicator2, icon2, clickAction2, 6);
                            } else {
                                // A non-negative index must be below the number of actions, or get
                                // throws IndexOutOfBoundsException.
                                RemoteAction remoteAction = classification.getActions().get(index);
                                boolean z3 = index == 0;
                                Label hotkeyIndicator3 = new Label((byte) 6);
                                hotkeyIndicator3.value = remoteAction;
                                ComposableBlock icon3;
                                // The first action always shows an icon. Later actions show one
                                // only if the action asks for it.
                                if (!z3 && !remoteAction.shouldShowIcon()) {
                                    icon3 = null;
                                } else {
                                    IconContent iconContent = new IconContent((byte) 4);
                                    iconContent.value = remoteAction;
                                    icon3 = new ComposableBlock(-1261173016, true, iconContent);
                                }
                                DispatchTask2 clickAction3 = new DispatchTask2((byte) 14);
                                clickAction3.value = remoteAction;
                                ScopeBuilder.addItem(option, hotkeyIndicator3, icon3, clickAction3, 6);
                            }
                        }
                    } else if (choice instanceof SeparatorEntry) {
                        option.items.add(MenuDivider.SEPARATOR);
                    }
                }
                return UnitValue.INSTANCE;
            }
            case 8: {
                StatsList qa = (StatsList) this.first;
                MenuItemEntry w = (MenuItemEntry) this.second;
                DialogNavigator cl = (DialogNavigator) this.third;
                DisposableScope disposableScope = (DisposableScope) obj;
                // The entry is added as soon as the scope is entered. The returned handle carries
                // the same list, entry and navigator.
                qa.add(w);
                DisposeHandle dirtyFlags = new DisposeHandle((byte) 1);
                dirtyFlags.second = cl;
                dirtyFlags.third = w;
                dirtyFlags.first = qa;
                return dirtyFlags;
            }
            case 9: {
                String str3 = (String) this.first;
                MutableStateValue mutableStateValue = (MutableStateValue) this.second;
                MutableStateValue mutableStateValue2 = (MutableStateValue) this.third;
                // True bumps the counter by one, and false stores the string instead. The two
                // states are never both written in one call.
                if ((Boolean) obj) {
                    mutableStateValue.setValue(((Number) mutableStateValue.getValue()).intValue() + 1);
                } else {
                    mutableStateValue2.setValue(str3);
                }
                return UnitValue.INSTANCE;
            }
            case 10: {
                UnitValue unit2 = UnitValue.INSTANCE;
                ReadableState mutableStateValue3 = (MutableStateValue) this.first;
                ArrayList arrayList = (ArrayList) this.second;
                List list = (List) this.third;
                DrawHelper sections = (DrawHelper) obj;
                // The dirty flag is held only while both lists are placed, the first list before
                // the second, and is cleared afterwards.
                sections.dirty = true;
                int length2 = arrayList.size();
                for (int i3 = 0; i3 < length2; i3++) {
                    ((Painter2) arrayList.get(i3)).place(sections);
                }
                int length3 = list.size();
                for (int i4 = 0; i4 < length3; i4++) {
                    ((Painter2) list.get(i4)).place(sections);
                }
                sections.dirty = false;
                mutableStateValue3.getValue();
                return unit2;
            }
            case 11: {
                Callbacks callbacks = (Callbacks) this.first;
                Holder2 receiver = (Holder2) this.second;
                Context context2 = (Context) this.third;
                Void result = (Void) obj;
                // The context is wrapped before delivery. The Void argument is passed back as the
                // result.
                callbacks.deliver(receiver, ContextUtils.wrap(context2));
                return result;
            }
            case 12: {
                Stream stream = (Stream) this.first;
                LifecycleCallback lifecycleCallback = (LifecycleCallback) this.second;
                MutableStateValue currentLifecycleEvent = (MutableStateValue) this.third;
                DisposableScope disposableScope2 = (DisposableScope) obj;
                // The listener is registered on the lifecycle at once. The returned resolver keeps
                // the stream and the listener together.
                Listener listener = new Listener((byte) 1);
                listener.first = lifecycleCallback;
                listener.second = currentLifecycleEvent;
                stream.lifecycle().addObserver(listener);
                Resolver resolver = new Resolver((byte) 4);
                resolver.first = stream;
                resolver.second = listener;
                return resolver;
            }
            case 13: {
                Stream stream2 = (Stream) this.first;
                Store store2 = (Store) this.second;
                Callback callback2 = (Callback) this.third;
                DisposableScope disposableScope3 = (DisposableScope) obj;
                // A fresh reference holder is shared between the observer and the returned handle,
                // so both see the same slot.
                Holder14 holder3 = new Holder14();
                Holder4 holder4 = new Holder4();
                holder4.store = store2;
                holder4.ref = holder3;
                holder4.callback = callback2;
                stream2.lifecycle().addObserver(holder4);
                DisposeHandle transition = new DisposeHandle((byte) 2);
                transition.first = stream2;
                transition.second = holder4;
                transition.third = holder3;
                return transition;
            }
            case 14: {
                TaskScope coroutineScope2 = (TaskScope) this.first;
                MutableStateValue mutableStateValue4 = (MutableStateValue) this.second;
                ServerHost server = (ServerHost) this.third;
                boolean isConnecting = (Boolean) obj;
                UnitValue unit3 = UnitValue.INSTANCE;
                // A null value is the only state that starts work. Setting it before the launch
                // makes repeat calls do nothing until it is cleared again.
                if ((String) mutableStateValue4.getValue() == null) {
                    mutableStateValue4.setValue("dns");
                    Radix.launch(coroutineScope2, null, null, new ServerTask(server, isConnecting, mutableStateValue4, null), 3);
                }
                return unit3;
            }
            case 15: {
                Holder5 thicknessState = (Holder5) this.first;
                PaddingSpec paddingSpec = (PaddingSpec) this.second;
                HorizontalAligner alignment = (HorizontalAligner) this.third;
                DrawingScope drawScope = (DrawingScope) obj;
                // The packed size holds width bits in the high 32 bits and height bits in the low
                // 32. A width of zero or less draws the content without a clip.
                long j4 = ((Size2) thicknessState.get()).packed;
                float fIntBitsToFloat = Float.intBitsToFloat((int) (j4 >> 32));
                if (fIntBitsToFloat > 0.0f) {
                    float fZ = drawScope.toPx(4.0f);
                    CanvasContext canvas = drawScope.drawContext;
                    float fZ2 = drawScope.toPx(paddingSpec.start(drawScope.getLayoutDirection()));
                    float fZ3 = drawScope.toPx(paddingSpec.end(drawScope.getLayoutDirection()));
                    // The width is aligned inside the canvas width minus both paddings, then
                    // shifted by the start padding. With a width of 100, start padding 16, end
                    // padding 16 and start alignment, the left edge is 16.
                    float f5 = alignment.align(MathUtils.roundToInt(fIntBitsToFloat), MathUtils.roundToInt(Float.intBitsToFloat((int) (canvas.getSize() >> 32)) - fZ2 - fZ3), drawScope.getLayoutDirection()) + fZ2;
                    float f6 = fIntBitsToFloat / 2.0f;
                    float f7 = f5 + f6;
                    // The clip extends 4 dp beyond each side of the width, clamped to the canvas.
                    // At density 1 with the numbers above this gives left 12 and right 120, capped
                    // at the canvas width.
                    float f8 = f7 - f6 - fZ;
                    float f10 = f8 < 0.0f ? 0.0f : f8;
                    float f12 = f7 + f6 + fZ;
                    float fIntBitsToFloat2 = Float.intBitsToFloat((int) (canvas.getSize() >> 32));
                    float f13 = f12 > fIntBitsToFloat2 ? fIntBitsToFloat2 : f12;
                    float fIntBitsToFloat3 = Float.intBitsToFloat((int) (j4 & 4294967295L));
                    // Vertically the clip is centred on the origin: half the height above, half
                    // below.
                    float f14 = -fIntBitsToFloat3 / 2.0f;
                    float f15 = fIntBitsToFloat3 / 2.0f;
                    RocketStore transform2 = canvas.transform;
                    long np = transform2.saveState();
                    transform2.canvas().save();
                    // The state saved above is restored in the finally block even when drawing
                    // throws.
                    try {
                        ((RocketStore) ((DrawContextHolder) transform2.context).owner).canvas().clipRect(f10, f14, f13, f15, 0);
                        drawScope.drawContent();
                    } finally {
                        HashUtils.restoreState(transform2, np);
                    }
                } else {
                    drawScope.drawContent();
                }
                return UnitValue.INSTANCE;
            }
            case 16: {
                Holder6 holder6 = (Holder6) this.first;
                Object k = this.second;
                Holder7 node = (Holder7) this.third;
                DisposableScope disposableScope4 = (DisposableScope) obj;
                MapStorage initializer = holder6.registry;
                DisposeHandle keySlot;
                // Each key may be registered once. A reused key is reported and yields a null
                // handle, and neither the registry nor the pending set is touched.
                if (!initializer.containsKey(k)) {
                    // The key leaves the pending set before it is put in the registry, so it is
                    // never in both.
                    holder6.pending.remove(k);
                    initializer.put(k, node);
                    keySlot = new DisposeHandle((byte) 3);
                    keySlot.first = holder6;
                    keySlot.second = k;
                    keySlot.third = node;
                } else {
                    Failures.report("Key ", k, " was used multiple times ");
                    keySlot = null;
                }
                return keySlot;
            }
            case 18: {
                Holder8 holder8 = (Holder8) this.first;
                Holder9 workerHelper = (Holder9) this.second;
                TraversalState flag = (TraversalState) this.third;
                Marker key = (Marker) obj;
                // The key is consumed and the flag set only when the handler accepts the position.
                if (holder8.handle(key.position, workerHelper)) {
                    key.consume();
                    flag.value = true;
                }
                return UnitValue.INSTANCE;
            }
            case 19: {
                Holder10 holder10 = (Holder10) this.first;
                SettingHandle setting = (SettingHandle) this.third;
                Throwable throwable = (Throwable) obj;
                if (!(throwable instanceof ChainedException) || ((ChainedException) throwable).code != 3) {
                    throw CallbackHandlerRest.<RuntimeException>rethrow(throwable);
                }
                // Reached only for a ChainedException with code 3.
                Radix.launch(holder10.service.scope, null, null, new TaskContinuation(holder10, setting, null, null), 3);
                return UnitValue.INSTANCE;
            }
            case 20: {
                Holder11 relay = (Holder11) this.first;
                RelayPool pool = (RelayPool) this.second;
                TraversalState flag2 = (TraversalState) this.third;
                PreferencesStoreState it = (PreferencesStoreState) obj;
                List relays = it.relays;
                StateHolder2 settings = pool.settings;
                // The copied relay is enabled only when the feature is both enabled and allowed.
                boolean z4 = (Boolean) settings.featureEnabled.getValue() && (Boolean) settings.featureAllowed.getValue();
                // Time is kept in whole seconds. The cutoff below is 90 × 86,400 = 7,776,000
                // seconds, so at 1,000,000,000 only relays created at or after 992,224,000 are
                // added.
                long jCurrentTimeMillis = System.currentTimeMillis() / 1000L;
                String address = relay.id;
                long value2 = relay.createdAt;
                boolean known = false;
                for (Object entry : relays) {
                    if (SharedHelpers.safeEquals(((Holder11) entry).id, address)) {
                        known = true;
                        break;
                    }
                }
                // unknown relays are only added when created within the last 90 days
                if (!known && value2 >= jCurrentTimeMillis - 7776000L) {
                    // Adding a relay also moves lastSeen forward but never back, and stamps the
                    // state with the current time.
                    it = PreferencesStoreState.copy(it, null, null, CollectionUtils.plus(relays, Holder11.copy(relay, z4, null, null, 4063)), null, null, null,
                            null, null, null, null, 0L, Math.max(it.lastSeen, value2), 0L, 24559).withTimestamp(jCurrentTimeMillis);
                }
                boolean added = false;
                for (Object entry : it.relays) {
                    if (SharedHelpers.safeEquals(((Holder11) entry).id, address)) {
                        added = true;
                        break;
                    }
                }
                // The flag is true only when this call added the relay. A relay that was already
                // known, or too old to add, leaves it false.
                flag2.value = added && !known;
                return it;
            }
            case 21: {
                RelayPool nfc2 = (RelayPool) this.first;
                RelayConnection connection = (RelayConnection) this.second;
                Holder12 jsonObject = (Holder12) this.third;
                Holder13 body = (Holder13) obj;
                // The body gets three string fields. The challenge is read from element 1 of the
                // object as a primitive.
                SharedHelpers.addStringTo(body, "secret", nfc2.settings.identity.secret);
                SharedHelpers.addStringTo(body, "relay", connection.relayId);
                SharedHelpers.addStringTo(body, "challenge", JsonValues.primitive(jsonObject.get(1)).content());
                return UnitValue.INSTANCE;
            }
            case 22: {
                TraversalState firstTraversal = (TraversalState) this.third;
                PageEntry extractHost = (PageEntry) this.first;
                TextStyleSpec oldChild = (TextStyleSpec) this.second;
                PageEntry child = (PageEntry) obj;
                PageEntry replacement;
                // The flag holds whether the previous child equalled the host entry. Only the
                // child right after that match can be replaced.
                if (firstTraversal.value) {
                    Object item = child.item;
                    int end = child.end;
                    int start = child.start;
                    // Replacement needs a style item with exactly the host's start and end. A null
                    // old style is replaced by an all-default style over the same span.
                    if (item instanceof TextStyleSpec && start == extractHost.start && end == extractHost.end) {
                        TextStyleSpec style = oldChild == null
                                ? new TextStyleSpec(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null,
                                null, 65535) : oldChild;
                        replacement = new PageEntry(start, end, style);
                    } else {
                        replacement = child;
                    }
                } else {
                    replacement = child;
                }
                // The flag is updated after the decision, so it affects the next child, not this
                // one.
                firstTraversal.value = extractHost.equals(child);
                return replacement;
            }
            case 23: {
                SupportStore contextPtr = (SupportStore) this.first;
                ConnectCallbackHolder ev = (ConnectCallbackHolder) this.second;
                Holder14 get = (Holder14) this.third;
                List result2 = (List) obj;
                Holder15 callbackHolder = (Holder15) get.value;
                AnnotatedText state = contextPtr.resolve(result2);
                // The holder is updated before the state is emitted. A missing holder skips only
                // the update, and the state is still emitted.
                if (callbackHolder != null) {
                    callbackHolder.update(null, state);
                }
                ev.emit(state);
                return UnitValue.INSTANCE;
            }
            case 24:
                return applyEditAction(obj);
            case 25:
                return addEditMenu(obj);
            default: {
                ServerHost vpnService2 = (ServerHost) this.first;
                Holder14 stateValues = (Holder14) this.second;
                Holder16 vpnUiState = (Holder16) this.third;
                VpnUiState emit = (VpnUiState) obj;
                PreferencesStore preferencesStore = vpnService2.preferences;
                // Absent string preferences become "", so these fields are never null.
                String zRayConfiguration = preferencesStore.prefs.getString("zrayConfiguration", "");
                if (zRayConfiguration == null) {
                    zRayConfiguration = "";
                }
                SharedPreferences preferences = preferencesStore.prefs;
                JsonCodec json = preferencesStore.json;
                String subscriptionUrl = preferences.getString("subscriptionURL", "");
                if (subscriptionUrl == null) {
                    subscriptionUrl = "";
                }
                boolean zB = preferences.getBoolean("subscriptionInvalidated", false);
                String string = preferences.getString("subscriptionSuspension", null);
                Object suspension;
                // Each JSON preference decodes to null when it is absent or fails to parse. A
                // decode failure never propagates.
                if (string != null) {
                    try {
                        suspension = json.decode((ValueSerializer) Serializers.nullable(SubscriptionStatus.Companion.serializer()), string);
                    } catch (Throwable th) {
                        suspension = ResultUtils.failure(th);
                    }
                    if (suspension instanceof FailureResult) {
                        suspension = null;
                    }
                } else {
                    suspension = null;
                }
                SubscriptionStatus subscriptionStatus = (SubscriptionStatus) suspension;
                String str4 = preferences.getString("selectedServerID", null);
                String string2 = preferences.getString("selectedServerName", null);
                ServerLocation serverLocationG = preferencesStore.selectedLocation();
                String string3 = preferences.getString("serverPings", null);
                Object pings;
                if (string3 != null) {
                    try {
                        TextSerializer textSerializer = TextSerializer.INSTANCE;
                        ValueSerializer pingSerializer = ServerPing.Companion.serializer();
                        pings = json.decode(new KeyedMapSerializer(pingSerializer), string3);
                    } catch (Throwable th2) {
                        pings = ResultUtils.failure(th2);
                    }
                    if (pings instanceof FailureResult) {
                        pings = null;
                    }
                } else {
                    pings = null;
                }
                Map pingMap = (Map) pings;
                // Missing ping data becomes an empty map, not null.
                Map map = pingMap == null ? EmptyMapping.INSTANCE : pingMap;
                String string4 = preferences.getString("routingOverrides", null);
                Object overrides;
                if (string4 != null) {
                    try {
                        overrides = json.decode((ValueSerializer) ManualRoutingRules.Companion.serializer(), string4);
                    } catch (Throwable th3) {
                        overrides = ResultUtils.failure(th3);
                    }
                    if (overrides instanceof FailureResult) {
                        overrides = null;
                    }
                } else {
                    overrides = null;
                }
                ManualRoutingRules manualRoutingRules = (ManualRoutingRules) overrides;
                ManualRoutingRules routingRules;
                if (manualRoutingRules != null) {
                    ArrayList arrayList2 = new ArrayList<>();
                    for (RoutingRule routingRule : (List<RoutingRule>) manualRoutingRules.rules) {
                        // A rule whose main target does not normalize is dropped.
                        RuleTarget ruleTargetB = RuleTargetCompanion.normalize(routingRule.target);
                        RoutingRule routingRule2;
                        if (ruleTargetB == null) {
                            routingRule2 = null;
                        } else {
                            HashSet hashSet = new HashSet<>();
                            Iterable impliedTags = routingRule.impliedTags;
                            ArrayList arrayList3 = new ArrayList<>();
                            for (RuleEntry target : (Iterable<RuleEntry>) impliedTags) {
                                RuleTarget impliedTarget = RuleTargetCompanion.normalize(target.target);
                                RuleEntry impliedEntry;
                                // Implied tags keep only normalized domain-suffix targets that
                                // differ from the rule's own target, each target once.
                                if (impliedTarget != null && impliedTarget.kind == RuleKind.DOMAIN_SUFFIX && !impliedTarget.equals(ruleTargetB) && hashSet.add(impliedTarget)) {
                                    impliedEntry = new RuleEntry(impliedTarget, target.tag);
                                } else {
                                    impliedEntry = null;
                                }
                                if (impliedEntry != null) {
                                    arrayList3.add(impliedEntry);
                                }
                            }
                            // At most 50 implied tags are kept, taken in their original order.
                            List listQ0 = CollectionUtils.take(50, arrayList3);
                            HashSet hashSet2 = new HashSet<>();
                            Iterable targets = routingRule.targets;
                            ArrayList arrayList4 = new ArrayList<>();
                            for (Object candidate : targets) {
                                RuleTarget ruleTarget = (RuleTarget) candidate;
                                // Targets keep only domain suffixes that normalize, deduplicated
                                // by the raw target.
                                if (ruleTarget.kind == RuleKind.DOMAIN_SUFFIX) {
                                    if (RuleTargetCompanion.normalize(ruleTarget) != null && hashSet2.add(ruleTarget)) {
                                        arrayList4.add(candidate);
                                    }
                                }
                            }
                            // Subdomain inclusion survives only for a domain-suffix main target. A
                            // via option is kept only for tunnel rules.
                            boolean includeSubdomains = routingRule.includeSubdomains && ruleTargetB.kind == RuleKind.DOMAIN_SUFFIX;
                            TunnelOption via = routingRule.via;
                            routingRule2 = RoutingRule.copy(routingRule, null, ruleTargetB, listQ0, arrayList4, includeSubdomains, null, routingRule.kind == RoutingKind.TUNNEL ? via : null, 67);
                        }
                        if (routingRule2 != null) {
                            RuleTarget ruleTarget2 = routingRule2.target;
                            int length2 = arrayList2.size();
                            int i8 = -1;
                            for (int i9 = 0; i9 < length2; i9++) {
                                if (SharedHelpers.safeEquals(((RoutingRule) arrayList2.get(i9)).target, ruleTarget2)) {
                                    i8 = i9;
                                    break;
                                }
                            }
                            // A rule whose target is already listed updates the first rule with
                            // that target. Its id is not checked.
                            if (i8 >= 0) {
                                arrayList2.set(i8, ((RoutingRule) arrayList2.get(i8)).withTarget(routingRule2.kind, ruleTarget2, routingRule2.via));
                            } else {
                                // a rule with the same id is kept as it is
                                boolean duplicate = false;
                                for (Object existing : arrayList2) {
                                    if (SharedHelpers.safeEquals(((RoutingRule) existing).id, routingRule2.id)) {
                                        duplicate = true;
                                        break;
                                    }
                                }
                                if (!duplicate) {
                                    arrayList2.add(routingRule2);
                                }
                            }
                        }
                    }
                    Iterable groups = manualRoutingRules.groups;
                    HashSet hashSet3 = new HashSet<>();
                    ArrayList arrayList5 = new ArrayList<>();
                    for (Object group : groups) {
                        // Groups are deduplicated by id, and the first occurrence wins.
                        if (hashSet3.add(((Group) group).id)) {
                            arrayList5.add(group);
                        }
                    }
                    routingRules = new ManualRoutingRules(arrayList2, arrayList5);
                } else {
                    routingRules = ManualRoutingRules.EMPTY;
                }
                RoutingMode routingMode = (RoutingMode) stateValues.value;
                CacheEntry4 externalMessengerConstraints = preferencesStore.messengerConstraints();
                // DNS leak protection defaults to on when the preference is absent.
                boolean zGetBoolean = preferences.getBoolean("dnsLeakProtectionEnabled", true);
                String outboundOptimization2 = preferences.getString("outboundOptimization", null);
                Iterator iterator = OutboundOptimization.entries.iterator();
                Object found;
                // The first option whose key equals the stored string wins. An absent or unknown
                // value matches none and falls back to THROUGHPUT.
                do {
                    if (!iterator.hasNext()) {
                        found = null;
                        break;
                    }
                    found = iterator.next();
                } while (!((OutboundOptimization) found).key.equals(outboundOptimization2));
                OutboundOptimization outboundOptimization3 = (OutboundOptimization) found;
                OutboundOptimization outboundOptimization4 = outboundOptimization3 == null ? OutboundOptimization.THROUGHPUT : outboundOptimization3;
                DnsPolicy dnsPolicyF = preferencesStore.dnsPolicy();
                String externalTun = preferencesStore.externalTun();
                Holder17 proxyConfig = preferencesStore.proxyConfig();
                List excludedApps = preferencesStore.excludedApps();
                String string5 = preferences.getString("tunnelConnectionLogs", null);
                Object logs;
                if (string5 != null) {
                    try {
                        TextSerializer textSerializer2 = TextSerializer.INSTANCE;
                        logs = json.decode(new LogListSerializer(textSerializer2, (byte) 0), string5);
                    } catch (Throwable th4) {
                        logs = ResultUtils.failure(th4);
                    }
                    if (logs instanceof FailureResult) {
                        logs = null;
                    }
                } else {
                    logs = null;
                }
                List logList = (List) logs;
                List list3 = logList == null ? EmptyListing.INSTANCE : logList;
                List excludedApps2 = preferencesStore.excludedApps();
                Holder18 shapingConfig = preferencesStore.shaping();
                Holder19 shaping;
                // Missing shaping settings or limits fall back to a fixed default.
                if (shapingConfig == null || (shaping = shapingConfig.limits) == null) {
                    shaping = new Holder19(15, 0L, 0L);
                }
                return VpnUiState.copy(emit, null, shaping, null, excludedApps2, excludedApps, list3, null, proxyConfig, null, false, false, false, false,
                        false, false, false, false, null, null, map, str4, string2, serverLocationG, routingRules, null, externalMessengerConstraints, null, routingMode,
                        zGetBoolean, outboundOptimization4, vpnUiState, dnsPolicyF, false, null, false, subscriptionUrl, zB, subscriptionStatus, false, zRayConfiguration, externalTun, null, null, 0, 0, 84410181,
                        7751);
            }
        }
    }

    /**
     * Applies one editing command, chosen by the ordinal of the edit action. Most movement
     * commands first drop the composition and do nothing on empty text. The later ordinals repeat
     * earlier ones but always finish the edit.
     */
    private final Object applyEditAction(Object obj) {
        EditAction type = (EditAction) this.first;
        EditorState state = (EditorState) this.second;
        TraversalState flag = (TraversalState) this.third;
        EditSession session = (EditSession) obj;
        switch (type.ordinal()) {
            case 0:
                session.editRange.composition = null;
                if (session.textValue.text.length() > 0) {
                    // A collapsed cursor moves to the previous position. A range collapses to its
                    // visual start: the min end for right-to-left text, the max end otherwise.
                    if (SelectionUtils.isCollapsed(session.selection)) {
                        session.collapseToStart();
                        return UnitValue.INSTANCE;
                    } else if (session.isRtl()) {
                        int minOffset = SelectionUtils.min(session.selection);
                        session.setSelection(minOffset, minOffset);
                        return UnitValue.INSTANCE;
                    } else {
                        int maxOffset = SelectionUtils.max(session.selection);
                        session.setSelection(maxOffset, maxOffset);
                    }
                }
                break;
            case 1:
                session.editRange.composition = null;
                if (session.textValue.text.length() > 0) {
                    // Mirror of the case above: a collapsed cursor moves on, and a range collapses
                    // to its visual end.
                    if (SelectionUtils.isCollapsed(session.selection)) {
                        session.collapseToEnd();
                        return UnitValue.INSTANCE;
                    } else if (session.isRtl()) {
                        int maxOffset2 = SelectionUtils.max(session.selection);
                        session.setSelection(maxOffset2, maxOffset2);
                        return UnitValue.INSTANCE;
                    } else {
                        int minOffset2 = SelectionUtils.min(session.selection);
                        session.setSelection(minOffset2, minOffset2);
                        return UnitValue.INSTANCE;
                    }
                }
                break;
            case 2: {
                EditRange editRange = session.editRange;
                editRange.composition = null;
                Identifier2 identifier2 = session.textValue;
                String str = identifier2.text;
                String oldText = identifier2.text;
                if (str.length() > 0) {
                    // For right-to-left text this command searches forward instead of backward. If
                    // no position is found, the selection is left alone.
                    if (session.isRtl()) {
                        editRange.composition = null;
                        if (oldText.length() > 0) {
                            Number numFindNext = session.findNext();
                            if (numFindNext != null) {
                                int iIntValue = numFindNext.intValue();
                                session.setSelection(iIntValue, iIntValue);
                                return UnitValue.INSTANCE;
                            }
                        }
                        break;
                    }
                    editRange.composition = null;
                    if (oldText.length() > 0) {
                        Number numFindPrevious = session.findPrevious();
                        if (numFindPrevious != null) {
                            int iIntValue2 = numFindPrevious.intValue();
                            session.setSelection(iIntValue2, iIntValue2);
                            return UnitValue.INSTANCE;
                        }
                    }
                }
                break;
            }
            case 3: {
                EditRange editRange2 = session.editRange;
                editRange2.composition = null;
                Identifier2 identifier22 = session.textValue;
                String str2 = identifier22.text;
                String oldText2 = identifier22.text;
                if (str2.length() > 0) {
                    // For right-to-left text this command searches backward instead of forward.
                    if (session.isRtl()) {
                        editRange2.composition = null;
                        if (oldText2.length() > 0) {
                            Number numFindPrevious2 = session.findPrevious();
                            if (numFindPrevious2 != null) {
                                int iIntValue3 = numFindPrevious2.intValue();
                                session.setSelection(iIntValue3, iIntValue3);
                                return UnitValue.INSTANCE;
                            }
                        }
                        break;
                    }
                    editRange2.composition = null;
                    if (oldText2.length() > 0) {
                        Number num = session.findNext();
                        if (num != null) {
                            int iIntValue4 = num.intValue();
                            session.setSelection(iIntValue4, iIntValue4);
                            return UnitValue.INSTANCE;
                        }
                    }
                }
                break;
            }
            case 4:
                session.selectAll();
                return UnitValue.INSTANCE;
            case 5:
                session.selectLine();
                return UnitValue.INSTANCE;
            case 6:
                session.moveWordEnd();
                return UnitValue.INSTANCE;
            case 7:
                session.moveWordStart();
                return UnitValue.INSTANCE;
            case 8:
                session.editRange.composition = null;
                if (session.textValue.text.length() > 0) {
                    if (session.isRtl()) {
                        session.moveWordEnd();
                        return UnitValue.INSTANCE;
                    }
                    session.moveWordStart();
                    return UnitValue.INSTANCE;
                }
                break;
            case 9:
                session.editRange.composition = null;
                if (session.textValue.text.length() > 0) {
                    if (session.isRtl()) {
                        session.moveWordStart();
                        return UnitValue.INSTANCE;
                    }
                    session.moveWordEnd();
                    return UnitValue.INSTANCE;
                }
                break;
            case 10:
                if (session.textValue.text.length() > 0) {
                    CharacterSpan characterSpan = session.characterSpan;
                    if (characterSpan != null) {
                        // Steps one character back. A missing layout leaves the cursor unmoved.
                        int iFindCharacter = session.findCharacter(characterSpan, -1);
                        session.setSelection(iFindCharacter, iFindCharacter);
                        return UnitValue.INSTANCE;
                    }
                }
                break;
            case 11:
                if (session.textValue.text.length() > 0) {
                    CharacterSpan characterSpan2 = session.characterSpan;
                    if (characterSpan2 != null) {
                        int iFindCharacter2 = session.findCharacter(characterSpan2, 1);
                        session.setSelection(iFindCharacter2, iFindCharacter2);
                        return UnitValue.INSTANCE;
                    }
                }
                break;
            case 12:
            case 48:
                break;
            case 13:
                if (session.textValue.text.length() > 0) {
                    LineSpan lineSpan = session.lineSpan;
                    if (lineSpan != null) {
                        // Steps one line up. A missing line layout leaves the cursor unmoved.
                        int iFindLine = session.findLine(lineSpan, -1);
                        session.setSelection(iFindLine, iFindLine);
                        return UnitValue.INSTANCE;
                    }
                }
                break;
            case 14:
                if (session.textValue.text.length() > 0) {
                    LineSpan lineSpan2 = session.lineSpan;
                    if (lineSpan2 != null) {
                        int iFindLine2 = session.findLine(lineSpan2, 1);
                        session.setSelection(iFindLine2, iFindLine2);
                        return UnitValue.INSTANCE;
                    }
                }
                break;
            case 15:
                session.editRange.composition = null;
                if (session.textValue.text.length() > 0) {
                    session.setSelection(0, 0);
                    return UnitValue.INSTANCE;
                }
                break;
            case 16: {
                session.editRange.composition = null;
                Identifier2 textValue = session.textValue;
                if (textValue.text.length() > 0) {
                    int length = textValue.text.length();
                    session.setSelection(length, length);
                    return UnitValue.INSTANCE;
                }
                break;
            }
            case 17:
                state.clipboard.copy(false);
                return UnitValue.INSTANCE;
            case 18:
                state.clipboard.paste();
                return UnitValue.INSTANCE;
            case 19:
                state.clipboard.cut();
                return UnitValue.INSTANCE;
            case 20: {
                List listRequestClipboard = session.requestClipboard(new SupportFileStore((byte) 10));
                if (listRequestClipboard != null) {
                    state.applyList(listRequestClipboard);
                    return UnitValue.INSTANCE;
                }
                break;
            }
            case 21: {
                List listRequestClipboard2 = session.requestClipboard(new SupportFileStore((byte) 11));
                if (listRequestClipboard2 != null) {
                    state.applyList(listRequestClipboard2);
                    return UnitValue.INSTANCE;
                }
                break;
            }
            case 22: {
                List listRequestClipboard3 = session.requestClipboard(new SupportFileStore((byte) 12));
                if (listRequestClipboard3 != null) {
                    state.applyList(listRequestClipboard3);
                    return UnitValue.INSTANCE;
                }
                break;
            }
            case 23: {
                List listRequestClipboard4 = session.requestClipboard(new SupportFileStore((byte) 13));
                if (listRequestClipboard4 != null) {
                    state.applyList(listRequestClipboard4);
                    return UnitValue.INSTANCE;
                }
                break;
            }
            case 24: {
                List listRequestClipboard5 = session.requestClipboard(new SupportFileStore((byte) 14));
                if (listRequestClipboard5 != null) {
                    state.applyList(listRequestClipboard5);
                    return UnitValue.INSTANCE;
                }
                break;
            }
            case 25: {
                List listRequestClipboard6 = session.requestClipboard(new SupportFileStore((byte) 15));
                if (listRequestClipboard6 != null) {
                    state.applyList(listRequestClipboard6);
                    return UnitValue.INSTANCE;
                }
                break;
            }
            case 26: {
                session.editRange.composition = null;
                Identifier2 textValue2 = session.textValue;
                if (textValue2.text.length() > 0) {
                    // Selects the whole text, from 0 to its length.
                    session.setSelection(0, textValue2.text.length());
                    return UnitValue.INSTANCE;
                }
                break;
            }
            case 27:
                session.collapseToStart();
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 28:
                session.collapseToEnd();
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 29:
                if (session.textValue.text.length() > 0) {
                    CharacterSpan characterSpan3 = session.characterSpan;
                    if (characterSpan3 != null) {
                        int iFindCharacter3 = session.findCharacter(characterSpan3, -1);
                        session.setSelection(iFindCharacter3, iFindCharacter3);
                    }
                }
                // The edit is finished even when the text is empty or the layout is missing.
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 30:
                if (session.textValue.text.length() > 0) {
                    CharacterSpan characterSpan4 = session.characterSpan;
                    if (characterSpan4 != null) {
                        int iFindCharacter4 = session.findCharacter(characterSpan4, 1);
                        session.setSelection(iFindCharacter4, iFindCharacter4);
                    }
                }
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 31:
                if (session.textValue.text.length() > 0) {
                    LineSpan lineSpan3 = session.lineSpan;
                    if (lineSpan3 != null) {
                        int iFindLine3 = session.findLine(lineSpan3, -1);
                        session.setSelection(iFindLine3, iFindLine3);
                    }
                }
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 32:
                if (session.textValue.text.length() > 0) {
                    LineSpan lineSpan4 = session.lineSpan;
                    if (lineSpan4 != null) {
                        int iFindLine4 = session.findLine(lineSpan4, 1);
                        session.setSelection(iFindLine4, iFindLine4);
                    }
                }
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 33:
                session.editRange.composition = null;
                if (session.textValue.text.length() > 0) {
                    session.setSelection(0, 0);
                }
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 34: {
                session.editRange.composition = null;
                Identifier2 textValue3 = session.textValue;
                if (textValue3.text.length() > 0) {
                    int length2 = textValue3.text.length();
                    session.setSelection(length2, length2);
                }
                session.finishEdit();
                return UnitValue.INSTANCE;
            }
            case 35: {
                EditRange editRange3 = session.editRange;
                editRange3.composition = null;
                Identifier2 identifier23 = session.textValue;
                String str3 = identifier23.text;
                String oldText3 = identifier23.text;
                if (str3.length() > 0) {
                    if (session.isRtl()) {
                        editRange3.composition = null;
                        if (oldText3.length() > 0) {
                            Number num2 = session.findPrevious();
                            if (num2 != null) {
                                int iIntValue5 = num2.intValue();
                                session.setSelection(iIntValue5, iIntValue5);
                            }
                        }
                    } else {
                        editRange3.composition = null;
                        if (oldText3.length() > 0) {
                            Number num3 = session.findNext();
                            if (num3 != null) {
                                int iIntValue6 = num3.intValue();
                                session.setSelection(iIntValue6, iIntValue6);
                            }
                        }
                    }
                }
                session.finishEdit();
                return UnitValue.INSTANCE;
            }
            case 36: {
                EditRange editRange4 = session.editRange;
                editRange4.composition = null;
                Identifier2 identifier24 = session.textValue;
                String str4 = identifier24.text;
                String oldText4 = identifier24.text;
                if (str4.length() > 0) {
                    if (session.isRtl()) {
                        editRange4.composition = null;
                        if (oldText4.length() > 0) {
                            Number numFindNext2 = session.findNext();
                            if (numFindNext2 != null) {
                                int iIntValue7 = numFindNext2.intValue();
                                session.setSelection(iIntValue7, iIntValue7);
                            }
                        }
                    } else {
                        editRange4.composition = null;
                        if (oldText4.length() > 0) {
                            Number numFindPrevious3 = session.findPrevious();
                            if (numFindPrevious3 != null) {
                                int iIntValue8 = numFindPrevious3.intValue();
                                session.setSelection(iIntValue8, iIntValue8);
                            }
                        }
                    }
                }
                session.finishEdit();
                return UnitValue.INSTANCE;
            }
            case 37:
                session.selectAll();
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 38:
                session.selectLine();
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 39:
                session.moveWordEnd();
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 40:
                session.moveWordStart();
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 41:
                session.editRange.composition = null;
                if (session.textValue.text.length() > 0) {
                    if (session.isRtl()) {
                        session.moveWordEnd();
                    } else {
                        session.moveWordStart();
                    }
                }
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 42:
                session.editRange.composition = null;
                if (session.textValue.text.length() > 0) {
                    if (session.isRtl()) {
                        session.moveWordStart();
                    } else {
                        session.moveWordEnd();
                    }
                }
                session.finishEdit();
                return UnitValue.INSTANCE;
            case 43:
                session.editRange.composition = null;
                if (session.textValue.text.length() > 0) {
                    long j = session.selection;
                    int i2 = SelectionUtils.charCount;
                    // Collapses to the offset held in the low 32 bits of the packed selection.
                    int i3 = (int) (4294967295L & j);
                    session.setSelection(i3, i3);
                    return UnitValue.INSTANCE;
                }
                break;
            case 44:
                // When not editable, a newline is inserted as a plain edit. Otherwise the IME
                // action callback decides and its answer is stored in the flag.
                if (!state.editable) {
                    state.applyList(ListHelpers.singleton(new TextSegment(1, "\n")));
                    return UnitValue.INSTANCE;
                }
                flag.value = (Boolean) state.editor.onImeAction.invoke(Identifier.box(state.layout));
                return UnitValue.INSTANCE;
            case 45:
                // When not editable, a tab is inserted. Otherwise the flag is cleared.
                if (!state.editable) {
                    state.applyList(ListHelpers.singleton(new TextSegment(1, "\t")));
                    return UnitValue.INSTANCE;
                }
                flag.value = false;
                return UnitValue.INSTANCE;
            case 46: {
                // The current value is pushed first, so the entry being undone can later be
                // redone.
                state.history.push(AnnotatedText.copyOf(session.buffer, session.textValue, session.selection, 4));
                UndoStack undoStack = state.history;
                AnnotatedText vsB = null;
                CameraAdapter cameraAdapter = undoStack.undoList;
                if (cameraAdapter != null) {
                    CameraAdapter older = (CameraAdapter) cameraAdapter.owner;
                    // Undo needs an older entry below the top. With a single entry nothing changes
                    // and nothing is emitted.
                    if (older != null) {
                        undoStack.undoList = older;
                        // The running length drops by the popped text's length: 30 with a
                        // 5-character entry becomes 25.
                        undoStack.totalLength -= ((AnnotatedText) cameraAdapter.value).content.text.length();
                        AnnotatedText vsK2 = (AnnotatedText) cameraAdapter.value;
                        CameraAdapter cameraAdapter2 = undoStack.redoList;
                        // The popped entry goes onto the redo list, and the older entry becomes
                        // the value that is emitted.
                        undoStack.redoList = new CameraAdapter(cameraAdapter2, vsK2, (byte) 19);
                        vsB = (AnnotatedText) older.value;
                    }
                }
                if (vsB != null) {
                    state.listener.invoke(vsB);
                    return UnitValue.INSTANCE;
                }
                break;
            }
            case 47: {
                UndoStack undoStack2 = state.history;
                AnnotatedText vsB2 = null;
                CameraAdapter cameraAdapter3 = undoStack2.redoList;
                if (cameraAdapter3 != null) {
                    // Redo moves the top redo entry back onto the undo list, adds its text length
                    // to the running total and emits it.
                    undoStack2.redoList = (CameraAdapter) cameraAdapter3.owner;
                    AnnotatedText vsK3 = (AnnotatedText) cameraAdapter3.value;
                    CameraAdapter cameraAdapter4 = undoStack2.undoList;
                    undoStack2.undoList = new CameraAdapter(cameraAdapter4, vsK3, (byte) 19);
                    int i4 = undoStack2.totalLength;
                    undoStack2.totalLength = vsK3.content.text.length() + i4;
                    vsB2 = (AnnotatedText) cameraAdapter3.value;
                }
                if (vsB2 != null) {
                    state.listener.invoke(vsB2);
                    return UnitValue.INSTANCE;
                }
                break;
            }
            default:
                Assertions.noWhenBranchMatched();
                return null;
        }
        return UnitValue.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Fills the context menu with clipboard items, then Select All and Autofill when they apply.
     * The menu is invalidated before and after.
     */
    private final Object addEditMenu(Object obj) {
        TextFieldState state = (TextFieldState) this.first;
        TaskScope scope = (TaskScope) this.second;
        Context context = (Context) this.third;
        ContextMenuBuilder contextMenu = (ContextMenuBuilder) obj;
        contextMenu.invalidate();
        ContextMenuItems entries = contextMenu.items;
        // Cut needs a non-empty selection, an editable field and a clipboard.
        Provider2.addClipboardItem(contextMenu, scope, context, ClipboardAction.Cut, !SelectionUtils.isCollapsed(state.currentValue().selection) && state.isEditable() && state.clipboard != null, new ClipboardMenuAction(state, null, (byte) 1));
        // Copy works on read-only fields too, but still needs a selection and a clipboard.
        Provider2.addClipboardItem(contextMenu, scope, context, ClipboardAction.Copy, !SelectionUtils.isCollapsed(state.currentValue().selection) && state.clipboard != null, new ClipboardMenuAction(state, null, (byte) 2));
        // Paste needs an editable field, pasteable clipboard content and a clipboard.
        Provider2.addClipboardItem(contextMenu, scope, context, ClipboardAction.Paste, state.isEditable() && (Boolean) state.canPaste.getValue() && state.clipboard != null,
                new ClipboardMenuAction(state, null, (byte) 3));
        ClipboardAction action6 = ClipboardAction.Cut;
        // Select All is offered only when not all text is already selected. With 10 characters and
        // a selection of length 10 it is hidden.
        boolean zHasText4 = SelectionUtils.length(state.currentValue().selection) != state.currentValue().content.text.length();
        MenuCallback menuCallback = new MenuCallback((byte) 0);
        menuCallback.value = state;
        MenuCallback menuCallback2 = new MenuCallback((byte) 1);
        menuCallback2.value = state;
        Resources resources = context.getResources();
        MenuItemAction selectItem = new MenuItemAction((byte) 1);
        selectItem.first = menuCallback2;
        selectItem.second = menuCallback;
        if (zHasText4) {
            Object selectAllKey = Log2.selectAllKey;
            String string = resources.getString(android.R.string.selectAll);
            MenuItem2 menuItem2 = new MenuItem2(selectAllKey);
            menuItem2.label = string;
            menuItem2.iconAttr = android.R.attr.actionModeSelectAllDrawable;
            menuItem2.onClick = selectItem;
            entries.add(menuItem2);
        }
        ClipboardAction action8 = ClipboardAction.Cut;
        // Autofill is offered only for an editable field with a collapsed cursor.
        boolean zHasText5 = state.isEditable() && SelectionUtils.isCollapsed(state.currentValue().selection);
        MenuCallback menuCallback3 = new MenuCallback((byte) 2);
        menuCallback3.value = state;
        Resources resources2 = context.getResources();
        MenuItemAction autofillItem = new MenuItemAction((byte) 1);
        autofillItem.first = menuCallback3;
        autofillItem.second = null;
        if (zHasText5) {
            Object autofillKey = Log2.autofillKey;
            String string2 = resources2.getString(android.R.string.autofill);
            MenuItem2 autofillEntry = new MenuItem2(autofillKey);
            autofillEntry.label = string2;
            autofillEntry.iconAttr = 0;
            autofillEntry.onClick = autofillItem;
            entries.add(autofillEntry);
        }
        contextMenu.invalidate();
        return UnitValue.INSTANCE;
    }
}
