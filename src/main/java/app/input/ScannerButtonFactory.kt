/*
 * Builds the scanner icon button for an InputView: wrap-content width and full parent height in a
 * ConstraintLayout, zero margins and no background so only the icon shows, plus a press animator.
 */
package app.input

import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import extensions.createButtonAnimator
import extensions.dp
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.InputView

class ScannerButtonFactory(private val inputView: InputView) : () -> ImageButton {
    override fun invoke(): ImageButton = ImageButton(inputView.context).apply {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        (layoutParams as ConstraintLayout.LayoutParams).setMargins(
            context.dp(0),
            context.dp(0),
            context.dp(0),
            context.dp(0)
        )
        background = null
        stateListAnimator = context.createButtonAnimator()
        setImageResource(R.drawable.myid_icon_scanner)
        // It starts hidden, so callers must make it visible; while GONE it takes no layout space.
        visibility = View.GONE
    }
}
