package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Stand-in for the device's camera, which the host has not: the scanner's frames come from the
 * image file named by -Dvpx.camera.image (a PNG or JPEG, decoded by the platform), one frame per
 * call while the file can be read; without it the camera shows nothing.
 */
object CameraStandIn {
    @JvmStatic
    fun frame(): Bitmap? = System.getProperty("vpx.camera.image")?.let { BitmapFactory.decodeFile(it) }
}
