/*
 * Produces a fresh, fully styled InputEditText for an InputView each time the factory is invoked.
 * Because the factory is itself a function type, callers call it directly instead of going through
 * a named method.
 */
package app.input

import android.graphics.Color
import android.os.Build
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.InputView
import util.ResourceUtils

/**
 * Creates the pre-styled [InputEditText] (font, padding, text and hint colors) used inside an [InputView].
 */
internal class EditTextFactory(private val inputView: InputView) : () -> InputEditText {

    override fun invoke(): InputEditText = with(inputView) {
        InputEditText(inputView, context).apply {
            // A width of 0 with weight 1 makes the field fill whatever horizontal space the parent
            // LinearLayout leaves after its other children.
            layoutParams = LinearLayout.LayoutParams(
                ResourceUtils.dp(context, 0),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1F
            ).apply {
                setMargins(
                    ResourceUtils.dp(context, 0),
                    ResourceUtils.dp(context, 0),
                    ResourceUtils.dp(context, 0),
                    ResourceUtils.dp(context, 0)
                )
            }
            // Removing the widget's own background drawable leaves the visual frame to whatever
            // surrounds it.
            background = null
            typeface = ResourcesCompat.getFont(context, R.font.myid_medium)
            includeFontPadding = false
            // importantForAutofill only exists from API 26 (O), so this guard keeps older devices
            // from calling it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            }
            // The keyboard capitalizes every typed character and offers no suggestions. isAllCaps
            // stays false, so the displayed text is not transformed; only the entered case is
            // affected.
            inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

            isAllCaps = false
            // The TextView size setter reads this value in scaled pixels.
            textSize = 16F
            setTextColor(Color.BLACK)
            setHintTextColor(ResourceUtils.color(context, R.color.myidColorGray))
            setPadding(
                ResourceUtils.dp(context, 16),
                ResourceUtils.dp(context, 18),
                ResourceUtils.dp(context, 16),
                ResourceUtils.dp(context, 18)
            )
        }
    }
}
