/*
 * Runs one of five composable bodies behind a single three-argument entry point, picked by the
 * kind byte fixed at construction. The creator fills in payload, enabled and extra before invoke,
 * and their types depend on kind. Kinds 0 to 3 get a scope, a composer and changed flags, emit
 * layout nodes or settings sections, and return Unit. Any other kind builds and returns a scroll
 * modifier. Every node or group a body opens on the composer is closed with end before the body
 * returns, which keeps the composer's nesting balanced.
 */
package unnamed;

import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.BoxWithConstraintsScope;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.shape.CornerBasedShape;
import androidx.compose.foundation.shape.CornerSizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.foundation.text.TextFieldScrollKt;
import androidx.compose.foundation.text.TextFieldScrollerPosition;
import androidx.compose.material3.SegmentedButtonKt;
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.State;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableLambdaImpl implements Function3 {
   /**
    * Picks the body that invoke runs: 0 to 3 each have their own case, and every other value falls
    * through to the default scroll-modifier branch.
    */
   public final byte kind;
   /**
    * Cast on each invoke to the header content (0), the side content (1), PerAppRouting (2),
    * RoutingMode (3) or TextFieldScrollerPosition (default), so it must hold the matching type.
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
      Modifier modifier = Modifier.Companion;
      Object empty = Composer.Companion.getEmpty();
      // This is the bit ORed in when the composer reports that the scope has not changed; 4 is
      // used when it has.
      int notChanged = 2;
      Unit unit = Unit.INSTANCE;
      boolean alwaysTrue = true;
      switch (kind) {
         case 0: {
            Object state = payload;
            boolean flag = enabled;
            Object valueState = extra;
            PaddingValues scope = (PaddingValues) arg1;
            Composer composer = (Composer) arg2;
            int changed = (Integer) arg3;
            // Bits 1 and 2 carry the scope's change state. When both are clear, the caller did not
            // supply it, so the composer is asked and 4 or 2 is ORed in.
            if ((changed & 6) == 0) {
               changed |= composer.changed(scope) ? 4 : notChanged;
            }
            // The second argument is false only when (changed & 0x13) is 18: bit 0 clear, bit 1
            // set, bit 4 set. For example, 16 with an unchanged scope becomes 18 and gives false.
            // 16 with a changed scope becomes 20, and 20 & 0x13 is 16, which gives true.
            if (composer.shouldExecute((changed & 0x13) != 18, changed & 1)) {
               // The column fills the available size of the scope and scrolls vertically, using a
               // scroll state remembered in the composer.
               Modifier columnModifier = ComposeInterop.verticalScroll(
                     PaddingKt.padding(modifier, scope).then(SizeKt.fillMaxSize(modifier, 1.0F)), composer);
               MeasurePolicy policy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
               // The long compound key is folded into an int and later stored on the node through
               // SET_KEY_HASH and APPLY_KEY_HASH.
               int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
               CompositionLocalMap locals = composer.getCurrentCompositionLocalMap();
               Modifier materialized = ComposedModifierKt.materializeModifier(composer, columnModifier);
               Function0 constructor = ComposeUiNode.Companion.getConstructor();
               // A new node is created only while the composer is inserting; otherwise the node
               // already at this position is reused. The setters below then update that node, and
               // end(true) closes it.
               composer.startReusableNode();
               if (composer.getInserting()) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               ComposeInterop.set(composer, policy, ComposeUiNode.Companion.getSetMeasurePolicy());
               ComposeInterop.set(composer, locals, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
               Integer boxedHash = keyHash;
               ComposeInterop.set(composer, boxedHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
               ComposeInterop.set(composer, materialized, ComposeUiNode.Companion.getSetModifier());
               SectionLambda header = new SectionLambda((byte) 25);
               header.captured = state;
               // Keeps the write to header.captured from being reordered after the stores that
               // hand header to rememberLambda.
               VarHandle.storeStoreFence();
               // Both sections pass a null title and hint, with 384 and 3 as trailing arguments.
               // The second section's lambda carries enabled, the section state and the value
               // state.
               Arrays2.section(null, null, (Function2) ComposeInterop.lambda(-1580146010, header, composer), composer, 0, 3);
               RowContentLambda content = new RowContentLambda((byte) 5);
               content.flag = flag;
               content.first = state;
               content.second = valueState;
               VarHandle.storeStoreFence();
               Arrays2.section(null, null, (Function2) ComposeInterop.lambda(-385406115, content, composer), composer, 0, 3);
               // Closes the column node opened by startReusableNode above; the two sections are
               // emitted inside it.
               composer.endNode();
            } else {
               // The whole group is skipped when shouldExecute says the inputs are unchanged.
               composer.skipToGroupEnd();
            }
            return unit;
         }
         case 1: {
            boolean flag = enabled;
            Function3 sideContent = (Function3) payload;
            Function2 mainContent = (Function2) extra;
            BoxWithConstraintsScope scope = (BoxWithConstraintsScope) arg1;
            Composer composer = (Composer) arg2;
            int changed = (Integer) arg3;
            Integer zero = 0;
            if ((changed & 6) == 0) {
               changed |= composer.changed(scope) ? 4 : notChanged;
            }
            if (composer.shouldExecute((changed & 0x13) != 18, changed & 1)) {
               // Side panel takes half of the available width, kept between 360 and 480.
               float sideWidth = Math.max(360.0F, Math.min(SectionParts.maxWidth(scope) / 2.0F, 480.0F));
               // The width animates toward sideWidth while enabled is set and toward 0 otherwise.
               // For example, maxWidth 1000 gives 500, which is clamped to 480; maxWidth 600 gives
               // 300, which is raised to 360.
               State animatedWidth = SectionParts.animateWidth(flag ? sideWidth : 0.0F, composer, 0);
               Modifier fillMaxSize = SizeKt.fillMaxSize(modifier, 1.0F);
               MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), Alignment.Companion.getTop(), composer, 0);
               int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
               CompositionLocalMap locals = composer.getCurrentCompositionLocalMap();
               Modifier rowModifier = ComposedModifierKt.materializeModifier(composer, fillMaxSize);
               Function0 constructor = ComposeUiNode.Companion.getConstructor();
               // The outer row fills the maximum size and holds the side box, an optional divider
               // and the main box, in that order.
               composer.startReusableNode();
               if (composer.getInserting()) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               Function2 setMeasurePolicy = ComposeUiNode.Companion.getSetMeasurePolicy();
               ComposeInterop.set(composer, rowPolicy, setMeasurePolicy);
               Function2 setLocals = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
               ComposeInterop.set(composer, locals, setLocals);
               Integer boxedHash = keyHash;
               Function2 setKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
               ComposeInterop.set(composer, boxedHash, setKeyHash);
               Function2 setModifier = ComposeUiNode.Companion.getSetModifier();
               ComposeInterop.set(composer, rowModifier, setModifier);
               // The side box's width follows the animated value and clips its content, while the
               // content is always given the full sideWidth. During the animation the panel is
               // therefore cut off rather than laid out narrower.
               Modifier widthModifier = SectionParts.width(modifier, (Float) animatedWidth.getValue());
               Modifier fillMaxHeight = SizeKt.fillMaxHeight(modifier, 1.0F);
               Modifier sideModifier = ClipKt.clipToBounds(widthModifier.then(fillMaxHeight));
               Alignment topStart = Alignment.Companion.getTopStart();
               MeasurePolicy sidePolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false);
               int sideKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
               CompositionLocalMap sideLocals = composer.getCurrentCompositionLocalMap();
               Modifier sideMaterialized = ComposedModifierKt.materializeModifier(composer, sideModifier);
               composer.startReusableNode();
               if (composer.getInserting()) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               ComposeInterop.set(composer, sidePolicy, setMeasurePolicy);
               ComposeInterop.set(composer, sideLocals, setLocals);
               ComposeInterop.set(composer, sideKeyHash, setKeyHash);
               ComposeInterop.set(composer, sideMaterialized, setModifier);
               Alignment.Horizontal start = Alignment.Companion.getStart();
               sideContent.invoke(SectionParts.width(SizeKt.wrapContentWidth(modifier, start, true), sideWidth).then(fillMaxHeight),
                     composer, zero);
               composer.endNode();
               // The divider is drawn while the animated width is above zero, so it stays through
               // the closing animation and goes away once the panel is fully shut. Each branch
               // opens a replace group with its own key, and endReplaceGroup() closes both.
               if (Float.compare((Float) animatedWidth.getValue(), 0.0F) > 0) {
                  composer.startReplaceGroup(1223447815);
                  SectionParts.verticalDivider(composer, 0);
               } else {
                  composer.startReplaceGroup(-727807060);
               }
               composer.endReplaceGroup();
               // A weight of 1 gives the main box whatever width the side box leaves in the row,
               // and it also clips to its bounds.
               Modifier mainModifier = ClipKt.clipToBounds(new LayoutWeightElement(1.0F, true).then(fillMaxHeight));
               MeasurePolicy mainPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false);
               int mainKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
               CompositionLocalMap mainLocals = composer.getCurrentCompositionLocalMap();
               Modifier mainMaterialized = ComposedModifierKt.materializeModifier(composer, mainModifier);
               composer.startReusableNode();
               if (composer.getInserting()) {
                  composer.createNode(constructor);
               } else {
                  composer.useNode();
               }
               ComposeInterop.set(composer, mainPolicy, setMeasurePolicy);
               ComposeInterop.set(composer, mainLocals, setLocals);
               ComposeInterop.set(composer, mainKeyHash, setKeyHash);
               ComposeInterop.set(composer, mainMaterialized, setModifier);
               mainContent.invoke(composer, zero);
               // The first endNode() closes the main box and the second closes the row opened at
               // the start.
               composer.endNode();
               composer.endNode();
            } else {
               composer.skipToGroupEnd();
            }
            return unit;
         }
         case 2: {
            boolean flag = enabled;
            PerAppRouting settings = (PerAppRouting) payload;
            TunnelController viewModel = (TunnelController) extra;
            LazyItemScope scope = (LazyItemScope) arg1;
            Composer composer = (Composer) arg2;
            int changed = (Integer) arg3;
            // No scope check happens here. The second argument is false only when (changed & 0x11)
            // is 16, that is, bit 0 clear and bit 4 set.
            if (composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
               // The mode header section is emitted only when enabled is false. The enabled branch
               // still opens and closes an empty replace group under a different key.
               if (!flag) {
                  composer.startReplaceGroup(541000091);
                  Arrays2.section(null, null, ModeSectionContent.HEADER, composer, 0, 3);
                  composer.endReplaceGroup();
               } else {
                  composer.startReplaceGroup(541135592);
                  composer.endReplaceGroup();
               }
               String title = ComposeInterop.stringResource(R.string.mode, composer);
               String hint = ComposeInterop.stringResource(R.string.per_app_next_connection_hint, composer);
               RowContentLambda content = new RowContentLambda((byte) 0);
               content.first = settings;
               content.flag = flag;
               content.second = viewModel;
               VarHandle.storeStoreFence();
               // The section gets the localized mode title and the next-connection hint. Its
               // content lambda carries the settings, enabled and the view model.
               Arrays2.section(title, hint, (Function2) ComposeInterop.lambda(1592824690, content, composer), composer, 0, 0);
            } else {
               composer.skipToGroupEnd();
            }
            return unit;
         }
         case 3: {
            RoutingMode selected = (RoutingMode) payload;
            Function1 onSelect = (Function1) extra;
            boolean flag = enabled;
            SingleChoiceSegmentedButtonRowScope scope = (SingleChoiceSegmentedButtonRowScope) arg1;
            Composer composer = (Composer) arg2;
            int changed = (Integer) arg3;
            // Same change-bit completion as the other kinds, folded into one expression.
            int flags = (changed & 6) == 0 ? changed | (composer.changed(scope) ? 4 : notChanged) : changed;
            if (composer.shouldExecute((flags & 0x13) != 18, flags & 1)) {
               // Emits one segmented button per RoutingMode entry, in entries order, and keeps the
               // position in index so each segment's shape can be chosen.
               Iterator iterator = RoutingMode.getEntries().iterator();
               int index = 0;
               while (iterator.hasNext()) {
                  Object next = iterator.next();
                  int nextIndex = index + 1;
                  // A negative index means the int counter overflowed. If throwIndexOverflow
                  // returns, throw null raises a NullPointerException, so the loop never continues
                  // with a negative index.
                  if (index < 0) {
                     CollectionsKt.throwIndexOverflow();
                     throw null;
                  }
                  RoutingMode mode = (RoutingMode) next;
                  boolean isSelected = selected == mode;
                  int count = RoutingMode.getEntries().size();
                  Shape baseShape = RoundedCornerShapeKt.getCircleShape();
                  CornerBasedShape rounded = (CornerBasedShape) baseShape;
                  Shape shape = rounded;
                  // Only the outer segments keep rounded corners on their outer side.
                  if (count != 1) {
                     androidx.compose.foundation.shape.CornerSize zeroStart;
                     androidx.compose.foundation.shape.CornerSize zeroEnd;
                     // With three entries, index 0 and index 2 each get their own copy of the
                     // rounded shape with some corners set to zero, and index 1 gets the plain
                     // rectangle. For index 2, the check compares against the decremented count of
                     // 2. count is read again from entries on every pass, so the pre-decrement
                     // does not carry into the next iteration.
                     shape = index == 0 ? rounded.copy(rounded.getTopStart(), zeroStart = CornerSizeKt.getZeroCornerSize(), zeroStart, rounded.getBottomStart())
                           : index == --count ? rounded.copy(zeroEnd = CornerSizeKt.getZeroCornerSize(), rounded.getTopEnd(), rounded.getBottomEnd(), zeroEnd) : RectangleShapeKt.getRectangleShape();
                  }
                  // The click lambda is rebuilt only when onSelect or this mode's ordinal changed,
                  // or when the slot is still empty. The non-short-circuit | makes both changed
                  // calls run on every pass.
                  boolean needsUpdate = composer.changed(onSelect) | composer.changed(mode.ordinal());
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
                  // flags & 0xe passes bits 1 to 3, the scope's change state, on to the button;
                  // modifier, colors, border, padding, interaction source and icon take their defaults.
                  SegmentedButtonKt.SegmentedButton(scope, isSelected, onClick, shape, null, flag, null, null, null, null, null,
                        (Function2) ComposeInterop.lambda(31194320, label, composer), composer, flags & 0xe, 0, 1000);
                  index = nextIndex;
               }
            } else {
               composer.skipToGroupEnd();
            }
            return unit;
         }
         default: {
            // Unlike the other kinds, this branch returns the built Modifier instead of Unit,
            // inside one replace group that endReplaceGroup() closes. It is foundation's
            // text-field scroll modifier (textFieldScrollable), which the library builds.
            TextFieldScrollerPosition holder = (TextFieldScrollerPosition) payload;
            boolean flag = enabled;
            MutableInteractionSource interactions = (MutableInteractionSource) extra;
            Modifier receiver = (Modifier) arg1;
            Composer composer = (Composer) arg2;
            composer.startReplaceGroup(-2137546592);
            Modifier result = ComposedModifierKt.materializeModifier(composer, TextFieldScrollKt.textFieldScrollable(modifier, holder, interactions, flag));
            composer.endReplaceGroup();
            return result;
         }
      }
   }
}
