/*
 * Static helpers for text styling, message text, icons, drawing, navigation and a few state
 * checks. The span helpers attach Android spans (size, locale, color) to a Spannable over a
 * start–end range. The message helpers turn suspensions, service errors and exceptions into
 * localized strings: getErrorMessage hands server suspensions to getSuspensionMessage, and
 * getRoutingErrorMessage wraps getErrorMessage. Two icon getters build vector paths once and cache
 * them in public static fields. ComposeIconButton fills in default colors and slots, then
 * delegates to ComposeIconBox, and both register a restart block holding their arguments. Several
 * methods read two floats packed into one long, with the first value in the upper 32 bits and the
 * second in the lower 32 bits.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.LocaleList;
import android.os.Trace;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LocaleSpan;
import android.text.style.RelativeSizeSpan;

import com.cyvato.vpx.R;
import com.cyvato.vpx.VpxApplication;

import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Declared abstract and holding only static members, so it is never instantiated and is used only
 * through its static methods.
 */
public abstract class UiUtilsRest {

    /**
     * Cache for getShareIcon. It stays null until the first call builds the vector, and later
     * calls return the same instance.
     */
    public static ImageVector shareIcon;

    /**
     * Cache for getMoreHorizIcon, filled on its first call in the same way as shareIcon.
     */
    public static ImageVector moreHorizIcon;


    /**
     * Chooses the span from the unit type packed into l. One type becomes an AbsoluteSizeSpan in
     * whole pixels; for example, a toPx result of 20.6 rounds to 21, and false marks the size as
     * pixels rather than dips. The other type becomes a RelativeSizeSpan scaled by the raw value,
     * such as 1.5 for one and a half times. Any other type adds no span at all.
     */
    public static final void setTextSizeSpan(Spannable input, long l, Density density, int startIndex, int endIndex) {
        long type = TextUnit.getType(l);
        if (TextUnitType.matches(type, 4294967296L)) {
            input.setSpan(new AbsoluteSizeSpan(MathUtils.roundToInt(density.toPx(l)), false), startIndex, endIndex, 33);
        } else {
            if (TextUnitType.matches(type, 8589934592L)) {
                input.setSpan(new RelativeSizeSpan(TextUnit.getValue(l)), startIndex, endIndex, 33);
            }
        }
    }

