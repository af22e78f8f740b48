/*
 * Builds LinearLayout params whose margins are given in dp and converted to pixels.
 */
package util

import android.content.Context
import android.widget.LinearLayout

/** Linear layout params with margins given in dp. */
object LayoutParamsBuilder {

    /** [flags] is kept for the callers' signature and not read. */
    @Suppress("UNUSED_PARAMETER")
    fun build(
        context: Context, width: Int, height: Int,
        marginStart: Int, marginTop: Int, marginBottom: Int, flags: Int
    ): LinearLayout.LayoutParams = createLayoutParams(
        context, width, height, topMargin = marginTop, startMargin = marginStart, bottomMargin = marginBottom
    )

    fun createLayoutParams(
        context: Context,
        width: Int,
        height: Int,
        topMargin: Int = 0,
        verticalMargin: Int = 0,
        startMargin: Int = 0,
        bottomMargin: Int = 0
    ): LinearLayout.LayoutParams = LinearLayout.LayoutParams(width, height).apply {
        // verticalMargin is added to both top and bottom: topMargin 8, verticalMargin 4 and
        // bottomMargin 0 give 12 dp on top and 4 dp below. The end margin is always 0.
        setMargins(
            ResourceUtils.dp(context, startMargin),
            ResourceUtils.dp(context, topMargin + verticalMargin),
            0,
            ResourceUtils.dp(context, bottomMargin + verticalMargin)
        )
        // Set after setMargins so that the start margin follows layout direction and lands on the
        // right in right-to-left layouts.
        marginStart = ResourceUtils.dp(context, startMargin)
    }
}
