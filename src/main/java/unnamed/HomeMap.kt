package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.roundToInt
import kotlin.math.tan

/*
 * The map home's parts that no source file holds, written from their calls in
 * ComposeUtils2.ConnectionScreen and MapOverlayContent: the card over the map, the map (a plain
 * placeholder: a solid backdrop with the locations as dots, no tiles), its projection and labels.
 */

/** The map's camera state; the placeholder map keeps none. */
class BoxState

/** A map camera: the centre in Mercator units (0..1 both ways) and the zoom (1 shows the whole width). */
class CameraPosition(@JvmField val x: Double, @JvmField val y: Double, @JvmField val zoom: Double)

/** A point in Mercator units. */
class MercatorPoint(@JvmField val x: Double, @JvmField val y: Double)

/** A point on the canvas, in pixels. */
class ScreenPoint(@JvmField val x: Float, @JvmField val y: Float)

/** The two label colours of the map. */
class ThemeState(@JvmField val primaryColor: Long, @JvmField val secondaryColor: Long)

/** The placeholder map's colours: the backdrop and the locations' dots. */
class MapStyle(@JvmField val background: Long, @JvmField val dot: Long)

enum class MarkerKind { ACTIVE, USER, PASSIVE }

/** A label to place: its id, text, point and kind. */
class MarkerEntry(@JvmField val id: String?, @JvmField val text: String?, @JvmField val position: ScreenPoint, @JvmField val kind: MarkerKind)

object MapUtils {
    @JvmField val DEFAULT_CAMERA = CameraPosition(0.5, 0.5, 1.0)

    @JvmStatic
    fun toMercator(lat: Double, lng: Double): MercatorPoint {
        val clamped = lat.coerceIn(-85.0, 85.0) * PI / 180.0
        return MercatorPoint((lng + 180.0) / 360.0, 0.5 - ln(tan(PI / 4 + clamped / 2)) / (2 * PI))
    }

    /** The canvas point of a Mercator point, the camera's centre at the canvas's centre; x wraps the shorter way. */
    @JvmStatic
    fun toScreen(point: MercatorPoint, camera: CameraPosition, width: Float, height: Float): ScreenPoint {
        var dx = point.x - camera.x
        if (dx > 0.5) dx -= 1.0
        if (dx < -0.5) dx += 1.0
        val scale = camera.zoom * width
        return ScreenPoint((dx * scale + width / 2).toFloat(), ((point.y - camera.y) * scale + height / 2).toFloat())
    }
}

/** Draws the placeholder map: the backdrop, a dot per location, the selected and the user's points. */
class OverlayDrawer : (DrawScope) -> Unit {
    @JvmField var camera: CameraPosition? = null
    @JvmField var theme: ThemeState? = null
    @JvmField var cameraState: BoxState? = null
    @JvmField var points: List<*> = emptyList<Any>()
    @JvmField var userPoint: ScreenPoint? = null
    @JvmField var selectedPoint: ScreenPoint? = null
    @JvmField var showTrail = false
    @JvmField var mapStyle: MapStyle? = null
    @JvmField var elapsedSeconds = 0.0

    override fun invoke(scope: DrawScope): Unit = with(scope) {
        val style = mapStyle!!
        drawRect(Color(style.background.toULong()))
        for (point in points) {
            val s = (point as Pair<*, *>).second as ScreenPoint
            drawCircle(Color(style.dot.toULong()), 3.dp.toPx(), Offset(s.x, s.y))
        }
        userPoint?.let { drawCircle(Color(theme!!.secondaryColor.toULong()), 6.dp.toPx(), Offset(it.x, it.y)) }
        selectedPoint?.let {
            drawCircle(Color(theme!!.primaryColor.toULong()), 6.dp.toPx(), Offset(it.x, it.y))
            // While the tunnel is up or coming up, a ring around the location (its size by the timer's second).
            if (showTrail) {
                val phase = (elapsedSeconds % 1.0).toFloat()
                drawCircle(Color(theme!!.primaryColor.toULong()).copy(alpha = 1f - phase), (6 + 18 * phase).dp.toPx(), Offset(it.x, it.y), style = androidx.compose.ui.graphics.drawscope.Stroke(2.dp.toPx()))
            }
        }
    }
}

/** A label's offset: centred on x (the label is at most 140 dp wide), at y. */
class LabelLambda : (Density) -> IntOffset {
    @JvmField var x = 0f
    @JvmField var density: Density? = null
    @JvmField var y = 0f

    override fun invoke(scope: Density): IntOffset = IntOffset((x - with(scope) { 70.dp.toPx() }).roundToInt(), y.roundToInt())
}

