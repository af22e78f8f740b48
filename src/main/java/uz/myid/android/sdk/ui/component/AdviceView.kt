/*
 * Builds a scrolling advice screen in code. Each constructor clears the scroll view and assembles
 * one vertical column holding an image, a title, an elevated card of texts and two buttons, and a
 * call row, then adds that column as the scroll view's only child. The child views are lazy
 * properties made by factory objects that receive this view, so the first access in the
 * constructor creates each one and later reads by callers return that same instance. The three
 * constructors repeat identical steps, so a layout change has to be made in all of them.
 */
package uz.myid.android.sdk.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.input.AdviceCaptionFactory
import app.input.AdviceDescriptionFactory
import app.input.AdviceExitButtonFactory
import app.input.AdviceFootnoteFactory
import app.input.AdviceHeadingFactory
import app.input.AdviceImageFactory
import app.input.AdviceLayoutFactory
import app.input.AdviceRetryButtonFactory
import app.input.AdviceTextFactory
import app.input.AdviceTitleFactory
import layout.LayoutParamsBuilder
import uz.myid.android.sdk.R
import util.ResourceUtils

class AdviceView : NestedScrollView {
    /**
     * Each property is created once, on first read, by invoking the factory built with this view.
     * A view can have only one parent, so each instance must be added to exactly one container, as
     * the constructors do; adding it to a second parent throws IllegalStateException.
     */
    val adviceImage: ImageView by lazy(AdviceImageFactory(this))
    val adviceTitle: TextView by lazy(AdviceTitleFactory(this))
    val adviceGuide: TextView by lazy(AdviceHeadingFactory(this))
    val adviceFirst: TextView by lazy(AdviceDescriptionFactory(this))
    val adviceSecond: TextView by lazy(AdviceCaptionFactory(this))
    val adviceThird: TextView by lazy(AdviceFootnoteFactory(this))
    val buttonTryAgain: ButtonView by lazy(AdviceRetryButtonFactory(this))
    val buttonExit: ButtonView by lazy(AdviceExitButtonFactory(this))
    /**
     * Row container that the constructors fill with the call icon, the separator and callMessage,
     * in that order, before it joins the column.
     */
    val callLayout: LinearLayout by lazy(AdviceLayoutFactory(this))
    val callMessage: TextView by lazy(AdviceTextFactory(this))

