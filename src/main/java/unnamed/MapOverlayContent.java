/*
 * Composable body for a map overlay inside a box with constraints. It picks a camera that frames
 * the selected marker and, when one is usable, the user location. It projects the points to
 * pixels, then draws one canvas and a set of non-overlapping text labels. A remembered timer,
 * driven by a launched effect keyed on showTrail, feeds elapsed seconds into the canvas drawer, so
 * each timer change rebuilds the drawer.
 */
package unnamed;

import androidx.compose.foundation.CanvasKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxWithConstraintsScope;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.SnapshotLongStateKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;
import com.cyvato.vpx.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;

public final class MapOverlayContent implements Function3<Object, Object, Object, Object> {
    public Density density;
    public SubscriptionServer selectedMarker;
    public LatLng userLocation;
    public List markers;
    public boolean showTrail;
    public ThemeState theme;
    public BoxState cameraState;
    public MapStyle mapStyle;
    public boolean locationEnabled;

    @Override
    public Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        final var density = this.density;
        final var selectedMarker = this.selectedMarker;
        final var userLocation = this.userLocation;
        final var markers = this.markers;
        final var showTrail = this.showTrail;
        final var theme = this.theme;
        final var cameraState = this.cameraState;
        final var mapStyle = this.mapStyle;
        final var locationEnabled = this.locationEnabled;
        final var bounds = (BoxWithConstraintsScope) scopeArg;
        final var composer = (Composer) composerArg;
        final var changed = ((java.lang.Number) changedArg).intValue();

        bounds.getClass();
        int $dirty = changed;
        // When the change bits for the scope are unset, the composer is asked whether the scope
        // changed, and the answer is recorded in the dirty mask as 4 or 2.
        if (((changed & 6) == 0)) {
            $dirty |= composer.changed(bounds) ? 4 : 2;
        }

