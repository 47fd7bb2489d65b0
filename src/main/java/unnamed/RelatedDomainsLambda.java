/*
 * Composable content with two layouts chosen by the constructor byte, both drawn only when the
 * composer reports work to do and skipped to the group end otherwise. Kind 0 lists related
 * domains: a placeholder text when the list is empty, else one row per domain with a divider
 * between rows, the domain name and a switch whose toggle callback is remembered per row. Any
 * other kind draws an exit-status column: a row holding a spinner or icon beside either the page
 * name and subtitle, a detecting message or a retry control, followed by a row of formatted
 * download and upload sizes when a page is present. The Object slots mean different things per
 * kind and must be set before invoke.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.Iterator;

public final class RelatedDomainsLambda implements SuspendFunction {
   /**
    * Kind 0 uses this as the enabled flag shared by every row's switch; the other kind uses it as
    * the detecting flag.
    */
   public boolean enabled;
   public Object content;
   public Object action;
   public Object extra;
   public Object state;
   /**
    * Final, so each instance draws only one of the two layouts.
    */
   public final byte kind;

   public RelatedDomainsLambda(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      byte kind = this.kind;
      Unit unit = Unit.INSTANCE;
      switch (kind) {
         case 0:
            {
               RelatedDomains related = (RelatedDomains) this.content;
               CoroutineScope scope = (CoroutineScope) this.action;
               TunnelController tunnel = (TunnelController) this.extra;
               boolean enabled = this.enabled;
               ToggleState toggle = (ToggleState) this.state;
               Composer composer = (Composer) composerArg;
               // changedArg must be an Integer and composerArg a Composer, or the casts throw.
               int changed = (Integer) changedArg;
               // Bit 0 and a test of the low two bits decide whether the body runs; changed 2
               // gives (0, false) and changed 3 gives (1, true).
               if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                  if (related.domains.isEmpty()) {
                     // The empty and non-empty branches open groups with different keys, so their
                     // slot contents stay apart when the list switches between empty and filled.
                     composer.startGroup(2089567325);
                     // Placeholder text comes from the no_related_domains_added string resource.
                     Arrays2.Text(StringResources.stringResource(R.string.no_related_domains_added, composer), null, null, null, false, null, composer, 24576, 46);
                     composer.endGroup(false);
                  } else {
                     composer.startGroup(2089738011);
                     Iterator iterator = related.domains.iterator();
                     int index = 0;
                     while (iterator.hasNext()) {
                        Object next = iterator.next();
                        int nextIndex = index + 1;
                        // index turns negative only after wrapping past Integer.MAX_VALUE; that
                        // case goes to Arrays2.throwIndexOverflow.
                        if (index < 0) {
                           Arrays2.throwIndexOverflow();
                           throw null;
                        }
                        DomainEntry domain = (DomainEntry) next;
                        // A divider precedes every row but the first, so three domains give two
                        // dividers; both paths open a group with its own key and close it straight
                        // away.
                        if (index > 0) {
                           composer.startGroup(1373845517);
                           Density.Divider(null, 0.0F, 0L, composer, 0, 7);
                        } else {
                           composer.startGroup(-360443672);
                        }
                        composer.endGroup(false);
                        Scope rowModifier = UiExtensions.padding(SizeModifiers.base, 16.0F, 0.0F, 4.0F, 0.0F, 10);
                        RowAlignmentSpec alignment = IpAddressParser.HORIZONTAL_CENTER;
                        RowAlignment rowPolicy = RowAlignments.alignColumn(Dimens.INSTANCE, alignment, composer, 48);
                        // The composite-key hash, the current composition locals and the
                        // materialized modifier are gathered before the node starts, then written
                        // through the setters once the node exists.
                        int hashCode = Long.hashCode(composer.compositeKey);
                        CompositionLocalMap locals = composer.getCompositionLocalMap();
                        Scope materialized = ModifierMemo.composed(composer, rowModifier);
                        NodeFactory factory = ComposeNode.constructor;
                        composer.startReusableNode();
                        // While inserting, a new node is built from the factory; otherwise the
                        // existing node is reused and the setters below update it.
                        if (composer.inserting) {
                           composer.createNode(factory);
                        } else {
                           composer.useNode();
                        }
                        LayoutBase.set(ComposeNode.setMeasurePolicy, composer, rowPolicy);
                        LayoutBase.set(ComposeNode.setDensity, composer, locals);
                        Integer boxedHash = hashCode;
                        LayoutBase.set(ComposeNode.setLayoutDirection, composer, boxedHash);
                        LayoutBase.init(composer, ComposeNode.initializer);
                        LayoutBase.set(ComposeNode.setModifier, composer, materialized);
                        ModifierUtils.Text(domain.info.name, new FixedAspectRatioSpec(1.0F, true), 0L, null, 0L, null, Shadow.NONE, 0L, null, 0L, 0, false, 1, 0, null, composer, 0, 24576, 245628);
                        // The bitwise | makes all four changed calls run even when an earlier one
                        // is already true.
                        boolean invalid = composer.changed(scope) | composer.changed(tunnel) | composer.changed(related) | composer.changed(domain);
                        Object remembered = composer.rememberedValue();
                        // A new toggle callback is built on the first pass, when the slot still
                        // holds the empty marker, or when any of the checked inputs changed;
                        // otherwise the stored callback is reused.
                        if (invalid || remembered == EmptyMarker2.EMPTY) {
                           DomainRowLambda onToggle = new DomainRowLambda((byte) 1);
                           remembered = onToggle;
                           onToggle.scope = scope;
                           onToggle.state = toggle;
                           onToggle.tunnel = tunnel;
                           onToggle.related = related;
                           onToggle.domain = domain;
                           // The fence orders the writes to the callback's fields before the store
                           // that puts it into the remembered slot.
                           VarHandle.storeStoreFence();
                           composer.updateRememberedValue(remembered);
                        }
                        // Every row's switch receives the same enabled flag and its own remembered
                        // callback.
                        Switches.Switch((ResultSupplier) remembered, null, enabled, null, null, ModifierMemo.defaultContent, composer, 1572864, 58);
                        // endGroup(true) closes the row node opened by startReusableNode; the
                        // endGroup(false) calls close plain groups.
                        composer.endGroup(true);
                        index = nextIndex;
                     }
                     composer.endGroup(false);
                  }
               } else {
                  // When the body is not needed, the previously composed content is left as it is.
                  composer.skipToGroupEnd();
               }
               return unit;
            }
         default:
            {
               // page may be null, and then both the leading icon and the trailing content change,
               // as described below.
               PageState page = (PageState) this.content;
               boolean detecting = this.enabled;
               ResultSupplier onRetry = (ResultSupplier) this.action;
               Context context = (Context) this.extra;
               TrafficSnapshot traffic = (TrafficSnapshot) this.state;
               Composer composer = (Composer) composerArg;
               int changed = (Integer) changedArg;
               if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                  // The bare companion modifier is reused for every inner node; only the outer
                  // column gets symmetric padding of 16 and 10.
                  Scope base = Modifiers.companion;
                  Scope padded = UiExtensions.paddingSymmetric(base, 16.0F, 10.0F);
                  ColumnAlignmentSpec centered = IpAddressParser.VERTICAL_CENTER;
                  // Outer column spacing is 6 dp centred, the inner row 8 dp, the text column 3 dp
                  // and the traffic row 10 dp.
                  PlacementInfo column = ColumnPolicies.rememberPlacement(Dimens.dp(6.0F), centered, composer, 54);
                  int hashCode = Long.hashCode(composer.compositeKey);
                  CompositionLocalMap locals = composer.getCompositionLocalMap();
                  Scope materialized = ModifierMemo.composed(composer, padded);
                  NodeFactory factory = ComposeNode.constructor;
                  composer.startReusableNode();
                  if (composer.inserting) {
                     composer.createNode(factory);
                  } else {
                     composer.useNode();
                  }

                  ValueSetter setMeasurePolicy = ComposeNode.setMeasurePolicy;
                  LayoutBase.set(setMeasurePolicy, composer, column);
                  ValueSetter setDensity = ComposeNode.setDensity;
                  LayoutBase.set(setDensity, composer, locals);
                  Integer boxedHash = hashCode;
                  ValueSetter setLayoutDirection = ComposeNode.setLayoutDirection;
                  LayoutBase.set(setLayoutDirection, composer, boxedHash);
                  ComposeInitializer initializer = ComposeNode.initializer;
                  LayoutBase.init(composer, initializer);
                  ValueSetter setModifier = ComposeNode.setModifier;
                  LayoutBase.set(setModifier, composer, materialized);
                  RowAlignmentSpec rowAlignment = IpAddressParser.HORIZONTAL_CENTER;
                  RowAlignment row = RowAlignments.alignColumn(Dimens.dp(8.0F), rowAlignment, composer, 54);
                  int rowHash = Long.hashCode(composer.compositeKey);
                  CompositionLocalMap rowLocals = composer.getCompositionLocalMap();
                  Scope rowModifier = ModifierMemo.composed(composer, base);
                  composer.startReusableNode();
                  if (composer.inserting) {
                     composer.createNode(factory);
                  } else {
                     composer.useNode();
                  }

                  LayoutBase.set(setMeasurePolicy, composer, row);
                  LayoutBase.set(setDensity, composer, rowLocals);
                  // applyCompoundHash receives the row's hash together with the layout-direction
                  // setter and the initializer, the two steps done one by one for the outer
                  // column.
                  HashUtils.applyCompoundHash(rowHash, composer, setLayoutDirection, composer, initializer);
                  LayoutBase.set(setModifier, composer, rowModifier);
                  // Leading indicator: while detecting, a 14 dp spinner; else with no page, the
                  // default icon in onSurface colour; else the status icon in content colour.
                  // Detecting wins even when a page is present.
                  if (detecting) {
                     composer.startGroup(-990272787);
                     ProgressIndicators.CircularProgress(SizeModifiers.size(base, 14.0F), 0L, 2.0F, 0L, 0, 0.0F, composer, 390, 58);
                     composer.endGroup(false);
                  } else if (page == null) {
                     composer.startGroup(-633564454);
                     ImageVector icon = IconSets.defaultIcon();
                     long color = ((Colors) composer.consume(LocalColors.primary)).onSurface;
                     Icon.render(icon, null, SizeModifiers.size(base, 16.0F), color, composer, 432, 0);
                     composer.endGroup(false);
                  } else {
                     composer.startGroup(-633400774);
                     ImageVector icon = UiExtensions.statusIcon();
                     long color = ThemeColors.getContentColor(composer);
                     Icon.render(icon, null, SizeModifiers.size(base, 16.0F), color, composer, 432, 0);
                     composer.endGroup(false);
                  }

                  // Trailing content ranks the page first, so with a page and detecting both set
                  // the spinner sits beside the page text; detecting with no page shows the
                  // detecting message, and neither shows the retry control bound to onRetry.
                  if (page != null) {
                     composer.startGroup(-990257489);
                     PlacementInfo textColumn = ColumnPolicies.rememberPlacement(Dimens.dp(3.0F), IpAddressParser.VERTICAL_TOP, composer, 6);
                     int textHash = Long.hashCode(composer.compositeKey);
                     CompositionLocalMap textLocals = composer.getCompositionLocalMap();
                     Scope textModifier = ModifierMemo.composed(composer, base);
                     composer.startReusableNode();
                     if (composer.inserting) {
                        composer.createNode(factory);
                     } else {
                        composer.useNode();
                     }

                     LayoutBase.set(setMeasurePolicy, composer, textColumn);
                     LayoutBase.set(setDensity, composer, textLocals);
                     HashUtils.applyCompoundHash(textHash, composer, setLayoutDirection, composer, initializer);
                     LayoutBase.set(setModifier, composer, textModifier);
                     // Name and subtitle each use a pair of adjacent group keys for absent and
                     // present, so a null value opens and closes an empty group instead of drawing
                     // text.
                     String name = page.name;
                     if (name == null) {
                        composer.startGroup(-460810768);
                     } else {
                        composer.startGroup(-460810767);
                        ComposeUtils3.autoSizeTextStepBased(name, composer, 0);
                     }

                     composer.endGroup(false);
                     String subtitle = page.subtitle;
                     if (subtitle == null) {
                        composer.startGroup(-460747280);
                     } else {
                        composer.startGroup(-460747279);
                        ComposeUtils3.autoSizeTextStepBased(subtitle, composer, 0);
                     }

                     composer.endGroup(false);
                     // Closes the text column node and then the page group opened above it.
                     composer.endGroup(true);
                     composer.endGroup(false);
                  } else if (detecting) {
                     composer.startGroup(-990249848);
                     ModifierUtils.Text(StringResources.stringResource(R.string.detecting_exit_address, composer), null, ((Colors) composer.consume(LocalColors.primary)).onSurface, null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
                     composer.endGroup(false);
                  } else {
                     composer.startGroup(-990245584);
                     Density.LinearProgress(onRetry, null, false, null, null, null, Subscriber.CONTENT, composer, 805306368, 510);
                     composer.endGroup(false);
                  }

                  // Closes the inner row node; the traffic row below is a sibling inside the outer
                  // column.
                  composer.endGroup(true);
                  // state must hold a TrafficSnapshot whenever page is non-null, since its byte
                  // counts are read unguarded.
                  if (page != null) {
                     composer.startGroup(-560073463);
                     RowAlignment trafficRow = RowAlignments.alignColumn(Dimens.dp(10.0F), rowAlignment, composer, 54);
                     int trafficHash = Long.hashCode(composer.compositeKey);
                     CompositionLocalMap trafficLocals = composer.getCompositionLocalMap();
                     Scope trafficModifier = ModifierMemo.composed(composer, base);
                     composer.startReusableNode();
                     if (composer.inserting) {
                        composer.createNode(factory);
                     } else {
                        composer.useNode();
                     }

                     LayoutBase.set(setMeasurePolicy, composer, trafficRow);
                     LayoutBase.set(setDensity, composer, trafficLocals);
                     HashUtils.applyCompoundHash(trafficHash, composer, setLayoutDirection, composer, initializer);
                     LayoutBase.set(setModifier, composer, trafficModifier);
                     ImageVector downloadIcon = Subscriber.icon();
                     CompositionLocalKey colorsKey = LocalColors.primary;
                     long primaryColor = ((Colors) composer.consume(colorsKey)).primary;
                     Icon.render(downloadIcon, null, SizeModifiers.size(base, 12.0F), primaryColor, composer, 432, 0);
                     long downloadBytes = traffic.downloadBytes;
                     // Negative counts are clamped to 0 before Formatter.formatShortFileSize, so
                     // -5 displays the same as 0; download text uses the primary colour and upload
                     // text the content colour.
                     String downloaded = Formatter.formatShortFileSize(context, downloadBytes < 0L ? 0L : downloadBytes);
                     CompositionLocalKey typographyKey = LocalTypography.style;
                     ModifierState downloadStyle = ((ContentModel) composer.consume(typographyKey)).style;
                     ModifierUtils.Text(downloaded, null, ((Colors) composer.consume(colorsKey)).primary, null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, downloadStyle, composer, 0, 0, 131066);
                     ImageVector uploadIcon = SecondaryIcons.icon();
                     long contentColor = ThemeColors.getContentColor(composer);
                     Icon.render(uploadIcon, null, SizeModifiers.size(base, 12.0F), contentColor, composer, 432, 0);
                     long uploadBytes = traffic.uploadBytes;
                     String uploaded = Formatter.formatShortFileSize(context, uploadBytes >= 0L ? uploadBytes : 0L);
                     ModifierState uploadStyle = ((ContentModel) composer.consume(typographyKey)).style;
                     ModifierUtils.Text(uploaded, null, ThemeColors.getContentColor(composer), null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, uploadStyle, composer, 0, 0, 131066);
                     composer.endGroup(true);
                     composer.endGroup(false);
                  } else {
                     // Without a page an empty group with its own key is emitted in place of the
                     // traffic row.
                     composer.startGroup(-559392641);
                     composer.endGroup(false);
                  }

                  // Closes the outer column node started at the top of this branch.
                  composer.endGroup(true);
               } else {
                  composer.skipToGroupEnd();
               }
               return unit;
            }
      }
   }
}
