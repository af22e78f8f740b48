/*
 * Builds the rounded, tinted row that holds an advice message. Each call returns a new horizontal
 * LinearLayout for the AdviceView's context: full width, a 24dp top margin, 16dp padding and a
 * fill with a 16dp corner radius.
 */
package app.input

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import extensions.dp
import layout.buildLayoutParams
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.AdviceView
import kotlin.math.roundToInt

internal class AdviceLayoutFactory(private val adviceView: AdviceView) :
    () -> LinearLayout {

    override fun invoke(): LinearLayout = LinearLayout(adviceView.context).apply {
        layoutParams =
            context.buildLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, marginTopDp = 24)
        // The tint keeps the primary color's RGB and scales only its alpha, so an opaque primary
        // (alpha 255) becomes alpha round(51.0) = 51.
        val primaryColor = ContextCompat.getColor(context, R.color.myidColorPrimary)
        // Primary color with its alpha reduced to 20%
        val backgroundColor = Color.argb(
            (Color.alpha(primaryColor) * 0.2f).roundToInt(),
            Color.red(primaryColor),
            Color.green(primaryColor),
            Color.blue(primaryColor)
        )
        background = GradientDrawable().apply {
            setShape(GradientDrawable.RECTANGLE)
            setCornerRadius(context.dp(16).toFloat())
            setColor(backgroundColor)
        }
        // Children are centred vertically and placed side by side.
        gravity = Gravity.CENTER_VERTICAL
        orientation = LinearLayout.HORIZONTAL
        val padding = context.dp(16)
        setPadding(padding, padding, padding, padding)
    }
}
