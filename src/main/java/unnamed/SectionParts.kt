package unnamed

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * What ComposableLambdaImpl's bodies call that Java cannot (dp values are a value class): the
 * side panel's width, its animation and the divider beside it.
 */
object SectionParts {
    @JvmStatic
    fun maxWidth(scope: BoxWithConstraintsScope): Float = scope.maxWidth.value

    @JvmStatic
    fun width(modifier: Modifier, width: Float): Modifier = modifier.width(width.dp)

    private val animate: @Composable (Float) -> State<Float> = { target ->
        val dp = animateDpAsState(target.dp, label = "width")
        remember(dp) { derivedStateOf { dp.value.value } }
    }

    /** The width in dp, animated toward target. */
    @JvmStatic
    fun animateWidth(target: Float, composer: Composer, changed: Int): State<Float> =
        ComposeInterop.fn<(Float, Composer, Int) -> State<Float>>(animate)(target, composer, changed)

    private val divider: @Composable () -> Unit = { VerticalDivider() }

    @JvmStatic
    fun verticalDivider(composer: Composer, changed: Int) = ComposeInterop.fn<(Composer, Int) -> Unit>(divider)(composer, changed)
}
