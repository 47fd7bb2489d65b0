/*
 * Runs one of five composable bodies behind a single three-argument entry point, picked by the
 * kind byte fixed at construction. The creator fills in payload, enabled and extra before invoke,
 * and their types depend on kind. Kinds 0 to 3 get a scope, a composer and changed flags, emit
 * layout nodes or settings sections, and return Unit. Any other kind builds and returns a scroll
 * modifier. Every node or group a body opens on the composer is closed with end before the body
 * returns, which keeps the composer's nesting balanced.
 */
package unnamed;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.Iterator;

public final class ComposableLambdaImpl implements Function3 {
   /**
    * Picks the body that invoke runs: 0 to 3 each have their own case, and every other value falls
    * through to the default scroll-modifier branch.
    */
   public final byte kind;
   /**
    * Cast on each invoke to SectionState, ComposableContent, PerAppSettings, TunnelMode or
    * ScrollStateHolder, depending on kind, so it must hold the matching type.
    */
   public Object payload;
   /**
    * Its meaning depends on kind: it is passed to the content section (0), opens the side panel
    * (1), hides the mode header (2), enables the segments (3), or allows scrolling (default).
    */
   public boolean enabled;
   public Object extra;

   public ComposableLambdaImpl(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object arg1, Object arg2, Object arg3) {
      byte kind = this.kind;
      EmptyModifier modifier = EmptyModifier.INSTANCE;
      EmptySlot empty = ComposerCompanion.EMPTY;
      // This is the bit ORed in when the composer reports that the scope has not changed; 4 is
      // used when it has.
      int notChanged = 2;
      Unit unit = Unit.INSTANCE;
      boolean alwaysTrue = true;
      switch (kind) {
         case 0: {
            SectionState state = (SectionState) payload;
            boolean flag = enabled;
            ValueState valueState = (ValueState) extra;
            LayoutScope scope = (LayoutScope) arg1;
            UiComposer composer = (UiComposer) arg2;
            int changed = (Integer) arg3;
            // Bits 1 and 2 carry the scope's change state. When both are clear, the caller did not
            // supply it, so the composer is asked and 4 or 2 is ORed in.
            if ((changed & 6) == 0) {
               changed |= composer.changed(scope) ? 4 : notChanged;
            }
            // The second argument is false only when (changed & 0x13) is 18: bit 0 clear, bit 1
            // set, bit 4 set. For example, 16 with an unchanged scope becomes 18 and gives false.
            // 16 with a changed scope becomes 20, and 20 & 0x13 is 16, which gives true.
            if (composer.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
               // The column fills the available size of the scope and scrolls vertically, using a
               // scroll state remembered in the composer.
               UiModifier columnModifier = LayoutModifiers.verticalScroll(
                     ScopedModifiers.inScope(modifier, scope).then(SizeModifiers.FILL_MAX_SIZE),
                     LayoutModifiers.rememberScrollState(composer), true);
               ColumnPolicy policy = ColumnLayout.measurePolicy(Arrangements.TOP, Alignments.START, composer, 0);
               // The long compound key is folded into an int and later stored on the node through
               // SET_KEY_HASH and APPLY_KEY_HASH.
               int keyHash = Long.hashCode(composer.compoundKeyHash);
               LocalsMap locals = composer.currentLocals();
               UiModifier materialized = ComposedModifiers.materialize(composer, columnModifier);
               NodeConstructor constructor = NodeSetters.CONSTRUCTOR;
               // A new node is created only while the composer is inserting; otherwise the node
               // already at this position is reused. The setters below then update that node, and
               // end(true) closes it.
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               Updater.set(NodeSetters.SET_MEASURE_POLICY, composer, policy);
               Updater.set(NodeSetters.SET_LOCALS, composer, locals);
               Integer boxedHash = keyHash;
               Updater.set(NodeSetters.SET_KEY_HASH, composer, boxedHash);
               Updater.apply(composer, NodeSetters.APPLY_KEY_HASH);
               Updater.set(NodeSetters.SET_MODIFIER, composer, materialized);
               SectionLambda header = new SectionLambda((byte) 25);
               header.captured = state;
               // Keeps the write to header.captured from being reordered after the stores that
               // hand header to rememberLambda.
               VarHandle.storeStoreFence();
               // Both sections pass a null title and hint, with 384 and 3 as trailing arguments.
               // The second section's lambda carries enabled, the section state and the value
               // state.
               SettingsSection.section(null, null, ComposeUtils.rememberLambda(-1580146010, header, composer), composer, 384, 3);
               RowContentLambda content = new RowContentLambda((byte) 5);
               content.flag = flag;
               content.first = state;
               content.second = valueState;
               VarHandle.storeStoreFence();
               SettingsSection.section(null, null, ComposeUtils.rememberLambda(-385406115, content, composer), composer, 384, 3);
               // Closes the column node opened by startReusableNode above; the two sections are
               // emitted inside it.
               composer.end(true);
            } else {
               // The whole group is skipped when shouldExecute says the inputs are unchanged.
               composer.skipToGroupEnd();
            }
            return unit;
         }
         case 1: {
            boolean flag = enabled;
            ComposableContent sideContent = (ComposableContent) payload;
            ComposableContent mainContent = (ComposableContent) extra;
            ConstraintsScope scope = (ConstraintsScope) arg1;
            UiComposer composer = (UiComposer) arg2;
            int changed = (Integer) arg3;
            Integer zero = 0;
            if ((changed & 6) == 0) {
               changed |= composer.changed(scope) ? 4 : notChanged;
            }
            if (composer.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
               // Side panel takes half of the available width, kept between 360 and 480.
               float sideWidth = UiUtils.coerceIn(scope.maxWidth() / 2.0F, 360.0F, 480.0F);
               // The width animates toward sideWidth while enabled is set and toward 0 otherwise.
               // For example, maxWidth 1000 gives 500, which is clamped to 480; maxWidth 600 gives
               // 300, which is raised to 360.
               AnimatedState animatedWidth = Animations.animateDpAsState(flag ? sideWidth : 0.0F, null, composer, 384, 10);
               FillModifier fillMaxSize = SizeModifiers.FILL_MAX_SIZE;
               RowPolicy rowPolicy = RowLayout.measurePolicy(Arrangements.START, Alignments.TOP, composer, 0);
               int keyHash = Long.hashCode(composer.compoundKeyHash);
               LocalsMap locals = composer.currentLocals();
               UiModifier rowModifier = ComposedModifiers.materialize(composer, fillMaxSize);
               NodeConstructor constructor = NodeSetters.CONSTRUCTOR;
               // The outer row fills the maximum size and holds the side box, an optional divider
               // and the main box, in that order.
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               NodeSetter setMeasurePolicy = NodeSetters.SET_MEASURE_POLICY;
               Updater.set(setMeasurePolicy, composer, rowPolicy);
               NodeSetter setLocals = NodeSetters.SET_LOCALS;
               Updater.set(setLocals, composer, locals);
               Integer boxedHash = keyHash;
               NodeSetter setKeyHash = NodeSetters.SET_KEY_HASH;
               Updater.set(setKeyHash, composer, boxedHash);
               NodeAction applyKeyHash = NodeSetters.APPLY_KEY_HASH;
               Updater.apply(composer, applyKeyHash);
               NodeSetter setModifier = NodeSetters.SET_MODIFIER;
               Updater.set(setModifier, composer, rowModifier);
               // The side box's width follows the animated value and clips its content, while the
               // content is always given the full sideWidth. During the animation the panel is
               // therefore cut off rather than laid out narrower.
               UiModifier widthModifier = SizeModifiers.width(modifier, ((DpValue) animatedWidth.getValue()).value);
               FillModifier fillMaxHeight = SizeModifiers.FILL_MAX_HEIGHT;
               UiModifier sideModifier = LayoutModifiers.clipToBounds(widthModifier.then(fillMaxHeight));
               BoxAlignment topStart = Alignments.TOP_START;
               BoxPolicy sidePolicy = BoxLayout.measurePolicy(topStart, false);
               int sideKeyHash = Long.hashCode(composer.compoundKeyHash);
               LocalsMap sideLocals = composer.currentLocals();
               UiModifier sideMaterialized = ComposedModifiers.materialize(composer, sideModifier);
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               Updater.set(setMeasurePolicy, composer, sidePolicy);
               Updater.set(setLocals, composer, sideLocals);
               InlineUtils.updateKeyHash(sideKeyHash, composer, setKeyHash, composer, applyKeyHash);
               Updater.set(setModifier, composer, sideMaterialized);
               HorizontalAlignment start = Alignments.START;
               start.equals(Alignments.CENTER_HORIZONTALLY);
               start.equals(start);
               sideContent.renderWithModifier(InsetModifiers.applyInsets(
                     SizeModifiers.width(ComposeUtils.wrapContentWidth(start, true), sideWidth).then(fillMaxHeight)),
                     composer, zero);
               composer.end(true);
               // The divider is drawn while the animated width is above zero, so it stays through
               // the closing animation and goes away once the panel is fully shut. Each branch
               // opens a replace group with its own key, and end(false) closes both.
               if (DpValue.compare(((DpValue) animatedWidth.getValue()).value, 0.0F) > 0) {
                  composer.startReplaceGroup(1223447815);
                  Dividers.verticalDivider(null, 0.0F, 0L, composer, 0);
               } else {
                  composer.startReplaceGroup(-727807060);
               }
               composer.end(false);
               // A weight of 1 gives the main box whatever width the side box leaves in the row,
               // and it also clips to its bounds.
               UiModifier mainModifier = LayoutModifiers.clipToBounds(new WeightModifier(1.0F, true).then(fillMaxHeight));
               BoxPolicy mainPolicy = BoxLayout.measurePolicy(topStart, false);
               int mainKeyHash = Long.hashCode(composer.compoundKeyHash);
               LocalsMap mainLocals = composer.currentLocals();
               UiModifier mainMaterialized = ComposedModifiers.materialize(composer, mainModifier);
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               Updater.set(setMeasurePolicy, composer, mainPolicy);
               Updater.set(setLocals, composer, mainLocals);
               InlineUtils.updateKeyHash(mainKeyHash, composer, setKeyHash, composer, applyKeyHash);
               Updater.set(setModifier, composer, mainMaterialized);
               mainContent.render(composer, zero);
               // The first end(true) closes the main box and the second closes the row opened at
               // the start.
               composer.end(true);
               composer.end(true);
            } else {
               composer.skipToGroupEnd();
            }
            return unit;
         }
         case 2: {
            boolean flag = enabled;
            PerAppSettings settings = (PerAppSettings) payload;
            VpnViewModel viewModel = (VpnViewModel) extra;
            ItemScope scope = (ItemScope) arg1;
            UiComposer composer = (UiComposer) arg2;
            int changed = (Integer) arg3;
            // No scope check happens here. The second argument is false only when (changed & 0x11)
            // is 16, that is, bit 0 clear and bit 4 set.
            if (composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
               // The mode header section is emitted only when enabled is false. The enabled branch
               // still opens and closes an empty replace group under a different key.
               if (!flag) {
                  composer.startReplaceGroup(541000091);
                  SettingsSection.section(null, null, ModeSectionContent.HEADER, composer, 384, 3);
                  composer.end(false);
               } else {
                  composer.startReplaceGroup(541135592);
                  composer.end(false);
               }
               String title = UiUtils.stringResource(R.string.mode, composer);
               String hint = UiUtils.stringResource(R.string.per_app_next_connection_hint, composer);
               RowContentLambda content = new RowContentLambda((byte) 0);
               content.first = settings;
               content.flag = flag;
               content.second = viewModel;
               VarHandle.storeStoreFence();
               // The section gets the localized mode title and the next-connection hint. Its
               // content lambda carries the settings, enabled and the view model.
               SettingsSection.section(title, hint, ComposeUtils.rememberLambda(1592824690, content, composer), composer, 384, 0);
            } else {
               composer.skipToGroupEnd();
            }
            return unit;
         }
         case 3: {
            TunnelMode selected = (TunnelMode) payload;
            Function1 onSelect = (Function1) extra;
            boolean flag = enabled;
            SegmentedRowScope scope = (SegmentedRowScope) arg1;
            UiComposer composer = (UiComposer) arg2;
            int changed = (Integer) arg3;
            // Same change-bit completion as the other kinds, folded into one expression.
            int flags = (changed & 6) == 0 ? changed | (composer.changed(scope) ? 4 : notChanged) : changed;
            if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
               // Emits one segmented button per TunnelMode entry, in ENTRIES order, and keeps the
               // position in index so each segment's shape can be chosen.
               Iterator iterator = TunnelMode.ENTRIES.iterator();
               int index = 0;
               while (iterator.hasNext()) {
                  Object next = iterator.next();
                  int nextIndex = index + 1;
                  // A negative index means the int counter overflowed. If throwIndexOverflow
                  // returns, throw null raises a NullPointerException, so the loop never continues
                  // with a negative index.
                  if (index < 0) {
                     CollectionErrors.throwIndexOverflow();
                     throw null;
                  }
                  TunnelMode mode = (TunnelMode) next;
                  boolean isSelected = selected == mode;
                  SegmentDefaults defaults = SegmentDefaults.INSTANCE;
                  int count = TunnelMode.ENTRIES.size();
                  ItemShape baseShape = ShapeTokens.resolve(ShapeKeys.FULL, composer);
                  RoundedShape rounded = (RoundedShape) baseShape;
                  ItemShape shape = rounded;
                  // Only the outer segments keep rounded corners on their outer side.
                  if (count != 1) {
                     CornerSize zeroStart;
                     CornerSize zeroEnd;
                     // With three entries, index 0 and index 2 each get their own copy of the
                     // rounded shape with some corners set to zero, and index 1 gets the plain
                     // rectangle. For index 2, the check compares against the decremented count of
                     // 2. count is read again from ENTRIES on every pass, so the pre-decrement
                     // does not carry into the next iteration.
                     shape = index == 0 ? RoundedShape.copy(rounded, null, zeroStart = CornerSizes.ZERO, zeroStart, null, 9)
                           : index == --count ? RoundedShape.copy(rounded, zeroEnd = CornerSizes.ZERO, null, null, zeroEnd, 6) : CommonUtils.RECTANGLE_SHAPE;
                  }
                  // The click lambda is rebuilt only when onSelect or this mode's ordinal changed,
                  // or when the slot is still empty. The non-short-circuit | makes both changed
                  // calls run on every pass.
                  boolean needsUpdate = composer.changed(onSelect) | composer.changedInt(mode.ordinal());
                  Object remembered = composer.rememberedValue();
                  if (needsUpdate || remembered == empty) {
                     SelectOptionLambda select = new SelectOptionLambda((byte) 29);
                     remembered = select;
                     select.first = onSelect;
                     select.second = mode;
                     VarHandle.storeStoreFence();
                     composer.updateRememberedValue(remembered);
                  }
                  Function0 onClick = (Function0) remembered;
                  SectionLambda label = new SectionLambda((byte) 15);
                  label.captured = mode;
                  VarHandle.storeStoreFence();
                  // flags & 0xe passes bits 1 to 3, the scope's change state, on to the button.
                  SegmentedButtons.segmentedButton(scope, isSelected, onClick, shape, null, flag, null, null, null, null,
                        ComposeUtils.rememberLambda(31194320, label, composer), composer, flags & 0xe);
                  index = nextIndex;
               }
            } else {
               composer.skipToGroupEnd();
            }
            return unit;
         }
         default: {
            // Unlike the other kinds, this branch returns the built UiModifier instead of Unit,
            // inside one replace group that end(false) closes.
            ScrollStateHolder holder = (ScrollStateHolder) payload;
            StateBox orientationState = holder.orientation;
            boolean flag = enabled;
            InteractionSink interactions = (InteractionSink) extra;
            UiModifier receiver = (UiModifier) arg1;
            UiComposer composer = (UiComposer) arg2;
            composer.startReplaceGroup(-2137546592);
            int isRtl = composer.consume(CompositionLocals.LAYOUT_DIRECTION) == DirectionMode.Rtl ? 1 : 0;
            // reverse is false only for a horizontal orientation under a right-to-left layout. A
            // vertical orientation, or any left-to-right layout, gives true.
            boolean reverse = (AxisOrientation) orientationState.getValue() == AxisOrientation.Vertical || isRtl == 0;
            boolean holderChanged = composer.changed(holder);
            Object remembered = composer.rememberedValue();
            // The reader lambda is rebuilt whenever holder changes or the slot is empty.
            if (holderChanged || remembered == empty) {
               StateReaderLambda reader = new StateReaderLambda((byte) 29);
               remembered = reader;
               reader.captured = holder;
               VarHandle.storeStoreFence();
               composer.updateRememberedValue(remembered);
            }
            ValueState updated = StateRemember.rememberUpdated((Function1) remembered, composer);
            Object rememberedDerived = composer.rememberedValue();
            // The derived value is built only once, when the slot is empty. It captures updated,
            // not the reader lambda itself.
            if (rememberedDerived == empty) {
               DerivedValueLambda derivedLambda = new DerivedValueLambda((byte) 17);
               derivedLambda.captured = updated;
               VarHandle.storeStoreFence();
               rememberedDerived = DerivedStates.derivedOf(derivedLambda);
               composer.updateRememberedValue(rememberedDerived);
            }
            DerivedValue derived = (DerivedValue) rememberedDerived;
            boolean boundsChanged = composer.changed(derived) | composer.changed(holder);
            Object rememberedBounds = composer.rememberedValue();
            // The bounds object is rebuilt when either the derived value or holder changes. Its
            // start and end are lazy states computed from holder by BoundLambda kinds 0 and 1.
            if (boundsChanged || rememberedBounds == empty) {
               ScrollBounds bounds = new ScrollBounds();
               rememberedBounds = bounds;
               bounds.source = derived;
               BoundLambda startLambda = new BoundLambda((byte) 0);
               startLambda.captured = holder;
               VarHandle.storeStoreFence();
               bounds.start = SnapshotStates.lazyState(startLambda);
               BoundLambda endLambda = new BoundLambda((byte) 1);
               endLambda.captured = holder;
               VarHandle.storeStoreFence();
               bounds.end = SnapshotStates.lazyState(endLambda);
               VarHandle.storeStoreFence();
               composer.updateRememberedValue(rememberedBounds);
            }
            UiModifier result = Scrollables.scrollable((ScrollBounds) rememberedBounds, (AxisOrientation) orientationState.getValue(),
                  !flag || holder.offset.floatValue() == 0.0F ? false : alwaysTrue, reverse, interactions);
            composer.end(false);
            return result;
         }
      }
   }
}
