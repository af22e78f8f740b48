/*
 * Styles a text view as a single-line primary button. Each of the three constructors applies the
 * same background, bold font, padding, text size and a text color that changes with the enabled
 * state, so a styling change must be repeated in all three.
 */
package uz.myid.android.sdk.ui.component

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import uz.myid.android.sdk.R
import util.ResourceUtils
import util.ViewHelper

/**
 * Custom button view with reusable styling helpers.
 */
class ButtonView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        setBackgroundResource(R.drawable.myid_shape_primary_button_background)
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
        ViewHelper.applyFont(this, R.font.myid_bold)
        includeFontPadding = false
        isAllCaps = false
        letterSpacing = 0.05f
        setLines(1)
        setMinLines(1)
        setMaxLines(1)
        stateListAnimator = ResourceUtils.stateListAnimator(context)
        setPadding(0, ResourceUtils.dp(context, 16), 0, ResourceUtils.dp(context, 16))
        setTextColor(getButtonTextColor())
        textSize = 16f
    }

    /**
     * The superclass reads the XML attributes first, and these calls then overwrite background,
     * gravity, padding, text color and size.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setBackgroundResource(R.drawable.myid_shape_primary_button_background)
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
        ViewHelper.applyFont(this, R.font.myid_bold)
        // Dropping the font's extra top and bottom padding leaves the 16 top and bottom padding to
        // set the height around the text.
        includeFontPadding = false
        isAllCaps = false
        letterSpacing = 0.05f
        // Text wider than the button is cut with an ellipsis instead of wrapping to a second line.
        setLines(1)
        setMinLines(1)
        setMaxLines(1)
        stateListAnimator = ResourceUtils.stateListAnimator(context)
        setPadding(0, ResourceUtils.dp(context, 16), 0, ResourceUtils.dp(context, 16))
        setTextColor(getButtonTextColor())
        textSize = 16f
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundResource(R.drawable.myid_shape_primary_button_background)
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
        ViewHelper.applyFont(this, R.font.myid_bold)
        includeFontPadding = false
        isAllCaps = false
        letterSpacing = 0.05f
        setLines(1)
        setMinLines(1)
        setMaxLines(1)
        stateListAnimator = ResourceUtils.stateListAnimator(context)
        setPadding(0, ResourceUtils.dp(context, 16), 0, ResourceUtils.dp(context, 16))
        setTextColor(getButtonTextColor())
        // A float passed to setTextSize is in sp, so the size follows the user's font scale.
        textSize = 16f
    }

    /**
     * ColorStateList uses the first spec that matches. An enabled button gets
     * myidPrimaryButtonTextColor, and a disabled one fails state_enabled and falls to the empty
     * spec, getting myidPrimaryButtonTextColorDisabled. With the empty spec first, every state
     * would get the disabled color.
     */
    private fun getButtonTextColor(): ColorStateList {
        // Enabled state first; the empty state set matches every other state
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(),
        )
        val colors = intArrayOf(
            ResourceUtils.color(context, R.color.myidPrimaryButtonTextColor),
            ResourceUtils.color(context, R.color.myidPrimaryButtonTextColorDisabled),
        )

        return ColorStateList(states, colors)
    }
}
