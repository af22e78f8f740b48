/*
 * Runs ML Kit face detection on each camera frame and gives the first face to the overlay's
 * outline. The outline checks its position using the box mapped into overlay pixels and the
 * frame's face count. A frame without a face clears the overlay's face and status. release sets
 * closed, cancels the executor and closes the detector.
 */
package app.input

import android.content.Context
import android.graphics.RectF
import app.camera.BaseImageAnalyzer
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import uz.myid.android.sdk.ui.component.FaceGraphicView

/** Finds the face in each camera frame and has the overlay judge its place, size, pose and eyes. */
class FaceAnalyzer(context: Context, private val graphicView: FaceGraphicView) : BaseImageAnalyzer(context) {

    /**
     * Classification mode ALL makes each Face carry eye-open and smiling probabilities.
     */
    private val detector = FaceDetection.getClient(
        FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .build()
    )

    /**
     * The cast fits the base class's Task<Any>, and onResult casts back.
     */
    @Suppress("UNCHECKED_CAST")
    override fun detectImage(image: InputImage): Task<Any> = detector.process(image) as Task<Any>

    override fun onResult(results: Any?, imageWidth: Float, imageHeight: Float) {
        // A null or non-list result counts as no faces, and items that are not faces are dropped.
        val faces = (results as? List<*>)?.filterIsInstance<Face>().orEmpty()
        val face = faces.firstOrNull()
        if (face == null) {
            graphicView.clearFace(null, false)
            graphicView.showStatus(null, false)
            return
        }
        // Frame pixels to overlay pixels; the front camera's picture is mirrored.
        val scaleX = graphicView.width / imageWidth
        val scaleY = graphicView.height / imageHeight
        val box = face.boundingBox
        // Left comes from box.right so the rectangle stays ordered. For example, an overlay 1080
        // wide over a frame 480 wide gives scaleX 2.25, so box 100 to 300 maps to 405 to 855.
        val rect = RectF(
            graphicView.width - box.right * scaleX,
            box.top * scaleY,
            graphicView.width - box.left * scaleX,
            box.bottom * scaleY
        )
        graphicView.outline.checkFacePosition(rect, faces.size, FaceActionHandler(graphicView, face))
    }

    override fun onError(error: Throwable) {
        error.printStackTrace()
    }

    override fun stop() = release()

    fun release() {
        closed = true
        executor.cancelled.set(true)
        detector.close()
    }
}
