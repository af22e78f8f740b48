/*
 * Context and TextView shorthands that forward to ResourceUtils.
 */
package extensions

import android.animation.StateListAnimator
import android.content.Context
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import util.ResourceUtils

/**
 * The pixel value is truncated: 3 dp at density 1.5 is 4.5 px and gives 4.
 */
fun Context.dp(value: Int): Int = ResourceUtils.dp(this, value)

fun Context.resolveColor(colorRes: Int): Int = ResourceUtils.color(this, colorRes)

fun Context.createTextView(): TextView = ResourceUtils.createTextView(this)

fun Context.createButtonAnimator(): StateListAnimator = ResourceUtils.stateListAnimator(this)

fun TextView.setFont(fontRes: Int) {
    typeface = ResourcesCompat.getFont(context, fontRes)
}
