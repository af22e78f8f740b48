package util

import android.animation.StateListAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat

/** Resource and size helpers shared by the SDK's views. */
object ResourceUtils {

    fun dp(context: Context, value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics
    ).toInt()

    fun color(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    fun createTextView(context: Context): TextView = TextView(context)

    /** A white card background with rounded corners of [radiusDp]. */
    fun roundedBackground(context: Context, radiusDp: Int): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = dp(context, radiusDp).toFloat()
        setColor(Color.WHITE)
    }

    /** No press-elevation animation: buttons stay flat. */
    fun stateListAnimator(context: Context): StateListAnimator = StateListAnimator()
}