        // Unless shouldExecute allows this pass for the dirty mask, the whole body is skipped
        // through skipToGroupEnd.
        if (composer.shouldExecute((($dirty & 19) != 18), $dirty & 1)) {
            final float width = MapHome.widthPx(bounds, density);
            final float height = MapHome.heightPx(bounds, density);

            LatLng selectedCoord = null;
            // The selected marker is used only if its latitude and longitude form a valid LatLng.
            // Otherwise it gets no camera fit and no label, but it is still left out of the plain
            // marker list below.
            if (selectedMarker != null) {
                var temp = new LatLng(selectedMarker.latitude, selectedMarker.longitude);
                if (temp.isValid()) {
                    selectedCoord = temp;
                }
            }

            LatLng userCoord = null;
            if (userLocation != null && locationEnabled) {
                if (userLocation.isValid()) {
                    userCoord = userLocation;
                }
            }

            CameraPosition camera;
            // With a zero or negative width or height, or with no usable selection, the fixed
            // MapUtils.DEFAULT_CAMERA is used and nothing is fitted.
            if (width <= 0 || height <= 0 || selectedCoord == null || !selectedCoord.isValid()) {
                camera = MapUtils.DEFAULT_CAMERA;
            } else {
                // The aspect is height over width, so a portrait canvas of 1000 by 2000 px gives
                // 2.0.
                final var screenAspect = height / (double) width;
                final var destMerc = MapUtils.toMercator(selectedCoord.getLatitude(), selectedCoord.getLongitude());

                if (userCoord != null && userCoord.isValid()) {
                    final var userMerc = MapUtils.toMercator(userCoord.getLatitude(), userCoord.getLongitude());

                    // Horizontal distance, wrapped so the camera takes the shorter way around
                    var deltaX = destMerc.x - userMerc.x;
                    // x is treated as a fraction of one world width. For example, dest 0.9 and
                    // user 0.1 give 0.8, which wraps to -0.2, the shorter way.
                    if (deltaX > 0.5) deltaX -= 1.0;
                    if (deltaX < -0.5) deltaX += 1.0;
                    final var midY = (userMerc.y + destMerc.y) / 2.0;

                    // The midpoint is brought back into the range 0 to 1; in the example above,
                    // -0.1 + 0.1 gives 0.0. Adding 1.0 before the second modulo handles Java's
                    // negative remainders.
                    var midLng = ((deltaX / 2.0 + userMerc.x) % 1.0 + 1.0) % 1.0;

                    final var latSpan = Math.abs(userMerc.y - destMerc.y);
                    // The 1e-6 floor keeps coincident points from dividing by zero. With equal
                    // points, obX becomes 920000, so the cap at 9 decides the zoom.
                    final var obX = 0.92 / Math.max(Math.abs(deltaX), 1e-6);
                    final var obY = 0.92 * screenAspect / Math.max(latSpan, 1e-6);
                    final var targetZoomIn = Math.max(1.0, screenAspect);
                    final var targetZoomSafe = targetZoomIn * 1.12;
                    // The zoom is the larger of 1.12 * max(1, aspect) and the looser 0.55 fit, but
                    // never above the tight 0.92 fit or 9, and never below 1. For example, deltaX
                    // 0.2, latSpan 0.1 and aspect 2 give obX 4.6, obY 18.4, a looser fit of 2.75
                    // and a floor of 2.24, so the zoom is 2.75.
                    final var provisionalZoom = Math.max(1.0, Math.min(Math.min(9.0, Math.min(obX, obY)), Math.max(targetZoomSafe, Math.min(0.55 / Math.max(Math.abs(deltaX), 1e-6), 0.55 * screenAspect / Math.max(latSpan, 1e-6)))));
                    // This is half the visible y range at this zoom; in the example, 0.5 * 2 /
                    // 2.75 is about 0.364.
                    final var halfVisibleLat = 0.5 * screenAspect / provisionalZoom;
                    double adjustedMidLat;
                    // If the view spans the whole y range, the center is pinned to 0.5. Otherwise
                    // the midpoint is nudged by 0.12 * aspect / zoom and clamped, here to about
                    // 0.364 through 0.636.
                    if (halfVisibleLat >= 0.5) {
                        adjustedMidLat = 0.5;
                    } else {
                        final var offset = 0.12 * screenAspect / provisionalZoom;
                        adjustedMidLat = Math.max(halfVisibleLat, Math.min(1.0 - halfVisibleLat, midY + offset));
                    }

                    camera = new CameraPosition(midLng, adjustedMidLat, provisionalZoom);
                } else {
                    // Without a user point the zoom is fixed at 5, so half the view is 0.1 *
                    // aspect. Aspect 2 gives 0.2 with an offset of 0.048, and an aspect of 5 or
                    // more pins the center at 0.5.
                    final var centerY = 0.5 * screenAspect / 5.0;
                    final var offset = 0.12 * screenAspect / 5.0;
                    final var centerLat = (centerY >= 0.5) ? 0.5 : Math.max(centerY, Math.min(1.0 - centerY, destMerc.y + offset));
                    camera = new CameraPosition(destMerc.x, centerLat, 5.0);
                }
            }

            ScreenPoint userScreen = null;
            if (userCoord != null) {
                userScreen = MapUtils.toScreen(MapUtils.toMercator(userCoord.getLatitude(), userCoord.getLongitude()), camera, width, height);
            }

            ScreenPoint destScreen = null;
            if (selectedCoord != null) {
                destScreen = MapUtils.toScreen(MapUtils.toMercator(selectedCoord.getLatitude(), selectedCoord.getLongitude()), camera, width, height);
            }

            // Markers whose id equals the selected id are dropped. With no selection the compared
            // id is null, so markers with a null id are dropped too.
            final var filtered = new ArrayList();
            for (var item : markers) {
                if (!Intrinsics.areEqual(((SubscriptionServer) item).id, selectedMarker != null ? selectedMarker.id : null)) {
                    filtered.add(item);
                }
            }

            final var screenPoints = new ArrayList(CollectionsKt.collectionSizeOrDefault(filtered, 10));
            for (var item : filtered) {
                final var m = (SubscriptionServer) item;
                final var s = MapUtils.toScreen(MapUtils.toMercator(m.latitude, m.longitude), camera, width, height);
                screenPoints.add(new Pair(m, s));
            }

            final var empty = Composer.Companion.getEmpty();
            // Remembered slots are matched by call order, so the timer, effect, elapsed value and
            // drawer reads must keep this order on every pass.
            var timer = composer.rememberedValue();
            if (timer == empty) {
                timer = SnapshotLongStateKt.mutableLongStateOf(0L);
                composer.updateRememberedValue(timer);
            }
            final var timerObj = (MutableLongState) timer;
            final Boolean showTrailKey = showTrail;
            final boolean trailChanged = composer.changed(showTrail);
            var effect = composer.rememberedValue();
            // The effect lambda is rebuilt when showTrail changes. LaunchedEffect, keyed on
            // showTrail, then restarts its coroutine, which calls MapHome.trail with the flag and
            // the timer state.
            if (trailChanged || effect == empty) {
                effect = (Function2) (scope, continuation) -> MapHome.trail(showTrail, timerObj, (kotlin.coroutines.Continuation) continuation);
                composer.updateRememberedValue(effect);
            }
            EffectsKt.LaunchedEffect(showTrailKey, (Function2) effect, composer, 0);
            final var elapsedSecs = timerObj.getLongValue() / 1000.0;
            final var canvasModifier = SizeKt.fillMaxSize(Modifier.Companion, 1.0F);

            // The non-short-circuit | makes every changed call run, so each input's slot is
            // updated even after an earlier one reports a change.
            final boolean inputsChanged = composer.changedInstance(camera) | composer.changed(theme) | composer.changedInstance(cameraState) | composer.changedInstance(screenPoints) | composer.changedInstance(userScreen) | composer.changedInstance(destScreen) | composer.changed(showTrail) | composer.changedInstance(mapStyle);
            final var previousElapsed = composer.rememberedValue();
            boolean elapsedChanged;
            // The last elapsed value is remembered as a Double. A new value, or a first pass with
            // no Double stored, is saved and forces a new drawer.
            if (previousElapsed instanceof Double && elapsedSecs == ((Number) previousElapsed).doubleValue()) {
                elapsedChanged = false;
            } else {
                composer.updateRememberedValue(elapsedSecs);
                elapsedChanged = true;
            }
            final boolean redraw = inputsChanged | elapsedChanged;
            var drawer = composer.rememberedValue();
            // A new OverlayDrawer is built from all current inputs whenever anything changed. The
            // fence orders its field writes before the drawer is published to the slot.
            if (redraw || drawer == empty) {
                final var lambda = new OverlayDrawer();
                drawer = lambda;
                lambda.camera = camera;
                lambda.theme = theme;
                lambda.cameraState = cameraState;
                lambda.points = screenPoints;
                lambda.userPoint = userScreen;
                lambda.selectedPoint = destScreen;
                lambda.showTrail = showTrail;
                lambda.mapStyle = mapStyle;
                lambda.elapsedSeconds = elapsedSecs;
                VarHandle.storeStoreFence();
                composer.updateRememberedValue(drawer);
            }
            CanvasKt.Canvas(canvasModifier, (Function1) drawer, composer, 6);

            // Labels are collected in priority order: selected marker, then user, then plain
            // markers. The overlap pass below keeps earlier labels, so this order decides which
            // label wins.
            final var labels = new ArrayList();
            if (selectedMarker != null && destScreen != null) {
                labels.add(new MarkerEntry(selectedMarker.id, selectedMarker.name, destScreen, showTrail ? MarkerKind.ACTIVE : MarkerKind.USER));
            }
            if (userCoord != null && userScreen != null) {
                // Separate replace groups keep the slot layout stable whether or not the user
                // label, with its stringResource call, is composed.
                composer.startReplaceGroup(1720705833);
                labels.add(new MarkerEntry("user", ComposeInterop.stringResource(R.string.you, composer), userScreen, MarkerKind.USER));
            } else {
                composer.startReplaceGroup(1802367451);
            }
            composer.endReplaceGroup();
            // Plain marker labels appear only at zoom 2.2 or more; when the default camera is
            // used, its zoom decides this.
            if (camera.zoom >= 2.2) {
                for (var item : screenPoints) {
                    final var entry = (Pair) item;
                    final var m = (SubscriptionServer) entry.getFirst();
                    labels.add(new MarkerEntry(m.id, m.name, (ScreenPoint) entry.getSecond(), MarkerKind.PASSIVE));
                }
            }

            final var shown = new ArrayList();
            final var scaledDensity = (Density) composer.consume(CompositionLocalsKt.getLocalDensity());
            final var labelW = MapHome.px(scaledDensity, 100.0f);
            final var labelH = MapHome.px(scaledDensity, 34.0f);
            final var allowed = new ArrayList();
            for (var item : labels) {
                final var s = ((MarkerEntry) item).position;
                // Labels whose anchor lies outside the canvas are dropped; edges count as inside,
                // so x equal to width is kept.
                if (!(s.x < 0) && !(s.x > width) && !(s.y < 0) && !(s.y > height)) {
                    boolean overlap = false;
                    if (!shown.isEmpty()) {
                        for (var other : shown) {
                            final var r = (ScreenPoint) other;
                            // Two labels collide only if both gaps are under the box size. With
                            // labelW 200 and labelH 68, anchors 150 apart horizontally and 10
                            // vertically collide, while anchors 250 apart do not.
                            if (Math.abs(r.x - s.x) < labelW && Math.abs(r.y - s.y) < labelH) {
                                overlap = true;
                                break;
                            }
                        }
                    }
                    if (!overlap) {
                        shown.add(s);
                        allowed.add(item);
                    }
                }
            }

            for (var item : allowed) {
                final var l = (MarkerEntry) item;
                final var s = l.position;
                final var k = l.kind;
                // Using the density field, the label x is kept at least 75 units from each edge;
                // the right edge wins when the canvas is narrower than 150 units. y sits 23 units
                // below the anchor, but no lower than 18 units above the bottom.
                final var labelX = Math.min(Math.max(s.x, MapHome.px(density, 75.0f)), width - MapHome.px(density, 75.0f));
                final var labelY = Math.min(MapHome.px(density, 23.0f) + l.position.y, height - MapHome.px(density, 18.0f));

                // The offset lambda is rebuilt only when x, y or the density change. The fence
                // orders its field writes before it is published.
                final boolean offsetChanged = composer.changed(labelX) | composer.changed(density) | composer.changed(labelY);
                var offsetLambda = composer.rememberedValue();
                if (offsetChanged || offsetLambda == empty) {
                    final var initializer = new LabelLambda();
                    offsetLambda = initializer;
                    initializer.x = labelX;
                    initializer.density = density;
                    initializer.y = labelY;
                    VarHandle.storeStoreFence();
                    composer.updateRememberedValue(offsetLambda);
                }
                final var boxModifier = MapHome.widthIn(OffsetKt.offset(Modifier.Companion, (Function1) offsetLambda), 0.0F, 140.0F);
                final var measurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.Companion.getTopStart(), false, composer, 0);
                final int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                final var localMap = composer.getCurrentCompositionLocalMap();
                final var materialized = ComposedModifierKt.materializeModifier(composer, boxModifier);
                final var constructor = ComposeUiNode.Companion.getConstructor();
                // A layout node is emitted by hand: a new node is created while inserting, and
                // otherwise the existing node is reused. Its measure policy, locals, key hash and
                // modifier are set before the label content and endNode.
                composer.startReusableNode();
                if (composer.getInserting()) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                ComposeInterop.set(composer, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
                ComposeInterop.set(composer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                final Integer hashKey = compositeKeyHash;
                ComposeInterop.set(composer, hashKey, ComposeUiNode.Companion.getSetCompositeKeyHash());
                ComposeInterop.set(composer, materialized, ComposeUiNode.Companion.getSetModifier());

                final var formatted = l.text;
                final var textStyle = MaterialTheme.INSTANCE.getTypography(composer, 0).getLabelMedium();
                final int ordinal = k.ordinal();
                long textColor;
                // Text color follows the kind's ordinal: 0 uses theme.primaryColor, 1 uses
                // theme.secondaryColor, and 2 uses the first MapHome color. Any other ordinal
                // calls noWhenBranchMatched and returns null, and each branch opens its own group.
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            composer.startReplaceGroup(-1325414386);
                            composer.endReplaceGroup();
                            MapHome.noWhenBranchMatched();
                            return null;
                        }
                        composer.startReplaceGroup(-1325408084);
                        textColor = MapHome.colors(composer)[0];
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(-1325410497);
                        composer.endReplaceGroup();
                        textColor = theme.secondaryColor;
                    }
                } else {
                    composer.startReplaceGroup(-1325412318);
                    composer.endReplaceGroup();
                    textColor = theme.primaryColor;
                }
                final var surfaceColor = MapHome.colors(composer)[1];
                // Passive labels get a background at 0.6 alpha, and all other kinds get 0.85, over
                // the second MapHome color.
                final var backgroundColor = ComposeInterop.withAlpha(k == MarkerKind.PASSIVE ? 0.6F : 0.85F, surfaceColor);
                final var shape = MapHome.LABEL_SHAPE;
                final var labelModifier = ComposeInterop.padding(MapHome.background(Modifier.Companion, backgroundColor, shape), 10.0f, 5.0f, 10.0f, 5.0f);

                MapHome.label(formatted, labelModifier, textColor, textStyle, composer);
                composer.endNode();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
