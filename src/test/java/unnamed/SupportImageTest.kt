/*
 * Runs the support chat's image read in a Robolectric application. A readable image must come back
 * as its file's unchanged bytes plus a bitmap scaled down to about a megapixel, and an empty file
 * must be refused with IllegalArgumentException.
 */
package unnamed

import android.graphics.Bitmap
import android.net.Uri
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The support chat's image read (PipeTask case 15), as the screen's picker runs it. */
@RunWith(RobolectricTestRunner::class)
class SupportImageTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun read(file: File) = runBlocking {
        // PipeTask is cast to the suspend block type withContext takes, so it runs on
        // Dispatchers.IO while runBlocking holds the test thread until the pair returns.
        withContext(Dispatchers.IO, PipeTask(context, Uri.fromFile(file), null, 15) as suspend CoroutineScope.() -> Pair<ByteArray, Bitmap>)
    }

    @Test
    fun aLargeImageIsDecodedToAtMostAMegapixelAndAnEmptyOneIsRefused() {
        val file = File(context.cacheDir, "big.png")
        ImageIO.write(BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", file)
        val (bytes, bitmap) = read(file)
        assertArrayEquals(file.readBytes(), bytes)
        // The 2000×1000 source has 2,000,000 pixels, so the result must land between 1,000,000 and
        // 1,048,576; the message shows its size on failure.
        assertTrue("${bitmap.width}x${bitmap.height}", bitmap.width * bitmap.height in 1_000_000..1_048_576)
        val empty = File(context.cacheDir, "empty.png").apply { writeBytes(ByteArray(0)) }
        assertThrows(IllegalArgumentException::class.java) { read(empty) }
    }
}