/** The card over the map: the status message, the setup hint, the location lookup's error and the home panel. */
class ConnectionScreenContent : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    @JvmField var permissionsViewModel: MeasurementController? = null
    @JvmField var statusMessage: String? = null
    @JvmField var setupHint: String? = null
    @JvmField var onConnect: ResultSupplier? = null
    @JvmField var onDisconnect: ResultSupplier? = null
    @JvmField var service: TunnelController? = null
    @JvmField var uiState: State<*>? = null
    @JvmField var onBack: ResultSupplier? = null
    @JvmField var boxState: State<*>? = null
    @JvmField var locationFix: State<*>? = null
    @JvmField var locationOff: State<*>? = null
    @JvmField var locationError: State<*>? = null

    private val content: @Composable BoxWithConstraintsScope.() -> Unit = {
        val panel = remember {
            ConnectionScreen().apply {
                navigator = permissionsViewModel
                viewModel = service
                viewModelHolder = RefreshParams()
                subscriptionFlow = mutableStateOf(null)
                selectedFlow = mutableStateOf(null)
                loadingFlow = mutableStateOf(false)
                errorFlow = mutableStateOf(null)
            }
        }
        val state = uiState!!.value as VpnUiState
        panel.onConnect = onConnect
        panel.onDisconnect = onDisconnect
        panel.onBack = onBack
        panel.onRefresh = onBack
        panel.stateFlow = uiState
        panel.serverName = state.selectedServerName
        panel.serverAddress = state.detectedExitAddress
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            statusMessage?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            setupHint?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            (locationError!!.value as String?)?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            panel.invoke(ContentInsets(0f), currentComposer, 0)
        }
    }

    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) =
        ComposeInterop.fn<Function3<BoxWithConstraintsScope, Composer, Int, Unit>>(content)(scope, composer, ComposeInterop.bodyFlags(composer, changed))
}

/** The map home's calls into Compose that Java cannot make (mangled names, defaults). */
object MapHome {
    @JvmField val BLACK = Color.Black.value.toLong()
    @JvmField val WHITE = Color.White.value.toLong()
    @JvmField val TRANSPARENT = Color.Transparent.value.toLong()

    @JvmStatic
    fun background(modifier: Modifier, color: Long, shape: androidx.compose.ui.graphics.Shape): Modifier = modifier.background(Color(color.toULong()), shape)

    @JvmStatic
    fun background(modifier: Modifier, brush: Brush): Modifier = modifier.background(brush)

    /** A linear gradient over the colour stops, from start to end (packed Offsets). */
    @JvmStatic
    fun linearGradient(colors: List<Long>, offsets: List<Float>, start: Long, end: Long): Brush =
        Brush.linearGradient(*Array(colors.size) { offsets[it] to Color(colors[it].toULong()) }, start = Offset(start), end = Offset(end))

    @JvmStatic
    fun widthIn(modifier: Modifier, min: Float, max: Float): Modifier = modifier.widthIn(min.dp, max.dp)

    @JvmStatic
    fun px(density: Density, dp: Float): Float = with(density) { dp.dp.toPx() }

    @JvmStatic
    fun widthPx(scope: BoxWithConstraintsScope, density: Density): Float = with(density) { scope.maxWidth.toPx() }

    @JvmStatic
    fun heightPx(scope: BoxWithConstraintsScope, density: Density): Float = with(density) { scope.maxHeight.toPx() }

    @JvmStatic
    fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()

    private val colorsOf: @Composable () -> LongArray =
        { MaterialTheme.colorScheme.let { longArrayOf(it.onSurface.value.toLong(), it.surface.value.toLong(), it.primary.value.toLong(), it.tertiary.value.toLong(), it.surfaceVariant.value.toLong(), it.outline.value.toLong()) } }

    /** The colour scheme's onSurface, surface, primary, tertiary, surfaceVariant and outline, packed. */
    @JvmStatic
    fun colors(composer: Composer): LongArray = ComposeInterop.fn<(Composer, Int) -> LongArray>(colorsOf)(composer, 0)

    @JvmField val LABEL_SHAPE = RoundedCornerShape(50)

    private val labelText: @Composable (String?, Modifier, Long, TextStyle) -> Unit = { text, modifier, color, style ->
        Text(text.orEmpty(), modifier, Color(color.toULong()), maxLines = 1, overflow = TextOverflow.Ellipsis, style = style)
    }

    /** A map label: one line, ellipsized. */
    @JvmStatic
    fun label(text: String?, modifier: Modifier, color: Long, style: TextStyle, composer: Composer) =
        ComposeInterop.fn<(String?, Modifier, Long, TextStyle, Composer, Int) -> Unit>(labelText)(text, modifier, color, style, composer, 0)

    /**
     * When the trail shows, the timer takes the next frame's time. Chosen here: once, not on every
     * frame (a frame loop never lets a paused test looper go idle), so the ring stands still.
     */
    @JvmStatic
    suspend fun trail(showTrail: Boolean, timer: MutableLongState) {
        if (showTrail) withFrameMillis { timer.longValue = it }
    }

    private val map: @Composable (SubscriptionServer?, List<*>, LatLng?, Boolean, Boolean, BoxState, Modifier) -> Unit =
        { selected, regions, fix, hasFix, busy, boxState, modifier ->
            val colors = colors(currentComposer)
            BoxWithConstraints(modifier) {
                val overlay = MapOverlayContent()
                overlay.density = LocalDensity.current
                overlay.selectedMarker = selected
                overlay.userLocation = fix
                overlay.markers = regions
                overlay.showTrail = busy
                overlay.theme = ThemeState(colors[2], colors[3])
                overlay.cameraState = boxState
                overlay.mapStyle = MapStyle(colors[4], colors[5])
                overlay.locationEnabled = hasFix
                overlay.invoke(this, currentComposer, 0)
            }
        }

    /** The location map: the placeholder map with the locations, the selected one and the user's. */
    @JvmStatic
    fun locationMap(selected: SubscriptionServer?, regions: List<*>, fix: LatLng?, hasFix: Boolean, busy: Boolean, boxState: BoxState, modifier: Modifier, composer: Composer, changed: Int) =
        ComposeInterop.fn<(SubscriptionServer?, List<*>, LatLng?, Boolean, Boolean, BoxState, Modifier, Composer, Int) -> Unit>(map)(selected, regions, fix, hasFix, busy, boxState, modifier, composer, 0)
}
