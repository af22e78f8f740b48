/*
 * Shorthand for util.LayoutParamsBuilder: margins are in dp, and no bottom or vertical margin is
 * passed.
 */
package layout

import android.content.Context
import android.widget.LinearLayout

typealias LayoutParamsBuilder = util.LayoutParamsBuilder

fun Context.buildLayoutParams(
    width: Int,
    height: Int,
    marginStartDp: Int = 0,
    marginTopDp: Int = 0
): LinearLayout.LayoutParams =
    util.LayoutParamsBuilder.createLayoutParams(this, width, height, topMargin = marginTopDp, startMargin = marginStartDp)
