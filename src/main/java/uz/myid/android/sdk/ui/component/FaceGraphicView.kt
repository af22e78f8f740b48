package uz.myid.android.sdk.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.input.CameraMaskView
import app.input.FaceCaptureCallback
import app.input.FaceOverlayFactory
import com.google.mlkit.vision.face.Face
import config.AppConfig
import java.util.Timer
import kotlin.math.abs
import kotlinx.coroutines.Job

/**
 * The face frame over the camera preview: a mask with the circle or ellipse cut out and its
 * outline. FaceActionHandler drives the hold-still countdown through [timer], [job] and
 * [attemptCount], and the hints and the capture go to [cameraListener].
 */
class FaceGraphicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    internal val outline = FaceOverlayFactory(this).invoke()
    var cameraListener: FaceCaptureCallback? = null
        private set
    var timer: Timer? = null
    var timerRunning = false
    var job: Job? = null
    var attemptCount = 0

    init {
        addView(CameraMaskView(context).apply { layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) })
        addView(outline)
    }

    fun setCameraListener(listener: FaceCaptureCallback) {
        cameraListener = listener
    }

    fun isHeadStraight(face: Face): Boolean = abs(face.headEulerAngleY) < 12f && abs(face.headEulerAngleZ) < 12f

    fun isLeftEyeOpen(face: Face): Boolean = (face.leftEyeOpenProbability ?: 0f) > 0.5f

    fun isRightEyeOpen(face: Face): Boolean = (face.rightEyeOpenProbability ?: 0f) > 0.5f

    /** Shows [message] (or the place-your-face hint) and colours the outline by [success]. */
    fun showStatus(message: String?, success: Boolean) {
        post {
            outline.succeeded = success
            cameraListener?.showFaceHint(
                message ?: when (AppConfig.localeSource.language) {
                    "en" -> "Place your face in the frame"
                    "ru" -> "Поместите лицо в рамку"
                    else -> "Yuzingizni ramkaga joylashtiring"
                },
                if (success) 1 else 0
            )
        }
    }

    /** Stops the countdown and resets the outline, when the face is lost or the photo is taken. */
    fun clearFace(face: Face?, detected: Boolean) {
        timer?.cancel()
        timer = null
        job?.cancel()
        timerRunning = false
        attemptCount = 0
        outline.succeeded = detected
    }
}
