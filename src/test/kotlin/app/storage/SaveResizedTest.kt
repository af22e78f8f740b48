/*
 * Checks that saveResized shrinks a stored photo to fit the capture size and keeps the source
 * file, reading only the output's bounds.
 */
package app.storage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size
import org.robolectric.RuntimeEnvironment
import app.camera.ResizeLambda
import config.AppConfig
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uz.myid.android.sdk.capture.MyIdConfig

@RunWith(RobolectricTestRunner::class)
class SaveResizedTest {

    @Test
    fun photoIsScaledIntoTheCaptureSizeAndStored() {
        val context = RuntimeEnvironment.getApplication()
        // Configures JPEG output before the save runs.
        AppConfig.validate(MyIdConfig(compressFormat = Bitmap.CompressFormat.JPEG))
        val photo = File(context.filesDir, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }

        val resized = context.saveResized(photo, ResizeLambda(Size(720, 1280)))

        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(resized.path, bounds)
        // The 1600x1200 source is scaled by 0.45, since 720/1600 is smaller than 1280/1200, which
        // gives 720x540 and keeps the 4:3 shape.
        assertEquals(720 to 540, bounds.outWidth to bounds.outHeight)
        assertTrue(photo.exists())
    }
}
