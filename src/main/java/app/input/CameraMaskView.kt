/*
 * Draws an opaque white mask over its children with a transparent hole, so only that region shows
 * what lies beneath. The hole is an ellipse or a centred circle, picked by AppConfig.cameraShape.
 * Drawing happens in an offscreen layer so that the CLEAR mode erases only the mask.
 */
package app.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.FrameLayout
import config.AppConfig
import extensions.dp
import uz.myid.android.sdk.capture.model.MyIdCameraShape

internal class CameraMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

    override fun dispatchDraw(canvas: Canvas) {
        // Saving a layer keeps the CLEAR drawing below inside this layer; restoreToCount then
        // composites the layer back onto the canvas.
        val saved = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.alpha = 255
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.style = Paint.Style.FILL
        paint.xfermode = clearMode
        if (AppConfig.cameraShape == MyIdCameraShape.ELLIPSE) {
            setShapeEllipse(canvas)
        } else {
            setShapeCircle(canvas)
        }
        canvas.restoreToCount(saved)
        // The xfermode is reset so the white fill at the start of the next draw paints normally
        // instead of clearing.
        paint.xfermode = null
    }

    private fun setShapeCircle(canvas: Canvas) {
        canvas.drawCircle(
            (width / 2).toFloat(),
            (height / 2).toFloat(),
            radius,
            paint
        )
    }

    private fun setShapeEllipse(canvas: Canvas) {
        canvas.drawOval(
            strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth * 3,
            paint
        )
    }

    /**
     * Example: with width 1080 and dp(8) returning 24, the radius is 540 - 24 = 516, which leaves
     * a stroke-wide margin at each side.
     */
    private val radius: Float get() = (width / 2) - strokeWidth

    private val strokeWidth: Float get() = context.dp(8).toFloat()
}
