package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import kotlinx.coroutines.flow.Flow

/**
 * Calls into Compose that the decompiled screens make with an explicit composer. Java cannot name
 * the mangled functions (value-class parameters), and plain code cannot call a composable, so each
 * call goes through a composable lambda invoked with the caller's composer.
 */
object ComposeInterop {
    /** An unchecked cast: Kotlin's checked cast to a function type counts a composable lambda's arity wrong. */
    @Suppress("UNCHECKED_CAST")
    fun <F> fn(f: Any): F = f as F

    /**
     * The flags a written lambda class hands its composable body. The body reads the object's
     * fields, and the remembered lambda that holds the object gets a new one with new fields while
     * its caller may pass "unchanged": the body's own restart group would then skip them. So it
     * runs whenever the caller's group runs, as a compiled lambda's body would.
     */
    @JvmStatic
    fun bodyFlags(composer: Composer, changed: Int): Int = if (composer.skipping) changed else changed or 1

    private val rememberLambda: @Composable (Int, Any) -> Any = { key, block -> rememberComposableLambda(key, true, block) }

    /** rememberComposableLambda: the block, a Function of its parameters, the composer and the flags. */
    @JvmStatic
    fun lambda(key: Int, block: Any, composer: Composer): Any =
        fn<(Int, Any, Composer, Int) -> Any>(rememberLambda)(key, block, composer, 0)

    private val painter: @Composable (Int) -> Painter = { painterResource(it) }

    @JvmStatic
    fun painterResource(id: Int, composer: Composer): Painter = fn<(Int, Composer, Int) -> Painter>(painter)(id, composer, 0)

    private val string: @Composable (Int, Array<out Any>) -> String =
        { id, args -> if (args.isEmpty()) stringResource(id) else stringResource(id, *args) }

    @JvmStatic
    fun stringResource(id: Int, composer: Composer, vararg args: Any): String =
        fn<(Int, Array<out Any>, Composer, Int) -> String>(string)(id, args, composer, 0)

    private val icon: @Composable (Painter, String?, Modifier) -> Unit = { p, d, m -> Icon(p, d, m) }

    @JvmStatic
    fun icon(painter: Painter, description: String?, modifier: Modifier?, composer: Composer) =
        fn<(Painter, String?, Modifier, Composer, Int) -> Unit>(icon)(painter, description, modifier ?: Modifier, composer, 0)

    private val badge: @Composable (Modifier, Any?) -> Unit =
        { m, content -> Badge(m, content = content?.let { fn<@Composable RowScope.() -> Unit>(it) }) }

    /** material3 Badge; content is a composable RowScope lambda or null for a dot. */
    @JvmStatic
    fun badge(modifier: Modifier?, content: Any?, composer: Composer) =
        fn<(Modifier, Any?, Composer, Int) -> Unit>(badge)(modifier ?: Modifier, content, composer, 0)

    private val badgedBox: @Composable (Any, Any) -> Unit =
        { b, content -> BadgedBox(badge = fn(b), content = fn(content)) }

    @JvmStatic
    fun badgedBox(badge: Any, content: Any, composer: Composer) =
        fn<(Any, Any, Composer, Int) -> Unit>(badgedBox)(badge, content, composer, 0)

    private val scaffold: @Composable (Long, Any?, Any) -> Unit = { color, topBar, content ->
        Scaffold(topBar = topBar?.let { fn(it) } ?: {}, containerColor = Color(color.toULong()), content = fn(content))
    }

    /** material3 Scaffold; content takes the inner PaddingValues. */
    @JvmStatic
    fun scaffold(containerColor: Long, topBar: Any?, content: Any, composer: Composer) =
        fn<(Long, Any?, Any, Composer, Int) -> Unit>(scaffold)(containerColor, topBar, content, composer, 0)

    private val navigationBar: @Composable (Any) -> Unit = { content -> NavigationBar(content = fn(content)) }

    @JvmStatic
    fun navigationBar(content: Any, composer: Composer) = fn<(Any, Composer, Int) -> Unit>(navigationBar)(content, composer, 0)

    private val colors: @Composable () -> ColorScheme = { MaterialTheme.colorScheme }

    @JvmStatic
    fun colorScheme(composer: Composer): ColorScheme = fn<(Composer, Int) -> ColorScheme>(colors)(composer, 0)

    private val collect: @Composable (Flow<Any?>, Any?) -> State<Any?> = { flow, initial -> flow.collectAsState(initial) }

    @JvmStatic
    fun collectAsState(flow: Flow<Any?>, initial: Any?, composer: Composer): State<Any?> =
        fn<(Flow<Any?>, Any?, Composer, Int) -> State<Any?>>(collect)(flow, initial, composer, 0)

    /** stringResource inside its own replace group, as the compiler lays out a conditional read. */
    @JvmStatic
    fun stringResourceInGroup(key: Int, id: Int, composer: Composer): String {
        composer.startReplaceGroup(key)
        val text = stringResource(id, composer)
        composer.endReplaceGroup()
        return text
    }

    /** Adds a destination whose content is a composable (AnimatedContentScope, NavBackStackEntry) lambda. */
    @JvmStatic
    fun composable(builder: NavGraphBuilder, route: String, content: Any) =
        builder.composable(route, content = fn<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(content))

    /** The same, entering with a fade and a scale from the given fraction. */
    @JvmStatic
    fun composable(builder: NavGraphBuilder, route: String, scale: Float, content: Any) =
        builder.composable(
            route,
            enterTransition = { fadeIn() + scaleIn(initialScale = scale) },
            exitTransition = { fadeOut() },
            content = fn<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(content),
        )

    /** Updater.set: applies the value to the node when inserting or when it changed. */
    @JvmStatic
    fun <T> set(composer: Composer, value: T, block: Any) {
        if (composer.inserting || composer.rememberedValue() != value) {
            composer.updateRememberedValue(value)
            composer.apply(value, fn<Any?.(T) -> Unit>(block))
        }
    }

    @JvmStatic
    fun padding(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float): Modifier =
        modifier.padding(start.dp, top.dp, end.dp, bottom.dp)

    @JvmStatic
    fun spacedBy(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

    private val scroll: @Composable (Modifier) -> Modifier = { it.verticalScroll(rememberScrollState()) }

    /** The modifier scrolling vertically, with a remembered scroll state. */
    @JvmStatic
    fun verticalScroll(modifier: Modifier, composer: Composer): Modifier = fn<(Modifier, Composer, Int) -> Modifier>(scroll)(modifier, composer, 0)

    private val localContext: @Composable () -> Context = { LocalContext.current }

    @JvmStatic
    fun context(composer: Composer): Context = fn<(Composer, Int) -> Context>(localContext)(composer, 0)

    private val surface: @Composable (Shape, Long) -> Unit = { shape, color -> Surface(shape = shape, color = Color(color.toULong())) {} }

    /** An empty material3 Surface of the shape and colour. */
    @JvmStatic
    fun surface(shape: Shape, color: Long, composer: Composer) = fn<(Shape, Long, Composer, Int) -> Unit>(surface)(shape, color, composer, 0)

    /** The packed colour with the alpha replaced. */
    @JvmStatic
    fun withAlpha(alpha: Float, color: Long): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()
}
