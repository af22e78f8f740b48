/*
 * An edit text that restyles its owning InputView on focus change, before normal focus handling
 * runs. The view's editText gets the color from textColorFor and the medium font while focused,
 * the regular font otherwise, and the container gets the matching background.
 */
package app.input

import android.content.Context
import android.graphics.Rect
import androidx.appcompat.widget.AppCompatEditText
import extensions.setFont
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.InputView

internal class InputEditText(private val inputView: InputView, context: Context) :
    AppCompatEditText(context) {

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        inputView.editText.setTextColor(inputView.textColorFor(focused))

        inputView.editText.setFont(if (focused) R.font.myid_medium else R.font.myid_regular)

        inputView.container.background = inputView.backgroundFor(focused)

        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }
}
