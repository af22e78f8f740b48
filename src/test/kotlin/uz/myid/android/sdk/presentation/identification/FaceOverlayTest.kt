/*
 * Checks how FaceGraphicView's outline judges face size and pose on a fixed 400x400 overlay, and
 * that the capture countdown stops when the pose breaks. overlay lays out the view and records the
 * hints and photo calls sent to its listener. It returns a check that runs checkFacePosition with
 * a new FaceActionHandler for each frame.
 */
package uz.myid.android.sdk.presentation.identification

import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.view.View
import app.input.FaceActionHandler
import app.input.FaceCaptureCallback
import com.google.mlkit.vision.face.Face
import config.AppConfig
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.ui.component.FaceGraphicView

@RunWith(RobolectricTestRunner::class)
class FaceOverlayTest {

    private val hints = mutableListOf<Pair<String, Int>>()
    private var photos = 0

    /** Checks a face with [box] and head [turn] (eyes open) on a 400x400 overlay. */
    private fun overlay(): (RectF, Float) -> Unit {
        AppConfig.validate(MyIdConfig(locale = Locale.ENGLISH))
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val view = FaceGraphicView(activity)
        activity.setContentView(view, android.view.ViewGroup.LayoutParams(400, 400))
        // Measuring and laying out by hand gives the view its 400x400 size before the first check.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 400)
        view.setCameraListener(object : FaceCaptureCallback {
            override fun takePhoto() { photos++ }
            override fun showFaceDetected() = Unit
            override fun showFaceHint(message: String, iconVisibility: Int) { hints += message to iconVisibility }
        })
        return { box, turn -> view.outline.checkFacePosition(box, 1, FaceActionHandler(view, Face(Rect(), turn, 0f, 1f, 1f))) }
    }

    @Test
    fun overlayJudgesSizeAndPoseOfTheFace() {
        val check = overlay()
        // A 40x40 box spans a tenth of the overlay's width, so it draws Come closer, while the
        // large box is well sized but turned 30 degrees.
        check(RectF(180f, 180f, 220f, 220f), 0f)
        check(RectF(60f, 40f, 340f, 360f), 30f)
        // showStatus posts its work, so the hints appear only after the main looper runs, and each
        // carries 0 because both checks failed.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Come closer" to 0, "Keep your head straight" to 0), hints)
    }

    @Test
    fun countdownStopsWhenTheFaceTurnsAwayBeforeItEnds() {
        val check = overlay()
        check(RectF(60f, 40f, 340f, 360f), 0f)
        check(RectF(60f, 40f, 340f, 360f), 30f)
        // Lets any pending timer or posted work run for 2.5 seconds before the photos are counted.
        repeat(25) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(0, photos)
    }
}
