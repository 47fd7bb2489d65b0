package unnamed

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp

/**
 * The settings screens' building blocks, as the decompiled screens call them: rows, buttons, a
 * progress bar and a text field. Java calls each with the composer, the changed flags and, where
 * parameters have defaults, the defaults mask appended.
 */
object Arrays2 {
    /** A labelled indeterminate progress bar (an import or refresh running). */
    @JvmStatic
    @Composable
    fun loadingBar(label: String) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(label)
            LinearProgressIndicator(Modifier.fillMaxWidth().padding(top = 8.dp))
        }
    }

    /** A row that shows only its label and a running progress bar. */
    @JvmStatic
    @Composable
    fun progressRow(label: String) = loadingBar(label)

    @JvmStatic
    @Composable
    fun actionButton(label: String, modifier: Modifier? = null, icon: Any? = null, trailing: Any? = null, enabled: Boolean = true, onClick: () -> Unit = {}) {
        Button(onClick, (modifier ?: Modifier).fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), enabled) { Text(label) }
    }

    /** A tappable row: a title with an optional subtitle. */
    @JvmStatic
    @Composable
    fun actionRow(title: String, subtitle: String? = null, icon: Any? = null, modifier: Modifier? = null, enabled: Boolean = true, onClick: () -> Unit = {}) {
        Column((modifier ?: Modifier).fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.bodyLarge)
            if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodyMedium)
        }
    }

    /** A label with its value on one row. */
    @JvmStatic
    @Composable
    fun labeledRow(label: String, value: String, emphasized: Boolean = false) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text(label, Modifier.weight(1f))
            Text(value)
        }
    }

    /** A determinate progress bar for a fraction from 0 to 1. */
    @JvmStatic
    @Composable
    fun progress(fraction: Float) {
        LinearProgressIndicator({ fraction }, Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp))
    }

    /** A labelled radio button; the whole row selects it. */
    @JvmStatic
    @Composable
    fun radioRow(label: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
        Row(
            Modifier.fillMaxWidth().selectable(selected, enabled, onClick = onClick).padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioButton(selected, null, enabled = enabled)
            Text(label)
        }
    }

    /** A labelled switch row. */
    @JvmStatic
    @Composable
    fun switchRow(label: String, checked: Boolean, enabled: Boolean, onChange: (Boolean) -> Unit) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
            Text(label, Modifier.weight(1f).padding(top = 12.dp))
            Switch(checked, onChange, enabled = enabled)
        }
    }

    @JvmStatic
    @Composable
    fun image(bitmap: Bitmap, description: String?, height: Float) {
        Image(bitmap.asImageBitmap(), description, Modifier.height(height.dp))
    }

    @JvmStatic
    @Composable
    fun divider() = HorizontalDivider()

    /** A column with the given spacing (dp) between its children. */
    @JvmStatic
    @Composable
    fun column(spacing: Float, content: @Composable () -> Unit) {
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(spacing.dp)) { content() }
    }

    /** A plain text; a colour of 0 takes the default. */
    @JvmStatic
    @Composable
    fun text(value: String, color: Long = 0L) {
        Text(value, color = if (color == 0L) Color.Unspecified else Color(color.toULong()))
    }

    /** A section: an optional title and hint above its content. */
    @JvmStatic
    @Composable
    fun section(title: String? = null, hint: String? = null, content: @Composable () -> Unit) {
        Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            if (title != null) Text(title, Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.titleSmall)
            if (hint != null) Text(hint, Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.bodySmall)
            content()
        }
    }

    /** A screen's scrolling column with its title on top. */
    @JvmStatic
    @Composable
    fun screen(title: String, content: @Composable () -> Unit) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            Text(title, Modifier.padding(16.dp), style = MaterialTheme.typography.titleLarge)
            content()
        }
    }
}

object TextFields {
    /** An outlined single-line text field; the error, when given, shows below it. */
    @JvmStatic
    @Composable
    fun textField(value: String, onValueChange: (String) -> Unit, enabled: Boolean, label: String?, error: String?) {
        OutlinedTextField(
            value, onValueChange, Modifier.fillMaxWidth().padding(16.dp), enabled = enabled, singleLine = true,
            label = label?.let { { Text(it) } }, isError = error != null,
            supportingText = error?.let { { Text(it) } },
        )
    }
}
