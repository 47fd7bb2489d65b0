package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/**
 * Compose calls that the decompiled screens of the locations, support and logs routes make from
 * Java: those whose real names are mangled (value-class parameters) and the composables with
 * default arguments, given here with the arguments the screens pass.
 */
object ScreenInterop {
    /** Updater.set on the current node: sets the value when inserting or when it changed. */
    @JvmStatic
    fun <N, T> set(composer: Composer, value: T, block: N.(T) -> Unit) = Updater<N>(composer).set(value, block)

    @JvmStatic
    fun padding(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)

    @JvmStatic
    fun spacedBy(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

    /** material3 Text in the given style (null: the current text style). */
    @JvmStatic
    @Composable
    fun text(text: String, style: TextStyle?) = Text(text, style = style ?: LocalTextStyle.current)

    @JvmStatic
    @Composable
    fun selectionContainer(content: Any) = SelectionContainer(content = ComposeInterop.fn<@Composable () -> Unit>(content))

    /** material3 TextButton; content is a composable RowScope lambda. */
    @JvmStatic
    @Composable
    fun textButton(onClick: () -> Unit, content: Any) =
        TextButton(onClick, content = ComposeInterop.fn<@Composable RowScope.() -> Unit>(content))
}
