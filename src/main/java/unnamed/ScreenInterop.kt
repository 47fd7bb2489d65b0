package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

/**
 * Compose calls that the decompiled screens of the locations, support and logs routes make from
 * Java: composables with default arguments, given here with the arguments the screens pass.
 */
object ScreenInterop {
    /** material3 Text in the given style (null: the current text style). */
    @JvmStatic
    @Composable
    fun text(text: String, style: TextStyle?) = Text(text, style = style ?: LocalTextStyle.current)

    /** material3 Text in a colour (packed), font family and style. */
    @JvmStatic
    @Composable
    fun text(text: String, color: Long, fontFamily: FontFamily?, style: TextStyle?) =
        Text(text, color = Color(color.toULong()), fontFamily = fontFamily, style = style ?: LocalTextStyle.current)

    /** material3 Text in a weight (null: the style's), cut with an ellipsis after maxLines. */
    @JvmStatic
    @Composable
    fun text(text: String, fontWeight: FontWeight?, maxLines: Int) =
        Text(text, fontWeight = fontWeight, overflow = TextOverflow.Ellipsis, maxLines = maxLines)

    @JvmStatic
    @Composable
    fun selectionContainer(content: Any) = SelectionContainer(content = ComposeInterop.fn<@Composable () -> Unit>(content))

    /** material3 TextButton; content is a composable RowScope lambda. */
    @JvmStatic
    @Composable
    fun textButton(onClick: () -> Unit, content: Any) =
        TextButton(onClick, content = ComposeInterop.fn<@Composable RowScope.() -> Unit>(content))
}
