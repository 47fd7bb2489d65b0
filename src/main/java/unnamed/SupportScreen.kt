/*
 * Composes the support chat from the manager's state flow and a small set of remembered local
 * values: the draft text, the chosen attachment, its preview bitmap, a read-error flag and a
 * sending flag. A picked image is read off the main thread and kept twice, as a Base64 attachment
 * for sending and as a decoded bitmap for the preview. Send and retry both go through
 * SupportManager.send. The draft is cleared only when send returns normally. MessageRow,
 * MessageContentComposable and renderPart render one message, its text and each attachment.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyvato.vpx.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The support route's screen: the announcements, the thread (each message a MessageRow), and the
 * composer: a message field whose Send is enabled only for a non-blank text, and an image chosen
 * through the system picker, shown with its confirmation before it is sent with the message. Every
 * send goes through the support manager; while shown, the screen marks the chat visible, so a reply
 * posts no notification.
 */
@Composable
fun SupportScreen(support: SupportManager) {
    // The effect is keyed on the manager, so a different manager instance first clears the old
    // flag and then sets the new one.
    DisposableEffect(support) {
        support.visible.value = true
        onDispose { support.visible.value = false }
    }
    // The screen recomposes whenever the manager's state flow emits a new value.
    val state by support.state.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var text by remember { mutableStateOf("") }
    var image by remember { mutableStateOf<Attachment?>(null) }
    // The bitmap and the error flag are kept as State objects rather than delegated properties, so
    // the confirmation lambda below can hold them and read .value itself.
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    val imageError = remember { mutableStateOf(false) }
    // While this is true, both Attach and Send are disabled, so a second tap cannot start an
    // overlapping send.
    var sending by remember { mutableStateOf(false) }
    // A cancelled pick delivers a null uri and changes nothing.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) scope.launch {
            // PipeTask case 15: at most 24 MiB, decoded to at most 1,048,576 pixels.
            val read = runCatching {
                // The read runs on the IO dispatcher, and runCatching turns any exception it
                // throws, including a limit being exceeded, into null.
                withContext(Dispatchers.IO, PipeTask(context, uri, null, 15) as suspend CoroutineScope.() -> Pair<ByteArray, Bitmap>)
            }.getOrNull()
            // Error, preview and attachment are all set from the same result, so a failed read
            // also clears the previous image.
            imageError.value = read == null
            bitmap.value = read?.second
            image = read?.let {
                Attachment(uri.lastPathSegment ?: "image", context.contentResolver.getType(uri) ?: "image/*",
                    Base64.encodeToString(it.first, Base64.NO_WRAP))
            }
        }
    }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.support), style = MaterialTheme.typography.titleLarge)
        // weight(1f) gives the list all the height left over by the title and the composer, which
        // keeps the composer at the bottom of the screen.
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The "a:" and "m:" prefixes keep an announcement and a message with the same id from
            // colliding in the one LazyColumn.
            items(state.announcements, key = { "a:" + it.id }) { announcement ->
                // MessageBlockRenderer 0, 1 and 2: the title, the date and the body's markdown as text.
                val parts = remember(announcement) { (0..2).map { MessageBlockRenderer(it.toByte()).apply { block = announcement } } }
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        parts.forEach { ComposeInterop.fn<@Composable () -> Unit>(it)() }
                    }
                }
            }
            // Retry resends the message's own text and attachments as a new send.
            items(state.messages, key = { "m:" + it.id }) { message ->
                MessageRow(message) { scope.launch { support.send(message.text, message.attachments) } }
            }
        }
        // The chosen image with its confirmation, the message it goes with, or the read error.
        val confirmation = ComposeSwitchLambda(0).apply {
            captured1 = bitmap
            // The lambda is built again on every recomposition, so this captured String is always
            // the current draft.
            captured2 = text
            // This is true only when an image is loaded and the text is not blank. As derived
            // state it follows changes to both without needing a remember key.
            captured3 = remember { derivedStateOf { bitmap.value != null && text.isNotBlank() } }
            captured4 = imageError
        }
        ComposeInterop.fn<@Composable () -> Unit>(confirmation)()
        // Remove is offered both for a loaded image and after a failed read, and it resets all
        // three fields.
        if (image != null || imageError.value) {
            TextButton({ image = null; bitmap.value = null; imageError.value = false }) { Text(stringResource(R.string.remove_image)) }
        }
        OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.message)) })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton({ pick.launch("image/*") }, enabled = !sending) { Text(stringResource(R.string.attach_image)) }
            Button(
                onClick = {
                    sending = true
                    scope.launch {
                        try {
                            // The text is trimmed, and at most one attachment goes along; with
                            // none chosen, listOfNotNull yields an empty list.
                            support.send(text.trim(), listOfNotNull(image))
                            // These lines run only if send returns normally, so a send that throws
                            // leaves the draft and the image in place to try again.
                            text = ""
                            image = null
                            bitmap.value = null
                        } finally {
                            // The finally block re-enables the buttons whether send returned or
                            // threw.
                            sending = false
                        }
                    }
                },
                enabled = text.isNotBlank() && !sending,
            ) { Text(stringResource(R.string.send)) }
        }
    }
}

/** One message of the thread in its card; MessageStatusComposable(0) lays out its content. */
@Composable
fun MessageRow(message: ChatMessage, retry: () -> Unit) {
    val content = remember(message, retry) {
        MessageStatusComposable(0).apply { this.message = message; retryAction = retry }
    }
    Card(Modifier.fillMaxWidth()) { ComposeInterop.fn<@Composable () -> Unit>(content)() }
}

/** The retry button's label. */
@JvmField
val RetryLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.retry)) }

/** A message's text (kind 1), as the row's selectable content. */
class MessageContentComposable(val kind: Byte) : Function2<Composer, Int, Unit> {
    /**
     * The owner must set this before the composable runs, because reading a lateinit property
     * before it is set throws.
     */
    lateinit var message: ChatMessage

    private val content: @Composable () -> Unit = { Text(message.text) }

    /**
     * This forwards to the stored content with the composer and the change flags that bodyFlags
     * computes from them.
     */
    override fun invoke(composer: Composer, changed: Int) =
        ComposeInterop.fn<Function2<Composer, Int, Unit>>(content)(composer, ComposeInterop.bodyFlags(composer, changed))
}

object ChildRunner {
    /** One attachment of a message: an image shows itself, any other file its name. */
    @JvmStatic
    @Composable
    fun renderPart(part: Attachment) {
        // The decode is remembered per attachment, so the Base64 and bitmap work runs once rather
        // than on every recomposition.
        val bitmap = remember(part) {
            if (part.mimeType.startsWith("image/")) {
                // Malformed Base64 yields null here, and BitmapFactory also returns null for bytes
                // it cannot decode, so both cases fall back to showing the name.
                runCatching { Base64.decode(part.data, Base64.DEFAULT) }.getOrNull()
                    ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            } else {
                null
            }
        }
        // The image's height is capped at 240dp, and the attachment's name serves as its content
        // description.
        if (bitmap != null) Image(bitmap.asImageBitmap(), part.name, Modifier.heightIn(max = 240.dp)) else Text(part.name)
    }
}

