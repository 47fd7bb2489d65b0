/*
 * Static helpers for a Compose connection UI and its platform glue. The composables draw a scrim,
 * colour-coded log lines, a map-backed connection screen, tabbed log lists, label/value rows and
 * outbound status lists. The plain helpers share text, format version ids, measure ellipsis
 * offsets in text layouts, read coroutine Job state, pack drag positions, match specific devices
 * by build fields, score counter histograms against a pattern and pick an auto-exposure mode.
 * Every composable opens a restart group, folds parameter changes into a dirty mask, either runs
 * its body or skips to the group end, then closes the group and registers a re-invoking callback
 * when a scope is returned. Remembered values are matched to slots by read order, so the order of
 * reads inside each body must stay the same on every composition.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.text.Layout;
import android.util.LongSparseArray;
import android.view.DragEvent;
import android.view.View;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationResponse;

import androidx.camera.camera2.pipe.CameraMetadata;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.foundation.DarkThemeKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.BoxWithConstraintsKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsetsPaddingKt;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.draganddrop.DragAndDropEvent;
import androidx.compose.ui.draganddrop.DragAndDrop_androidKt;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.text.StringsKt;

import kotlinx.coroutines.Job;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ComposeUtils2
{
	public static final StackTraceElement[] emptyStackTrace = new StackTraceElement[0];
	public static final int[] ditherOrderA = new int[] {0, 4, 1, 5};
	public static final int[] ditherOrderB = new int[] {6, 2, 7, 3};
	public static final int[] ditherOrderC = new int[] {8, 1, 1, 1, 1, 1, 1, 3};
	public static final int[] ditherOrderD = new int[] {7, 1, 1, 3, 1, 1, 1, 2, 1};
	public static final int[] rotationDegrees = new int[] {0, 180, 270, 90};
	public static final long[] emptyLongArray = new long[0];

	/**
	 * Wraps a plain-text send intent in a system chooser with no title and starts it from the
	 * given context; the extra flag is added to the chooser intent, not to the inner send intent.
	 */
	public static final void shareText(Context context, String text) {
		Intent intent = (new Intent("android.intent.action.SEND")).setType("text/plain").putExtra("android.intent.extra.TEXT", text);
		context.startActivity(Intent.createChooser(intent, null).addFlags(268435456));
	}

	/**
	 * Fills a rectangle-shaped surface with the theme's scrim base colour at 80% alpha. There are
	 * no real parameters, so the first argument to shouldExecute is simply whether any changed bit
	 * is set.
	 */
	public static final void SpinnerIndicator(int changed, Composer composer) {
		composer.startRestartGroup(1146657315);
		if(composer.shouldExecute(changed != 0, changed & 1)) {
			ComposeInterop.surface(RectangleShapeKt.getRectangleShape(), ComposeInterop.withAlpha(0.8F, ((Colors)composer.consume(ColorLocals.LOCAL_COLORS)).scrimBase), composer);
		} else {
			composer.skipToGroupEnd();
		}

		ScopeUpdateScope scope = composer.endRestartGroup();
		if(scope != null) {
			// The restart callback re-invokes this composable with the lowest bit set, and that
			// bit reaches shouldExecute as its second argument on the re-run.
			scope.updateScope((c, i) -> {
				SpinnerIndicator(RecomposeScopeImplKt.updateChangedFlags(changed | 1), c);
				return kotlin.Unit.INSTANCE;
			});
		}
	}

	/** Shows a log line in monospace, tinted by whether it mentions an error, failure or warning. */
	public static final void LogLevelText(String message, Composer composer, int changed) {
		composer.startRestartGroup(454583155);
		// A changed message adds 4 and an unchanged one adds 2. With caller flags of 0 and the
		// same message, dirty is 2, dirty & 3 equals 2 and the body may be skipped.
		int dirty = changed | (composer.changed(message) ? 4 : 2);
		if(composer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
			// Locale.ROOT keeps the keyword checks independent of the device language, where case
			// mapping can differ for letters such as i.
			String lower = message.toLowerCase(Locale.ROOT);
			long color;
			// "error" or "failed" takes precedence over "warn", so "warn: connect failed" gets the
			// error colour. Text matching none of the three gets the theme's muted colour.
			if(!StringsKt.contains(lower, "error", false) && !StringsKt.contains(lower, "failed", false)) {
				if(StringsKt.contains(lower, "warn", false)) {
					// Each branch is wrapped in its own replace group so the slot table lines up
					// whichever branch runs. Only the muted branch reads a composition local
					// inside its group.
					composer.startReplaceGroup(-1232245126);
					composer.endReplaceGroup();
					color = StatusColors.WARNING;
				} else {
					composer.startReplaceGroup(-1232243524);
					color = ((Colors)composer.consume(ColorLocals.LOCAL_COLORS)).mutedText;
					composer.endReplaceGroup();
				}
			} else {
				composer.startReplaceGroup(-1232246823);
				composer.endReplaceGroup();
				color = StatusColors.ERROR;
			}

			TextStyle style = MaterialTheme.INSTANCE.getTypography(composer, 0).getBodySmall();
			// dirty & 0xe passes on only the message's change bits, which sit in the text call's
			// first-parameter position.
			ScreenInterop.text(message, color, FontFamily.Companion.getMonospace(), style, composer, dirty & 0xe);
		} else {
			composer.skipToGroupEnd();
		}

		ScopeUpdateScope scope = composer.endRestartGroup();
		if(scope != null) {
			scope.updateScope((c, i) -> {
				LogLevelText(message, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
				return kotlin.Unit.INSTANCE;
			});
		}
	}

	/** Formats a 12-digit version id as "xx.xx.xx.rest"; other input is returned unchanged. */
	public static String formatVersion(String version) {
		// Only an input of exactly 12 characters is reformatted, and any non-digit returns it
		// untouched. For example, "123456789012" becomes "12.34.56.789012". A null argument throws
		// on length().
		if(version.length() == 12) {
			for(int index = 0; index < version.length(); ++index) {
				// Character.isDigit also accepts decimal digits from other scripts, and these are
				// kept as they are in the output.
				if(!Character.isDigit(version.charAt(index))) {
					return version;
				}
			}

			String first = version.substring(0, 2);
			String second = version.substring(2, 4);
			String third = version.substring(4, 6);
			String rest = version.substring(6);
			version = first + "." + second + "." + third + "." + rest;
			return version;
		}

		return version;
	}


	public static final float getEllipsisOffsetLeft(Layout layout, int line, Paint paint) {
		// Returns 0 unless the line is ellipsized, runs left to right (direction 1) and starts
		// left of x = 0. Example: width 200, lineLeft -30, ellipsis at x 120 and glyph width 10
		// give ellipsisStart 150 and visibleWidth 160. Normal alignment then gives offset 40 and a
		// result of 40 + 30 = 70, while centred alignment gives 20 + 30 = 50.
		float lineLeft = layout.getLineLeft(line);
		if(layout.getEllipsisCount(line) > 0 && layout.getParagraphDirection(line) == 1 && lineLeft < 0.0F) {
			int lineStart = layout.getLineStart(line);
			// The ellipsis position is taken relative to lineLeft, so the hidden left part of the
			// line is counted in the visible width.
			float ellipsisStart = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart) - lineLeft;
			float visibleWidth = paint.measureText("…") + ellipsisStart;
			Layout.Alignment alignment = layout.getParagraphAlignment(line);
			float shift;
			float offset;
			// A centred line splits the free width in half. Any other alignment, including null,
			// uses all of it.
			if(alignment == Layout.Alignment.ALIGN_CENTER) {
				shift = Math.abs(lineLeft);
				offset = (layout.getWidth() - visibleWidth) / 2.0F;
			} else {
				shift = Math.abs(lineLeft);
				offset = layout.getWidth() - visibleWidth;
			}

			return offset + shift;
		}

		return 0.0F;
	}


	public static final float getEllipsisOffsetRight(Layout layout, int line, Paint paint) {
		// Mirror of the left-edge case: it applies only to an ellipsized right-to-left line
		// (direction -1) whose right edge passes the layout width, and returns 0 otherwise.
		// Example: width 200, lineRight 230, ellipsis at x 80 and glyph width 10 give hidden 150
		// and visibleWidth 160. Overflow is -30, so normal alignment returns -30 - 40 = -70 and
		// centred alignment returns -30 - 20 = -50.
		if(layout.getEllipsisCount(line) > 0) {
			int paragraphDirection = layout.getParagraphDirection(line);
			if(paragraphDirection == -1 && layout.getWidth() < layout.getLineRight(line)) {
				int lineStart = layout.getLineStart(line);
				float ellipsisStart = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart);
				float hidden = layout.getLineRight(line) - ellipsisStart;
				float visibleWidth = paint.measureText("…") + hidden;
				Layout.Alignment alignment = layout.getParagraphAlignment(line);
				float overflow;
				float offset;
				if(alignment == Layout.Alignment.ALIGN_CENTER) {
					overflow = layout.getWidth() - layout.getLineRight(line);
					offset = (layout.getWidth() - visibleWidth) / 2.0F;
				} else {
					overflow = layout.getWidth() - layout.getLineRight(line);
					offset = layout.getWidth() - visibleWidth;
				}

				return overflow - offset;
			}
		}

		return 0.0F;
	}


	public static final Job getCurrentJob(CoroutineContext context) {
		// Reads the Job element of the coroutine context through its key.
		Job job = (Job)context.get(Job.Key);
		if(job != null) {
			return job;
		}

		// A context without a Job is an error.
		throw new IllegalStateException("Current context doesn't contain Job in it: " + context);
	}


	public static final long packDragPosition(DragAndDropEvent holder) {
		// Converts the Compose event back to the platform DragEvent to read its raw x and y.
		DragEvent event = DragAndDrop_androidKt.toAndroidDragEvent(holder);
		float x = event.getX();
		float y = event.getY();
		// Packs the x bits into the high 32 bits and the y bits into the low 32. The mask stops a
		// negative y, whose bit pattern has the top bit set, from sign-extending over the x half.
		return (long)Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(y) & 4294967295L;
	}


	public static final boolean isJobActive(CoroutineContext context) {
		// A context without a Job is reported as active, so only a Job that is present can make
		// this false.
		Job job = (Job)context.get(Job.Key);
		if(job != null) {
			return job.isActive();
		}

		return true;
	}


	public static boolean isHuawei() {
		// Each device check below follows one pattern: the manufacturer or brand must equal a
		// fixed name, ignoring case, and Build.DEVICE must equal one of the listed codes. Either
		// field matching the name is enough.
		boolean result = false;

		if(Build.MANUFACTURER.equalsIgnoreCase("Huawei") || Build.BRAND.equalsIgnoreCase("Huawei"))
		{
			if("HWANE".equalsIgnoreCase(Build.DEVICE))
			{
				result = true;
			}
		}
		return result;
	}


	public static boolean isNokia() {
		boolean result = false;

		if(Build.MANUFACTURER.equalsIgnoreCase("Nokia") || Build.BRAND.equalsIgnoreCase("Nokia"))
		{
			// Either of the two device codes passes.
			if("B2N".equalsIgnoreCase(Build.DEVICE) || "B2N_sprout".equalsIgnoreCase(Build.DEVICE))
			{
				result = true;
			}
		}

		return result;
	}


	public static boolean isOnePlus6() {
		boolean result = false;

		if(Build.MANUFACTURER.equalsIgnoreCase("OnePlus") || Build.BRAND.equalsIgnoreCase("OnePlus"))
		{
			if("OnePlus6".equalsIgnoreCase(Build.DEVICE))
			{
				result = true;
			}
		}
		return result;
	}


	public static boolean isOnePlus6T() {
		boolean result = false;

		if(Build.MANUFACTURER.equalsIgnoreCase("OnePlus") || Build.BRAND.equalsIgnoreCase("OnePlus"))
		{
			if("OnePlus6T".equalsIgnoreCase(Build.DEVICE))
			{
				result = true;
			}
		}
		return result;
	}


	public static boolean isRedmi() {
		boolean result = false;

		if(Build.MANUFACTURER.equalsIgnoreCase("Redmi") || Build.BRAND.equalsIgnoreCase("Redmi"))
		{
			if("joyeuse".equalsIgnoreCase(Build.DEVICE))
			{
				result = true;
			}
		}
		return result;
	}


	public static boolean isSamsungA05s() {
		boolean result = false;

		if(Build.MANUFACTURER.equalsIgnoreCase("Samsung") || Build.BRAND.equalsIgnoreCase("Samsung"))
		{
			// This check needs two things: the device code, and an upper-cased model string
			// containing the given prefix. Upper-casing with Locale.ROOT lets a lower-case model
			// string match.
			if("a05s".equalsIgnoreCase(Build.DEVICE) && Build.MODEL.toUpperCase(Locale.ROOT).contains("SM-A057"))
			{
				result = true;
			}
		}
		return result;
	}


	public static boolean isSamsungJ7() {
		boolean result = false;

		if(Build.MANUFACTURER.equalsIgnoreCase("Samsung") || Build.BRAND.equalsIgnoreCase("Samsung"))
		{
			if("J7XELTE".equalsIgnoreCase(Build.DEVICE))
			{
				result = true;
			}
		}
		return result;
	}


	public static boolean isSamsungOn7() {
		boolean result = false;

		if(Build.MANUFACTURER.equalsIgnoreCase("Samsung") || Build.BRAND.equalsIgnoreCase("Samsung"))
		{
			if("ON7XELTE".equalsIgnoreCase(Build.DEVICE))
			{
				result = true;
			}
		}
		return result;
	}


	public static boolean isSamsungSpecialModel() {
		boolean result = false;

		if(Build.MANUFACTURER.equalsIgnoreCase("Samsung") || Build.BRAND.equalsIgnoreCase("Samsung"))
		{
			// Any one of the three device codes passes.
			if("q4q".equalsIgnoreCase(Build.DEVICE) || "SCG16".equalsIgnoreCase(Build.DEVICE) || "SC-55C".equalsIgnoreCase(Build.DEVICE))
			{
				result = true;
			}
		}

		return result;
	}


	/** Returns the average deviation of the counters from the scaled pattern, or infinity when it is too large. */
	public static float computeHistogramDeviation(int[] counters, int[] pattern) {
		// The pattern must be at least as long as counters, or indexing throws. For counters
		// {3,1,4} and pattern {1,1,2}, total is 8 and patternLength is 4, so unit is 2 and the
		// scaled values are {2,2,4}. The differences 1, 1 and 0 are all below 1.6, giving 2/8 =
		// 0.25. Two empty arrays give 0/0, which is NaN.
		int length = counters.length;
		int index = 0;
		int total = 0;
		int patternLength = 0;
		for(int i = 0; i < length; i++) {
			total += counters[i];
			patternLength += pattern[i];
		}

		// If there are fewer counted items than pattern units, no unit of at least 1 can be
		// formed, so the method returns infinity at once.
		if(total >= patternLength) {
			float totalF = total;
			float unit = totalF / patternLength;
			float maxVariance = 0.8F * unit;
			float variance = 0.0F;
			for(; index < length; index++) {
				int counter = counters[index];
				float scaled = pattern[index] * unit;
				float counterF = counter;
				float difference;
				if(counterF > scaled) {
					difference = counterF - scaled;
				} else {
					difference = scaled - counterF;
				}

				// A single counter more than 0.8 units away rejects the whole match, even if the
				// others fit exactly.
				if(difference > maxVariance) {
					return Float.POSITIVE_INFINITY;
				}

				variance += difference;
			}

			return variance / totalF;
		}

		return Float.POSITIVE_INFINITY;
	}

	public static final int selectAeMode(CameraMetadata cameraInfo, int mode) {
		// Returns the requested mode when the camera lists it, otherwise 1 when that is listed,
		// otherwise 0. When the key is missing the list is taken as {0}, so every request returns
		// 0.
		CameraCharacteristics.Key<int[]> key = CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES;
		Object fallback = new int[] {0};
		CameraMetadata props = cameraInfo;
		Object modes = props.get(key);
		if(ArraysKt.contains((int[])(modes != null ? modes : fallback), mode)) {
			return mode;
		}

		Object secondFallback = new int[] {0};
		Object secondModes = props.get(key);
		if(ArraysKt.contains((int[])(secondModes != null ? secondModes : secondFallback), 1)) {
			return 1;
		}

		return 0;
	}

	public static final void ConnectionScreen(TunnelController service, MeasurementController permissionsViewModel, ResultSupplier onConnect, ResultSupplier onDisconnect, ResultSupplier onBack, Composer composer, int changed) {
		Integer zero = 0;
		composer.startRestartGroup(-2548246);
		// Each of the five parameters adds one of two bits: 4/2, 32/16, 256/128, 2048/1024 and
		// 16384/8192.
		int dirty = changed | (composer.changedInstance(service) ? 4 : 2) | (composer.changedInstance(permissionsViewModel) ? 32 : 16) | (composer.changedInstance(onConnect) ? 256 : 128)
				| (composer.changedInstance(onDisconnect) ? 2048 : 1024) | (composer.changedInstance(onBack) ? 16384 : 8192);
		// The mask keeps the low bit plus one bit per parameter. It equals 9362
		// (2+16+128+1024+8192) only when every parameter reports unchanged and the force bit is
		// clear; in that case the body is skipped.
		if(composer.shouldExecute((dirty & 0x2493) != 9362, dirty & 1)) {
			// Every later uiState.getValue() read subscribes this body to the controller's state
			// stream, so any state change can recompose it.
			State uiState = SnapshotStateKt.collectAsState(service.getState(), null, composer, 0, 1);
			Context context = ComposeInterop.context(composer);
			long baseColor;
			// The base colour is chosen from the system dark-theme setting and reused for the
			// background and the gradient stops.
			if(DarkThemeKt.isSystemInDarkTheme(composer, 0)) {
				baseColor = MapHome.BLACK;
			} else {
				baseColor = MapHome.WHITE;
			}

			Object empty = Composer.Companion.getEmpty();
			// Five remembered slots are read in a fixed order: box state, location fix (null),
			// location-off flag (false), location error (null) and request counter (0). Each is
			// created only when its slot is empty.
			Object rememberedBoxState = composer.rememberedValue();
			if(rememberedBoxState == empty) {
				rememberedBoxState = SnapshotStateKt.mutableStateOf(new BoxState(), SnapshotStateKt.structuralEqualityPolicy());
				composer.updateRememberedValue(rememberedBoxState);
			}

			MutableState boxState = (MutableState)rememberedBoxState;
			ConnectionState connected = ConnectionState.CONNECTED;
			Object rememberedFix = composer.rememberedValue();
			if(rememberedFix == empty) {
				rememberedFix = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
				composer.updateRememberedValue(rememberedFix);
			}

			MutableState locationFix = (MutableState)rememberedFix;
			Object rememberedOff = composer.rememberedValue();
			if(rememberedOff == empty) {
				rememberedOff = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
				composer.updateRememberedValue(rememberedOff);
			}

			MutableState locationOff = (MutableState)rememberedOff;
			Object rememberedError = composer.rememberedValue();
			if(rememberedError == empty) {
				rememberedError = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
				composer.updateRememberedValue(rememberedError);
			}

			MutableState locationError = (MutableState)rememberedError;
			Object rememberedRequests = composer.rememberedValue();
			if(rememberedRequests == empty) {
				rememberedRequests = SnapshotStateKt.mutableStateOf(zero, SnapshotStateKt.structuralEqualityPolicy());
				composer.updateRememberedValue(rememberedRequests);
			}

			MutableState locationRequests = (MutableState)rememberedRequests;
			String locationUnknownMessage = ComposeInterop.stringResource(R.string.your_location_could_not_be_determined, composer);
			Integer requestCount = ((Number)locationRequests.getValue()).intValue();
			String selectedId = ((VpnUiState)uiState.getValue()).selectedServerID;
			// Uses the non-short-circuit | so that all three changed checks run and record their
			// slots on every pass.
			boolean locationInvalid = composer.changed(uiState) | composer.changedInstance(context) | composer.changed(locationUnknownMessage);
			Object rememberedLocation = composer.rememberedValue();
			if(locationInvalid || rememberedLocation == empty) {
				// The loader writes its results into the fix, off, error and request states passed
				// to it; the other remembered states are not passed.
				rememberedLocation = (Function2) (scope, continuation) -> LocationStateLoaderKt.loadLocationState(context, locationUnknownMessage, uiState, locationFix, locationRequests, locationOff, locationError, (Continuation) continuation);
				composer.updateRememberedValue(rememberedLocation);
			}

			// The loader is keyed on the request count and the selected server id. A change to
			// either cancels the running loader and starts it again; a change to uiState alone
			// only replaces the remembered lambda.
			EffectsKt.LaunchedEffect(requestCount, selectedId, (Function2)rememberedLocation, composer, 0);
			// busy is true while connecting, connected or reasserting.
			boolean busy = ((VpnUiState)uiState.getValue()).status == ConnectionState.CONNECTING || ((VpnUiState)uiState.getValue()).status == connected
					|| ((VpnUiState)uiState.getValue()).status == ConnectionState.REASSERTING;
			ConnectionState latestState = ((VpnUiState)uiState.getValue()).status;
			ConnectionState disconnected = ConnectionState.DISCONNECTED;
			String statusMessage;
			// A status message appears only when disconnected or invalid and not logging out or
			// resetting. Importing a subscription takes precedence over refreshing it.
			if(latestState != disconnected && ((VpnUiState)uiState.getValue()).status != ConnectionState.INVALID) {
				composer.startReplaceGroup(1398731667);
				composer.endReplaceGroup();
				statusMessage = null;
			} else if((((VpnUiState)uiState.getValue()).isLoggingOut || ((VpnUiState)uiState.getValue()).isResettingAppData)) {
				composer.startReplaceGroup(1398770355);
				composer.endReplaceGroup();
				statusMessage = null;
			} else if(((VpnUiState)uiState.getValue()).isImportingSubscription) {
				statusMessage = ComposeInterop.stringResourceInGroup(1846238449, R.string.adding_service, composer);
			} else if(((VpnUiState)uiState.getValue()).isRefreshingSubscription) {
				statusMessage = ComposeInterop.stringResourceInGroup(1846241079, R.string.refreshing_locations, composer);
			} else {
				composer.startReplaceGroup(1398958835);
				composer.endReplaceGroup();
				statusMessage = null;
			}

			// The setup hint needs a disconnected or invalid state, no logout or reset, no status
			// message and a blank subscription URL. An empty or all-whitespace URL counts as
			// blank.
			String setupHint;
			if(((VpnUiState)uiState.getValue()).status != disconnected && ((VpnUiState)uiState.getValue()).status != ConnectionState.INVALID) {
				composer.startReplaceGroup(1399091763);
				composer.endReplaceGroup();
				setupHint = null;
			} else if(!(((VpnUiState)uiState.getValue()).isLoggingOut || ((VpnUiState)uiState.getValue()).isResettingAppData) && statusMessage == null) {
				if(StringsKt.isBlank(((VpnUiState)uiState.getValue()).subscriptionURL)) {
					setupHint = ComposeInterop.stringResourceInGroup(1846250946, R.string.set_up_your_account_in_settings, composer);
				} else {
					composer.startReplaceGroup(1399275283);
					composer.endReplaceGroup();
					setupHint = null;
				}
			} else {
				composer.startReplaceGroup(1399157235);
				composer.endReplaceGroup();
				setupHint = null;
			}

			Modifier background = MapHome.background(SizeKt.fillMaxSize(Modifier.Companion, 1.0F), baseColor, RectangleShapeKt.getRectangleShape());
			MeasurePolicy boxPolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.Companion.getTopStart(), false, composer, 0);
			// These lines open this box's layout node: it is created on first insertion and reused
			// afterwards. Its measure policy, locals, key hash and modifier are set here, and
			// everything emitted before endNode becomes its children.
			int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
			CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
			Modifier materialized = ComposedModifierKt.materializeModifier(composer, background);
			Function0 constructor = ComposeUiNode.Companion.getConstructor();
			composer.startReusableNode();
			if(composer.getInserting()) {
				composer.createNode(constructor);
			} else {
				composer.useNode();
			}

			ComposeInterop.set(composer, boxPolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
			ComposeInterop.set(composer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
			Integer boxedKeyHash = keyHash;
			ComposeInterop.set(composer, boxedKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
			ComposeInterop.set(composer, materialized, ComposeUiNode.Companion.getSetModifier());
			SubscriptionServer selectedRegion = null;
			SubscriptionCatalog catalog = ((VpnUiState)uiState.getValue()).subscriptionCatalog;
			Iterable servers;
			List regions;
			// A null catalog or a null server list gives an empty list. If several servers share
			// the selected id, the last one wins.
			if(catalog != null && (servers = catalog.servers) != null) {
				ArrayList converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(servers, 10));
				regions = converted;
				for(SubscriptionServer server : (Iterable<SubscriptionServer>)servers) {
					converted.add(server);
					// The selected location is the catalog's server of the selected id.
					if(Objects.equals(server.id, selectedId)) {
						selectedRegion = server;
					}
				}
			} else {
				regions = CollectionsKt.emptyList();
			}

			LatLng fix = (LatLng)locationFix.getValue();
			boolean hasFix = (LatLng)locationFix.getValue() != null;
			BoxState boxStateValue = (BoxState)boxState.getValue();
			Modifier fillMaxSize = SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
			MapHome.locationMap(selectedRegion, regions, fix, hasFix, busy, boxStateValue, fillMaxSize, composer, 1835008);
			// Three gradient stops: transparent at 0.42, the base colour at 45% alpha at 0.74 and
			// at 70% alpha at 1.0. The map stays clear at the top and darkens toward the bottom
			// card.
			Pair[] stops = new Pair[3];
			Float firstOffset = 0.42F;
			Long transparent = MapHome.TRANSPARENT;
			stops[0] = new Pair(firstOffset, transparent);
			Float secondOffset = 0.74F;
			Long faded = ComposeInterop.withAlpha(0.45F, baseColor);
			stops[1] = new Pair(secondOffset, faded);
			Float thirdOffset = 1.0F;
			Long solid = ComposeInterop.withAlpha(0.7F, baseColor);
			stops[2] = new Pair(thirdOffset, solid);
			Pair[] stopsCopy = Arrays.copyOf(stops, 3);
			// Start and end points are packed like drag positions: x in the high bits, y in the
			// low bits. The end is x 0 with y at positive infinity, giving a vertical gradient.
			long start = (long)Float.floatToRawIntBits(0.0F) << 32 | Float.floatToRawIntBits(0.0F) & 4294967295L;
			long end = (long)Float.floatToRawIntBits(0.0F) << 32 | Float.floatToRawIntBits(Float.POSITIVE_INFINITY) & 4294967295L;
			int stopCount = stopsCopy.length;
			ArrayList colors = new ArrayList<>(stopCount);
			// Splits the pairs into parallel colour and offset lists that keep the stop order.
			for(int index = 0; index < stopCount; index++) {
				colors.add((Long)stopsCopy[index].getSecond());
			}

			int offsetCount = stopsCopy.length;
			ArrayList offsets = new ArrayList<>(offsetCount);
			for(int index = 0; index < offsetCount; index++) {
				offsets.add(Float.valueOf(((Number)stopsCopy[index].getFirst()).floatValue()));
			}

			Brush gradient = MapHome.linearGradient(colors, offsets, start, end);
			// The gradient box is emitted after the map, so it is drawn over it.
			BoxKt.Box(MapHome.background(fillMaxSize, gradient), composer, 0);
			Alignment cardAlignment = Alignment.Companion.getBottomCenter();
			Modifier aligned = BoxScopeInstance.INSTANCE.align(Modifier.Companion, cardAlignment).then(SizeKt.fillMaxWidth(Modifier.Companion, 1.0F));
			WindowInsets insets = WindowInsets_androidKt.getSafeDrawing(WindowInsets.Companion, composer, 6);
			Modifier insetsElement = WindowInsetsPaddingKt.windowInsetsPadding(Modifier.Companion, insets);
			// Card modifier: aligned bottom-centre at full width, padded by safe-drawing insets
			// and then by 20 horizontally and 16 vertically, capped at 480 wide, with its height
			// wrapping the content.
			Modifier cardModifier = MapHome.widthIn(ComposeInterop.padding(aligned.then(insetsElement), 20.0F, 16.0F, 20.0F, 16.0F), 0.0F, 480.0F).then(SizeKt.wrapContentHeight(Modifier.Companion, Alignment.Companion.getCenterVertically(), false));
			ConnectionScreenContent content = new ConnectionScreenContent();
			content.permissionsViewModel = permissionsViewModel;
			content.statusMessage = statusMessage;
			content.setupHint = setupHint;
			content.onConnect = onConnect;
			content.onDisconnect = onDisconnect;
			content.service = service;
			content.uiState = uiState;
			content.onBack = onBack;
			content.boxState = boxState;
			content.locationFix = locationFix;
			content.locationOff = locationOff;
			content.locationError = locationError;
			// All content fields are assigned before this fence, so the writes are ordered before
			// the object is handed to the lambda factory.
			VarHandle.storeStoreFence();
			BoxWithConstraintsKt.BoxWithConstraints(cardModifier, Alignment.Companion.getTopStart(), false, (Function3) ComposeInterop.lambda(1435761806, content, composer), composer, 3072, 0);
			// Closes the box node opened above. Without it, the node would not be closed before
			// the restart group ends.
			composer.endNode();
		} else {
			composer.skipToGroupEnd();
		}

		ScopeUpdateScope scope = composer.endRestartGroup();
		if(scope != null) {
			scope.updateScope((c, i) -> {
				ConnectionScreen(service, permissionsViewModel, onConnect, onDisconnect, onBack, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
				return kotlin.Unit.INSTANCE;
			});
		}
	}

	public static final void ConnectionList(List locations, Composer composer, int changed) {
		composer.startRestartGroup(2127336903);
		// A changed list adds 4 and an unchanged one adds 2, as in the single-parameter
		// composables above.
		int dirty = (composer.changed(locations) ? 4 : 2) | changed;
		if(composer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
			LazyListState listState = ConnectionParts.rememberListState(composer);
			Integer size = locations.size();
			// The scroll lambda is rebuilt when the list argument changed (dirty & 0xe == 4) or
			// the list state changed.
			boolean invalid = (dirty & 0xe) == 4 | composer.changed(listState);
			Object remembered = composer.rememberedValue();
			if(invalid || remembered == Composer.Companion.getEmpty()) {
				remembered = (Function2) (scope, continuation) -> ConnectionParts.scrollToEnd(locations, listState, (Continuation) continuation);
				composer.updateRememberedValue(remembered);
			}

			// Only a change in size relaunches the effect. A new list of the same size replaces
			// the remembered lambda but does not run it.
			EffectsKt.LaunchedEffect(size, (Function2)remembered, composer, 0);
			Shape shape = ConnectionParts.rounded(16.0F);
			long background = ((Colors)composer.consume(ColorLocals.LOCAL_COLORS)).listBackground;
			Modifier fillMaxSize = SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
			ListLambda content = new ListLambda((byte) 1);
			content.first = listState;
			content.second = locations;
			// The fence orders the two field writes before the content object is passed on.
			VarHandle.storeStoreFence();
			ConnectionParts.surface(fillMaxSize, shape, background, ComposeInterop.lambda(1597807138, content, composer), composer);
		} else {
			composer.skipToGroupEnd();
		}

		ScopeUpdateScope scope = composer.endRestartGroup();
		if(scope != null) {
			// The restart object carries the list so a recomposition can call this composable
			// again with it.
			ListRestart restart = new ListRestart((byte) 0);
			restart.first = locations;
			VarHandle.storeStoreFence();
			scope.updateScope(restart);
		}
	}

	public static final void ConnectionTabs(TunnelController service, ResultSupplier onOpenConnectionDetails, Composer composer, int changed) {
		composer.startRestartGroup(1896273670);
		int dirty = changed | (composer.changedInstance(service) ? 4 : 2);
		// The callback's own bits are checked only when the caller left bits 0x30 clear.
		if((changed & 0x30) == 0) {
			dirty |= composer.changedInstance(onOpenConnectionDetails) ? 32 : 16;
		}

		// 18 is 16 + 2: both parameters unchanged and the force bit clear, so the body is skipped.
		if(composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
			State uiState = SnapshotStateKt.collectAsState(service.getState(), null, composer, 0, 1);
			Context context = ComposeInterop.context(composer);
			Object remembered = composer.rememberedValue();
			if(remembered == Composer.Companion.getEmpty()) {
				// The selected tab starts on messages and survives recomposition in its remembered
				// slot.
				remembered = SnapshotStateKt.mutableStateOf(TabKind.MESSAGES, SnapshotStateKt.structuralEqualityPolicy());
				composer.updateRememberedValue(remembered);
			}

			MutableState selectedTab = (MutableState)remembered;
			int ordinal = ((TabKind)selectedTab.getValue()).ordinal();
			List items;
			// Tab ordinals: 0 shows messages, 1 connections, 2 outbounds and 3 an empty list. Any
			// other ordinal throws NoWhenBranchMatchedException.
			if(ordinal != 0) {
				if(ordinal != 1) {
					if(ordinal != 2) {
						if(ordinal != 3) {
							throw new NoWhenBranchMatchedException();
						}
						items = CollectionsKt.emptyList();
					} else {
						items = ((VpnUiState)uiState.getValue()).outboundStatuses;
					}
				} else {
					items = ((VpnUiState)uiState.getValue()).connectionLogs;
				}
			} else {
				items = ((VpnUiState)uiState.getValue()).mainLogs;
			}

			boolean tabsEnabled;
			// The tabs are enabled only while connected or connecting.
			if(((VpnUiState)uiState.getValue()).status != ConnectionState.CONNECTED && ((VpnUiState)uiState.getValue()).status != ConnectionState.CONNECTING) {
				tabsEnabled = false;
			} else {
				tabsEnabled = true;
			}

			String messages = ComposeInterop.stringResource(R.string.messages, composer);
			String connections = ComposeInterop.stringResource(R.string.connections, composer);
			// Captures the callback, labels, state and context for the top bar before the fence
			// publishes them.
			ScreenLambda topBar = new ScreenLambda((byte) 3);
			topBar.second = onOpenConnectionDetails;
			topBar.third = messages;
			topBar.fourth = uiState;
			topBar.first = connections;
			topBar.fifth = context;
			VarHandle.storeStoreFence();
			Object topBarContent = ComposeInterop.lambda(442572490, topBar, composer);
			TabContentLambda body = new TabContentLambda((byte) 0);
			body.first = tabsEnabled;
			body.second = selectedTab;
			body.fourth = items;
			body.third = uiState;
			VarHandle.storeStoreFence();
			ConnectionParts.scaffold(topBarContent, ComposeInterop.lambda(-898064939, body, composer), composer);
		} else {
			composer.skipToGroupEnd();
		}

		ScopeUpdateScope scope = composer.endRestartGroup();
		if(scope != null) {
			ComposableCallWrapper restart = new ComposableCallWrapper((byte) 0);
			restart.target = service;
			restart.content = onOpenConnectionDetails;
			// Casting to byte keeps only the low 8 bits of the caller flags.
			restart.changedFlags = (byte) changed;
			VarHandle.storeStoreFence();
			scope.updateScope(restart);
		}
	}

	public static final void InfoRow(String label, String value, Long color, Composer composer, int changed, int defaults) {
		composer.startRestartGroup(179549243);
		int dirty = changed | (composer.changed(label) ? 4 : 2) | (composer.changed(value) ? 32 : 16);
		// Bit 4 of defaults means the colour argument was omitted. The dirty mask then gets 0x180,
		// and the body treats the colour as null.
		int colorDefault = defaults & 4;
		Long resolvedColor;
		int dirty2;
		if(colorDefault != 0) {
			dirty2 = dirty | 0x180;
			resolvedColor = color;
		} else {
			resolvedColor = color;
			dirty2 = dirty | (composer.changed(color) ? 256 : 128);
		}

		// 146 is 128 + 16 + 2: every parameter unchanged and the force bit clear.
		if(composer.shouldExecute((dirty2 & 0x93) != 146, dirty2 & 1)) {
			resolvedColor = colorDefault != 0 ? null : resolvedColor;
			MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
			int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
			CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
			Modifier materialized = ComposedModifierKt.materializeModifier(composer, Modifier.Companion);
			Function0 constructor = ComposeUiNode.Companion.getConstructor();
			composer.startReusableNode();
			if(composer.getInserting()) {
				composer.createNode(constructor);
			} else {
				composer.useNode();
			}

			ComposeInterop.set(composer, columnPolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
			ComposeInterop.set(composer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
			Integer boxedKeyHash = keyHash;
			ComposeInterop.set(composer, boxedKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
			ComposeInterop.set(composer, materialized, ComposeUiNode.Companion.getSetModifier());
			TextStyle labelStyle = MaterialTheme.INSTANCE.getTypography(composer, 0).getLabelSmall();
			CompositionLocal colorsLocal = ColorLocals.LOCAL_COLORS;
			// The label always uses the theme's label colour and the small label style.
			ScreenInterop.text(label, ((Colors)composer.consume(colorsLocal)).labelText, null, labelStyle, composer, dirty2 & 0xe);
			TextStyle valueStyle = MaterialTheme.INSTANCE.getTypography(composer, 0).getBodySmall();
			long valueColor;
			// A null or omitted colour falls back to the theme's muted colour.
			if(resolvedColor == null) {
				composer.startReplaceGroup(-1984421394);
				valueColor = ((Colors)composer.consume(colorsLocal)).mutedText;
				composer.endReplaceGroup();
			} else {
				composer.startReplaceGroup(-1984422479);
				composer.endReplaceGroup();
				valueColor = resolvedColor;
			}

			// Shifting right by 3 moves the value's bits (32 changed, 16 unchanged) into the
			// first-parameter slot (4 or 2) for the text call.
			int valueDirty = dirty2 >> 3 & 0xe;
			ScreenInterop.text(value, valueColor, FontFamily.Companion.getMonospace(), valueStyle, composer, valueDirty);
			composer.endNode();
		} else {
			composer.skipToGroupEnd();
		}

		ScopeUpdateScope scope = composer.endRestartGroup();
		if(scope != null) {
			// The restart keeps the resolved colour, which is null when defaulted, plus the
			// defaults mask, so a re-run takes the same branch.
			InfoRowRestart restart = new InfoRowRestart((byte) 2);
			restart.second = label;
			restart.third = value;
			restart.fourth = resolvedColor;
			restart.first = (byte) defaults;
			VarHandle.storeStoreFence();
			scope.updateScope(restart);
		}
	}

	public static final void OutboundStatusList(List statuses, Composer composer, int changed) {
		composer.startRestartGroup(-1547783951);
		int dirty = (composer.changed(statuses) ? 4 : 2) | changed;
		ScopeUpdateScope scope;
		ListRestart restart;
		if(composer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
			Context context = ComposeInterop.context(composer);
			// The empty branch closes its own restart group and returns early, because the shared
			// ending below is skipped on this path. Its restart object is built with tag 1 instead
			// of 2.
			if(statuses.isEmpty()) {
				composer.startReplaceGroup(737340591);
				ConnectionParts.emptyState(ComposeInterop.stringResource(R.string.no_outbound_status, composer),
						ComposeInterop.stringResource(R.string.connect_to_see_how_each_server_connection_is_performing, composer), composer);
				composer.endReplaceGroup();
				scope = composer.endRestartGroup();
				if(scope != null) {
					restart = new ListRestart((byte) 1);
					restart.first = statuses;
					VarHandle.storeStoreFence();
					scope.updateScope(restart);
					return;
				}
				return;
			}

			composer.startReplaceGroup(737527025);
			composer.endReplaceGroup();
			Arrangement.HorizontalOrVertical spacing = ComposeInterop.spacedBy(10.0F);
			boolean statusesChanged = (dirty & 0xe) == 4;
			boolean invalid = composer.changedInstance(context) | statusesChanged;
			Object remembered = composer.rememberedValue();
			// The item list is rebuilt when the context instance changes or the statuses argument
			// changed; otherwise the remembered items are reused.
			if(invalid || remembered == Composer.Companion.getEmpty()) {
				remembered = ConnectionParts.outboundItems(statuses, context);
				composer.updateRememberedValue(remembered);
			}

			ConnectionParts.lazyColumn(spacing, remembered, composer);
		} else {
			composer.skipToGroupEnd();
		}

		scope = composer.endRestartGroup();
		if(scope == null) {
			return;
		}

		restart = new ListRestart((byte) 2);
		restart.first = statuses;
		VarHandle.storeStoreFence();
		scope.updateScope(restart);
	}
}
