/*
 * Draws the stroked outline of the capture shape, an ellipse or a circle per
 * AppConfig.cameraShape, with the same insets CameraMaskView uses for its hole. It also checks
 * whether a detected face box fits that shape. checkFacePosition turns the box into in-frame and
 * size flags and passes them to a FaceActionHandler, while succeeded picks the outline color and
 * triggers a redraw.
 */
package app.input

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import config.AppConfig
import extensions.dp
import uz.myid.android.sdk.capture.model.MyIdCameraShape

internal class FaceOutlineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Both colors are resolved on first draw, not at construction.
     */
    private val colorSuccess by lazy(SuccessColorProvider(context))
    private val colorError by lazy(ErrorColorProvider(context))

    // Stores the inverse of the value last set: true while the error color is drawn
    var succeeded = true
        set(value) {
            // Returns when the stored field differs from value, so a redraw is posted only when
            // the drawn color changes; setting true twice in a row flips the field once.
            if (field && !value || !field && value) return
            field = !value
            postInvalidate()
        }

    override fun onDraw(canvas: Canvas) {
        canvas.run {
            Paint().let { paint ->
                paint.color = if (succeeded) colorError else colorSuccess
                paint.alpha = 255
                paint.strokeWidth = 8f
                paint.style = Paint.Style.STROKE
                if (AppConfig.cameraShape == MyIdCameraShape.ELLIPSE) {
                    drawOval(
                        strokeWidth,
                        strokeWidth,
                        width - strokeWidth,
                        height - strokeWidth * 3,
                        paint
                    )
                } else {
                    drawCircle(
                        (width / 2).toFloat(), (height / 2).toFloat(), radius, paint
                    )
                }
            }
        }
        super.onDraw(canvas)
    }

    internal fun checkFacePosition(
        detectionBox: RectF,
        faceDetectionCount: Int,
        onAction: FaceActionHandler
    ) {
        val faceT = detectionBox.top
        val faceR = detectionBox.right
        val faceB = detectionBox.bottom
        val faceL = detectionBox.left
        var top: Float
        var bottom: Float
        var right: Float
        val left: Float = strokeWidth
        if (AppConfig.cameraShape == MyIdCameraShape.ELLIPSE) {
            top = strokeWidth
            right = width - strokeWidth
            bottom = height - strokeWidth * 3
        } else {
            // height / 2 is integer division before the float radius is applied. For example,
            // height 1600, width 1080 and dp(8) = 24 give top 800 - 516 = 284 and bottom 1316.
            top = height / 2 - radius
            bottom = height / 2 + radius
            right = width - strokeWidth
        }
        var inFrame = false
        // Only in portrait must the whole box lie inside the shape's bounds; in landscape every
        // face counts as in frame.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (faceT >= top && faceB <= bottom && faceL >= left && faceR <= right) inFrame = true
        } else {
            inFrame = true
        }
        val ratio = detectionBox.height() / height
        var sizeMin = when (AppConfig.cameraShape) {
            MyIdCameraShape.CIRCLE -> 0.65f
            MyIdCameraShape.ELLIPSE -> 0.6f
        }
        var sizeMax = 1.0f
        // With one or two detections so far, the band widens by 0.05 each way. For a circle, a
        // ratio of 0.62 is too small normally (at or below 0.65) but passes against 0.60.
        if (faceDetectionCount in 1..2) {
            sizeMin -= 0.05f
            sizeMax += 0.05f
        }
        val tooSmall = ratio <= sizeMin
        val tooLarge = ratio >= sizeMax
        onAction(inFrame, tooSmall, tooLarge)
    }

    private val radius: Float
        get() = (width / 2) - strokeWidth

    private val strokeWidth: Float get() = context.dp(8).toFloat()
}