    /**
     * A null localeSet adds nothing. Otherwise every LocaleItem's locale is copied, in order, into
     * an array that backs a single LocaleList. That list then covers the whole range as one
     * LocaleSpan.
     */
    public static final void setLocaleSpan(Spannable input, LocaleSet localeSet, int startIndex, int endIndex) {
        if(localeSet != null) {
            // The size argument only sets the list's starting capacity and does not limit how many
            // locales are added.
            ArrayList<Locale> localeList = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(localeSet, 10));
            for (LocaleItem locale : (List<LocaleItem>) localeSet.locales) {
                localeList.add(locale.locale);
            }
            Locale[] localeArray = localeList.toArray(new Locale[0]);
            LocaleList platformLocales = new LocaleList(Arrays.copyOf(localeArray, localeArray.length));
            LocaleSpan localeSpan = new LocaleSpan(platformLocales);
            input.setSpan(localeSpan, startIndex, endIndex, 33);
        }
    }

    /**
     * Wraps ComposeIconBox with defaults. When the caller's bit 0 is set and the defaults are
     * still valid, the passed modifier, label and icon are reused as they are. Otherwise both
     * colors come from the container and on-container tokens, the label becomes a composable
     * lambda holding the resource id i, and the icon and modifier fall back to shared defaults.
     * Passed-in colors are replaced in that branch.
     */
    public static final void ComposeIconButton(int i, Modifier modifier, long j, long j1, Function2 function2, BinaryFunction binaryFunction, ComposableLambda composableLambda, Composer composer, int i2) {
        Function2 onClickCallback;
        BinaryFunction contentSlot;
        composer.startRestartGroup(563434725);
        // Merges the caller's flags with whether i changed since the last composition (4 if
        // changed, 2 if not) and with fixed bits for the other parameters. shouldExecute uses the
        // result to decide whether to run or skip.
        int updated = i2 | (composer.changed(i) ? 4 : 2) | 222384;
        int flags = updated & 1;
        boolean flagsSet = (updated & 599187) != 599186;
        if (composer.shouldExecute(flags, flagsSet)) {
            composer.startDefaults();
            Modifier modifierForRegularBox;
            if ((i2 & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
                modifierForRegularBox = modifier;
                onClickCallback = function2;
                contentSlot = binaryFunction;
            } else {
                j = AnimationUtils.resolveColor(ColorTokens.container, composer);
                j1 = AnimationUtils.resolveColor(ColorTokens.onContainer, composer);
                LabelContent labelContent = new LabelContent();
                labelContent.labelRes = i;
                // The fence keeps the write of labelRes ordered before later stores, so the lambda
                // object is fully set up before composableLambda publishes it.
                VarHandle.storeStoreFence();
                ComposableLambda defaultLabel = ComposableLambdas.composableLambda(959948692, labelContent, composer);
                contentSlot = DefaultSlots.icon;
                modifierForRegularBox = Modifiers.instance;
                onClickCallback = defaultLabel;
            }
            composer.endDefaults();
            ComposeIconBox(modifierForRegularBox, j, j1, onClickCallback, contentSlot, composableLambda, composer, 224262);
            // Records the modifier actually used, so the restart block below replays with the
            // resolved value and not the caller's original.
            modifier = modifierForRegularBox;
        } else {
            composer.skipToGroupEnd();
            onClickCallback = function2;
            contentSlot = binaryFunction;
        }
        // Lets the runtime call this function again with the same arguments.
        ScopeUpdate updateScope = composer.endRestartGroup();
        if (updateScope != null) {
            // The restart block captures every argument, including the resolved label and icon.
            // Rerunning the function reproduces the same call.
            UpdateScope updateLambda = new UpdateScope((byte) 0);
            updateLambda.intArg = i;
            updateLambda.modifier = modifier;
            updateLambda.containerColor = j;
            updateLambda.contentColor = j1;
            updateLambda.label = onClickCallback;
            updateLambda.icon = contentSlot;
            updateLambda.content = composableLambda;
            // Completes all field writes before the block is stored into the scope, where another
            // reader can pick it up.
            VarHandle.storeStoreFence();
            updateScope.block = updateLambda;
        }
    }

    /**
     * For each parameter the caller left undetermined (its bits in i are zero), the function asks
     * the composer whether the value changed and sets one of two bits in that parameter's
     * three-bit group. For example, modifier uses 4 or 2 under mask 6, j uses 32 or 16 under mask
     * 48, and j1 uses 256 or 128 under mask 384. Groups the caller already filled are kept as
     * given.
     */
    public static final void ComposeIconBox(Modifier modifier, long j, long j1, Function2 function2, BinaryFunction binaryFunction, ComposableLambda composableLambda, Composer composer, int i) {
        composer.startRestartGroup(1955286154);
        int i2;
        if ((i & 6) == 0) {
            int composerChanged;
            if (composer.changed(modifier)) {
                composerChanged = 4;
            } else {
                composerChanged = 2;
            }
            i2 = composerChanged | i;
        } else {
            i2 = i;
        }
        if ((i & 48) == 0) {
            int flagToPass;
            if (composer.changed(j)) {
                flagToPass = 32;
            } else {
                flagToPass = 16;
            }
            i2 |= flagToPass;
        }
        if ((i & 384) == 0) {
            int flagToPass2;
            if (composer.changed(j1)) {
                flagToPass2 = 256;
            } else {
                flagToPass2 = 128;
            }
            i2 |= flagToPass2;
        }
        if ((i & 3072) == 0) {
            int flagToPass3;
            // changedInstance is used for the three lambdas, while the modifier and colors go
            // through changed.
            if (composer.changedInstance(function2)) {
                flagToPass3 = 2048;
            } else {
                flagToPass3 = 1024;
            }
            i2 |= flagToPass3;
        }
        if ((i & 24576) == 0) {
            int flagToPass4;
            if (composer.changedInstance(binaryFunction)) {
                flagToPass4 = 16384;
            } else {
                flagToPass4 = 8192;
            }
            i2 |= flagToPass4;
        }
        if ((i & 196608) == 0) {
            int flagToPass5;
            if (composer.changedInstance(composableLambda)) {
                flagToPass5 = 131072;
            } else {
                flagToPass5 = 65536;
            }
            i2 |= flagToPass5;
        }
        // Runs the body unless the composer decides that nothing relevant changed, in which case
        // it skips to the group's end and keeps the previous output.
        if (composer.shouldExecute(i2 & 1, (i2 & 74899) != 74898)) {
            Clickable clickable = new Clickable((byte) 5);
            // Adds semantics to the caller's modifier before the modifier goes to the surface, so
            // the semantics travel with the whole box.
            Modifier newModifier = ModifierFactory.semantics(modifier, false, clickable);
            IconBoxContent contentLambda = new IconBoxContent((byte) 0);
            contentLambda.content = composableLambda;
            contentLambda.icon = binaryFunction;
            contentLambda.label = function2;
            VarHandle.storeStoreFence();
            ComposableLambda finalPartConstruction = ComposableLambdas.composableLambda(830280655, contentLambda, composer);
            // Shifting by 3 moves each three-bit group up one parameter place. j's bits then sit
            // under mask 896 and j1's bits under mask 7168, matching the surface's third and
            // fourth arguments, which receive the colors. For example, a changed j sets 32, which
            // becomes 256 after the shift and survives the 896 mask.
            int shifted = i2 << 3;
            IconBox.surface(newModifier, null, j, j1, 0.0f, null, finalPartConstruction, composer, shifted & 7168 | (shifted & 896 | 12582912), 114);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdate invalidationWrapper = composer.endRestartGroup();
        if (invalidationWrapper != null) {
            // Captures the caller's original flags i rather than the computed i2, so a restart
            // recomputes the change bits from scratch.
            UpdateScope wrapperLambda = new UpdateScope((byte) 1);
            wrapperLambda.modifier = modifier;
            wrapperLambda.containerColor = j;
            wrapperLambda.contentColor = j1;
            wrapperLambda.label = function2;
            wrapperLambda.icon = binaryFunction;
            wrapperLambda.content = composableLambda;
            wrapperLambda.intArg = i;
            VarHandle.storeStoreFence();
            invalidationWrapper.block = wrapperLambda;
        }
    }

    /**
     * Builds the action chain on every call, but posts only when z is true. When z is false,
     * nothing is posted and the built objects are dropped. The posted notification carries the
     * resource's key and kind, the message text resolved from its resource id, and a wrapper whose
     * primary action runs in the given coroutine scope.
     */
    public static final void showNotification(ShutdownController controller, CoroutineScope coroutineScope, Context context, StringResource stringResource, boolean z, Action action) {
        ActionHolder actionHolder = new ActionHolder((byte) 15);
        actionHolder.scope = coroutineScope;
        actionHolder.action = action;
        VarHandle.storeStoreFence();
        Resources resources = context.getResources();
        ActionWrapper actionWrapper = new ActionWrapper((byte) 1);
        actionWrapper.primary = actionHolder;
        actionWrapper.secondary = null;
        VarHandle.storeStoreFence();
        if (z) {
            Object obj = stringResource.key;
            String string = resources.getString(stringResource.messageRes);
            Notification notification = new Notification(obj);
            notification.message = string;
            notification.kind = stringResource.kind;
            notification.action = actionWrapper;
            VarHandle.storeStoreFence();
            controller.session.post(notification);
        }
    }

    /**
     * True when the source is down now but was not down before, and the change is not yet
     * consumed.
     */
    public static final boolean isSettledOpen(CloseableSource source) {
        return !source.isConsumed() && !source.previousDown && source.down;
    }

    /**
     * Same transition test as isSettledOpen, but it ignores whether the change was consumed.
     */
    public static final boolean isOpenOrOpening(CloseableSource source) {
        return !source.previousDown && source.down;
    }

    /**
     * True when the source was down before and is not down now, and the change is not yet
     * consumed.
     */
    public static final boolean isSettledClosed(CloseableSource source) {
        return !source.isConsumed() && source.previousDown && !source.down;
    }

    /**
     * Same transition test as isSettledClosed, without the consumption check.
     */
    public static final boolean isClosing(CloseableSource source) {
        return source.previousDown && !source.down;
    }

    /**
     * The circle's diameter is f, so its radius is f/2. Its center sits f2 plus one radius in from
     * the right edge and halfway down. For example, a 100 by 40 size with f = 10 and f2 = 4 gives
     * center (91, 20) and radius 5, so the right edge of the circle lies 4 units inside the draw
     * area.
     */
    public static final void drawOffsetCentered(DrawScope drawScope, long l, float f, float f2) {
        float invDpi = 1 / 2F;
        float offsetX = (Float.intBitsToFloat((int)(drawScope.getSize() >> 32)) - f * invDpi) - f2;

        float offsetY = Float.intBitsToFloat((int)(drawScope.getSize() & 0xFFFFFFFFL)) * invDpi;

        // Packs the center back into one long, with x's raw bits in the upper half and y's in the
        // lower half. The mask stops y's sign bit from spreading into the upper half.
        long intBits = Float.floatToRawIntBits(offsetX);
        int lowerPacked = Float.floatToRawIntBits(offsetY);
        DrawScope.drawCircle(drawScope, l, f * invDpi, (intBits << 32) | (lowerPacked & 0xFFFFFFFFL), null, 120);
    }

    /**
     * Built on first use and then served from the static cache. The viewport is 24 by 24, and each
     * of the three subpaths draws a circle of radius 2 centered at y = 12. For example, the first
     * subpath starts at (6, 10), the top of its circle, and passes through (4, 12), (6, 14) and
     * (8, 12) before closing.
     */
    public static final ImageVector getMoreHorizIcon() {
        ImageVector icon = moreHorizIcon;
        if (icon != null) return icon;

        ImageVectorBuilder imageVectorBuilder = new ImageVectorBuilder(
                "Filled.MoreHoriz", 24F, 24F, 24F, 24F, 0L, 0, false, 96
        );
        int i = Colors.defaultFillType;
        SolidColor fill = new SolidColor(Color.black);
        PathBuilder pathBuilder = new PathBuilder();

        pathBuilder.moveTo(6F, 10F);
        pathBuilder.curveToRelative(-1.1F, 0F, -2.0F, 0.9F, -2.0F, 2.0F);
        pathBuilder.reflectiveCurveToRelative(0.9F, 2.0F, 2.0F, 2.0F);
        pathBuilder.reflectiveCurveToRelative(2.0F, -0.9F, 2.0F, -2.0F);
        pathBuilder.reflectiveCurveToRelative(-0.9F, -2.0F, -2.0F, -2.0F);
        pathBuilder.close();

        // The subpaths are added in the order 6, 18, 12 along x. Since all three have the same
        // fill, the order does not change the result.
        pathBuilder.moveTo(18F, 10F);
        pathBuilder.curveToRelative(-1.1F, 0F, -2.0F, 0.9F, -2.0F, 2.0F);
        pathBuilder.reflectiveCurveToRelative(0.9F, 2.0F, 2.0F, 2.0F);
        pathBuilder.reflectiveCurveToRelative(2.0F, -0.9F, 2.0F, -2.0F);
        pathBuilder.reflectiveCurveToRelative(-0.9F, -2.0F, -2.0F, -2.0F);
        pathBuilder.close();

        pathBuilder.moveTo(12F, 10F);
        pathBuilder.curveToRelative(-1.1F, 0F, -2.0F, 0.9F, -2.0F, 2.0F);
        pathBuilder.reflectiveCurveToRelative(0.9F, 2.0F, 2.0F, 2.0F);
        pathBuilder.reflectiveCurveToRelative(2.0F, -0.9F, 2.0F, -2.0F);
        pathBuilder.reflectiveCurveToRelative(-0.9F, -2.0F, -2.0F, -2.0F);
        pathBuilder.close();

        // All three subpaths go into one path with a single black fill, so they render as one
        // shape.
        ImageVectorBuilder.addPath(imageVectorBuilder, pathBuilder.nodes, fill);
        ImageVector builtIcon = imageVectorBuilder.build();
        moreHorizIcon = builtIcon;
        return builtIcon;
    }

    /**
     * Lazily built and cached like getMoreHorizIcon. A single closed path of absolute and relative
     * curves and lines in the 24 by 24 viewport is filled black.
     */
    public static final ImageVector getShareIcon() {
        ImageVector icon = shareIcon;
        if (icon != null) return icon;

        ImageVectorBuilder imageVectorBuilder = new ImageVectorBuilder(
                "Filled.Share", 24F, 24F, 24F, 24F, 0L, 0, false, 96
        );
        int i = Colors.defaultFillType;
        SolidColor fill = new SolidColor(Color.black);
        PathBuilder pathBuilder = new PathBuilder();

        pathBuilder.moveTo(18F, 16.08F);
        pathBuilder.curveToRelative(-0.76F, 0F, -1.44F, 0.3F, -1.96F, 0.77F);
        pathBuilder.lineTo(8.91F, 12.7F);
        pathBuilder.curveToRelative(0.05F, -0.23F, 0.09F, -0.46F, 0.09F, -0.7F);
        pathBuilder.reflectiveCurveToRelative(-0.04F, -0.47F, -0.09F, -0.7F);
        pathBuilder.lineToRelative(7.05F, -4.11F);
        pathBuilder.curveToRelative(0.54F, 0.5F, 1.25F, 0.81F, 2.04F, 0.81F);
        pathBuilder.curveToRelative(1.66F, 0F, 3.0F, -1.34F, 3.0F, -3.0F);
        pathBuilder.reflectiveCurveToRelative(-1.34F, -3.0F, -3.0F, -3.0F);
        pathBuilder.reflectiveCurveToRelative(-3.0F, 1.34F, -3.0F, 3.0F);
        pathBuilder.curveToRelative(0.0F, 0.24F, 0.04F, 0.47F, 0.09F, 0.7F);
        pathBuilder.lineTo(8.04F, 9.81F);
        pathBuilder.curveTo(7.5F, 9.31F, 6.79F, 9.0F, 6.0F, 9.0F);
        pathBuilder.curveToRelative(-1.66F, 0.0F, -3.0F, 1.34F, -3.0F, 3.0F);
        pathBuilder.reflectiveCurveToRelative(1.34F, 3.0F, 3.0F, 3.0F);
        pathBuilder.curveToRelative(0.79F, 0F, 1.5F, -0.31F, 2.04F, -0.81F);
        pathBuilder.lineToRelative(7.12F, 4.16F);
        pathBuilder.curveToRelative(-0.05F, 0.21F, -0.08F, 0.43F, -0.08F, 0.65F);
        pathBuilder.curveToRelative(0.0F, 1.61F, 1.31F, 2.92F, 2.92F, 2.92F);
        pathBuilder.curveToRelative(1.61F, 0F, 2.92F, -1.31F, 2.92F, -2.92F);
        pathBuilder.reflectiveCurveToRelative(-1.31F, -2.92F, -2.92F, -2.92F);
        pathBuilder.close();

        ImageVectorBuilder.addPath(imageVectorBuilder, pathBuilder.nodes, fill);
        ImageVector builtIcon = imageVectorBuilder.build();
        shareIcon = builtIcon;
        return builtIcon;
    }

    /**
     * position holds the x and y offset as packed floats. l holds the width and height as plain
     * ints in its upper and lower halves. The margin from l1 is multiplied by sign, so for types
     * other than 1 it is zero. The result is true when x or y falls outside the range from minus
     * the margin to the size plus the margin. For example, with width 100 and margin 10, x = 105
     * is inside and x = 111 is outside, while for another type x = 101 is already outside.
     */
    public static final boolean isOutsideBounds(CloseableSource source, long l, long l1) {
        // The extra margin from l1 only applies to sources of type 1.
        int sign = source.type == 1 ? 1 : 0;
        long cornerRadius = source.position;
        float offsetX = Float.intBitsToFloat((int)(cornerRadius >> 32));
        float offsetY = Float.intBitsToFloat((int)(cornerRadius & 0xFFFFFFFFL));
        float dimensionsLower32 = Float.intBitsToFloat((int)(l1 >> 32)) * sign;
        float dimensionsUpper32 = Float.intBitsToFloat((int)(l1 & 0xFFFFFFFFL)) * sign;
        // The non-short-circuit | evaluates all four comparisons, and the result is true if any of
        // them holds.
        return offsetX > (int)(l >> 32) + dimensionsLower32
                | offsetX < -dimensionsLower32
                | offsetY < -dimensionsUpper32
                | offsetY > (int)(l & 0xFFFFFFFFL) + dimensionsUpper32;
    }

    /**
     * The offset is the current position minus the previous position, both packed as longs. A
     * consumed source reports 0 unless shouldSettle is true, in which case the offset is returned
     * regardless of consumption.
     */
    public static final long getCurrentOffset(CloseableSource source, boolean shouldSettle) {
        long visibleContentRegion = source.previousPosition;
        long currentOffset = SignalEvent.minus(source.position, visibleContentRegion);

        if (!shouldSettle) {
            if (source.isConsumed()) {
                return 0L;
            }
        }
        return currentOffset;
    }

    /**
     * Climbs out of enclosing groups until newIndex lies strictly between the current parent and
     * its group end, or until both the parent and newIndex are 0. For example, with parent 5,
     * group end 20 and newIndex 12, nothing happens, while newIndex 25 climbs until an enclosing
     * group spans 25. The listener's up is called once for each group exited whose parent is a
     * node.
     */
    public static final void seekToIndex(BufferCursor bufferCursor, SeekListener seekListener, int newIndex) {
        while ((newIndex <= bufferCursor.parent
                || newIndex >= bufferCursor.groupEnd) &&
                (bufferCursor.parent != 0 || newIndex != 0)
        ) {
            // Moves to the end of the current group first, so endGroup then closes that group and
            // the cursor rises one level per loop.
            bufferCursor.skipToGroupEnd();
            if (bufferCursor.isNode(bufferCursor.parent)) {
                seekListener.up();
            }
            bufferCursor.endGroup();
        }
    }

    /**
     * When against has ordinal 0 the answer is always BEFORE, and when it has ordinal 2 it is
     * always AFTER. Only for ordinal 1 does position's own ordinal decide the result, mapping 0, 1
     * and 2 to BEFORE, ON and AFTER. For example, position ON against ordinal 1 gives ON. Unknown
     * ordinals return null.
     */
    public static final RelativePosition resolveRelativePosition(RelativePosition position, RelativePosition against) {
        switch (against.ordinal()) {
            case 0:
                return RelativePosition.BEFORE;
            case 1:
                switch (position.ordinal()) {
                    case 0:
                        return RelativePosition.BEFORE;
                    case 1:
                        return RelativePosition.ON;
                    case 2:
                        return RelativePosition.AFTER;
                    default:
                        Assertions.noWhenBranchMatched();
                        return null;
                }
            case 2:
                return RelativePosition.AFTER;
            default:
                Assertions.noWhenBranchMatched();
                return null;
        }
    }

    /**
     * For the first unit type at a font scale up to 1.05, the size is converted directly with
     * toPx. Above that scale, the size is taken relative to f converted to sp and then multiplied
     * by f: if toSp(40) has value 20, a size of 16 yields 16 / 20 * 40 = 32. For the second type,
     * the value scales f directly, so 1.5 with f = 20 gives 30. Any other type gives NaN.
     */
    public static final float getFontSizePx(long l, float f, Density density) {
        long fontSize = TextUnit.getType(l);
        float fontSizePx;
        if (TextUnitType.matches(fontSize, 4294967296L)) {
            if (!(density.getFontScale() > 1.05)) {
                return density.toPx(l);
            }
            long referenceFontSize = density.toSp(f);
            fontSizePx = TextUnit.getValue(l) / TextUnit.getValue(referenceFontSize);
        } else if (TextUnitType.matches(fontSize, 8589934592L)) {
            fontSizePx = TextUnit.getValue(l);
        } else {
            return Float.NaN;
        }
        return fontSizePx * f;
    }

    /**
     * A color value of exactly 16 adds no span. Any other value is converted to ARGB and applied
     * over the range.
     */
    public static final void setForegroundColorSpan(Spannable input, long l, int startIndex, int endIndex) {
        if (l != 16) {
            input.setSpan(new ForegroundColorSpan(ComposeColors.toArgb(l)), startIndex, endIndex, 33);
        }
    }
}