    /**
     * Property delegates are set up before this body runs, so reading the lazy views here is
     * allowed. The order of the addView calls below is the top-to-bottom order on screen.
     */
    constructor(context: Context) : super(context) {
        // Set background color
        setBackgroundColor(Color.WHITE)

        // Remove all views
        removeAllViews()

        // Create layout
        val content = LinearLayout(context).apply {
            // The card fills the column's width and grows with its content, and topMargin 24
            // spaces it from the title above.
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT,
                topMargin = 24
            )
            // The elevation shadow follows the outline of this background by default, so it takes
            // the shape of the rounded background rather than the card's plain bounds.
            background = ResourceUtils.roundedBackground(context, 16)
            elevation = 8f
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
            // Padding is 16 on the sides and 20 at top and bottom, each value passed through
            // ResourceUtils.dp.
            setPadding(
                ResourceUtils.dp(context, 16),
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 16),
                ResourceUtils.dp(context, 20)
            )
            // Add views to layout
            addView(adviceGuide)
            addView(adviceFirst)
            addView(adviceSecond)
            addView(adviceThird)
            // The buttons come after all four texts inside the card, try-again above exit.
            addView(buttonTryAgain)
            addView(buttonExit)
        }

        // Create call icon
        val imageCall = ImageView(context).apply {
            // WRAP_CONTENT lets the icon keep its drawable's own size.
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(Color.TRANSPARENT)
            setImageResource(R.drawable.myid_icon_call)
            // The color filter tints the icon with the primary color, the same color the separator
            // uses below.
            setColorFilter(ResourceUtils.color(context, R.color.myidColorPrimary))
        }

        // Create vertical separator view
        val separatorCall = View(context).apply {
            // A width of 1 with MATCH_PARENT height gives a thin line as tall as the call row,
            // inset by the verticalMargin of 12.
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = 1,
                height = ViewGroup.LayoutParams.MATCH_PARENT,
                verticalMargin = 12
            )
            setBackgroundColor(ResourceUtils.color(context, R.color.myidColorPrimary))
        }

        // Add call elements to call container
        callLayout.addView(imageCall)
        // The separator sits between icon and message because of this add order.
        callLayout.addView(separatorCall)
        callLayout.addView(callMessage)

        // Add elements to parent linear layout
        val layout = LinearLayout(context).apply {
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The card's elevation shadow reaches past its bounds into this column's padding. With
            // clipToPadding false, that part is drawn instead of being cut off at the padding
            // edge.
            clipToPadding = false
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
            setPadding(
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 20)
            )
            // The column order from the top is image, title, card, then call row.
            addView(adviceImage)
            addView(adviceTitle)
            addView(content)
            addView(callLayout)
        }
        // NestedScrollView accepts only one direct child and throws IllegalStateException on a
        // second one. That is why existing children were removed first and everything is wrapped
        // in this single column.
        addView(layout)
    }

    /**
     * Repeats the Context-only constructor step for step. attrs is only forwarded to the
     * superclass, so XML attributes do not change the children built here.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Set background color
        setBackgroundColor(Color.WHITE)

        // Remove all views
        removeAllViews()

        // Create layout
        val content = LinearLayout(context).apply {
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT,
                topMargin = 24
            )
            background = ResourceUtils.roundedBackground(context, 16)
            elevation = 8f
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
            setPadding(
                ResourceUtils.dp(context, 16),
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 16),
                ResourceUtils.dp(context, 20)
            )
            // Add views to layout
            addView(adviceGuide)
            addView(adviceFirst)
            addView(adviceSecond)
            addView(adviceThird)
            addView(buttonTryAgain)
            addView(buttonExit)
        }

        // Create call icon
        val imageCall = ImageView(context).apply {
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(Color.TRANSPARENT)
            setImageResource(R.drawable.myid_icon_call)
            setColorFilter(ResourceUtils.color(context, R.color.myidColorPrimary))
        }

        // Create vertical separator view
        val separatorCall = View(context).apply {
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = 1,
                height = ViewGroup.LayoutParams.MATCH_PARENT,
                verticalMargin = 12
            )
            setBackgroundColor(ResourceUtils.color(context, R.color.myidColorPrimary))
        }

        // Add call elements to call container
        callLayout.addView(imageCall)
        // The call row gets the same icon, separator, message order as in the first constructor.
        callLayout.addView(separatorCall)
        callLayout.addView(callMessage)

        // Add elements to parent linear layout
        val layout = LinearLayout(context).apply {
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            )
            clipToPadding = false
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
            setPadding(
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 20)
            )
            addView(adviceImage)
            addView(adviceTitle)
            addView(content)
            addView(callLayout)
        }
        // This is again the only child added to the scroll view.
        addView(layout)
    }

    /**
     * Repeats the same steps, and defStyleAttr is likewise only forwarded to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Set background color
        setBackgroundColor(Color.WHITE)

        // Remove all views
        removeAllViews()

        // Create layout
        val content = LinearLayout(context).apply {
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT,
                topMargin = 24
            )
            background = ResourceUtils.roundedBackground(context, 16)
            elevation = 8f
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
            setPadding(
                ResourceUtils.dp(context, 16),
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 16),
                ResourceUtils.dp(context, 20)
            )
            // Add views to layout
            addView(adviceGuide)
            addView(adviceFirst)
            addView(adviceSecond)
            addView(adviceThird)
            addView(buttonTryAgain)
            addView(buttonExit)
        }

        // Create call icon
        val imageCall = ImageView(context).apply {
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(Color.TRANSPARENT)
            setImageResource(R.drawable.myid_icon_call)
            setColorFilter(ResourceUtils.color(context, R.color.myidColorPrimary))
        }

        // Create vertical separator view
        val separatorCall = View(context).apply {
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = 1,
                height = ViewGroup.LayoutParams.MATCH_PARENT,
                verticalMargin = 12
            )
            setBackgroundColor(ResourceUtils.color(context, R.color.myidColorPrimary))
        }

        // Add call elements to call container
        callLayout.addView(imageCall)
        // The separator again goes between icon and message.
        callLayout.addView(separatorCall)
        callLayout.addView(callMessage)

        // Add elements to parent linear layout
        val layout = LinearLayout(context).apply {
            layoutParams = LayoutParamsBuilder.createLayoutParams(
                context,
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            )
            clipToPadding = false
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
            setPadding(
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 20),
                ResourceUtils.dp(context, 20)
            )
            addView(adviceImage)
            addView(adviceTitle)
            addView(content)
            addView(callLayout)
        }
        // A second addView on this scroll view would throw, so the whole column goes in as one
        // child here too.
        addView(layout)
    }
}
