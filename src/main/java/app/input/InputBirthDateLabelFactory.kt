/*
 * Builds a 14 sp label whose text is picked from the current app language when the label is
 * created. Its color comes from the owning input view.
 */
package app.input

import android.view.ViewGroup
import android.widget.TextView
import config.AppConfig
import uz.myid.android.sdk.ui.component.InputView
import util.LayoutParamsBuilder
import util.ResourceUtils

/**
 * Creates the localized "date of birth" label of an [InputView].
 */
internal class InputBirthDateLabelFactory(
    private val inputView: InputView
) : () -> TextView {

    override fun invoke(): TextView {
        return ResourceUtils.createTextView(inputView.context).also { label ->
            label.layoutParams = LayoutParamsBuilder.build(label.context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 120)
            // The color is taken from the input view's textColor with false, so the label follows
            // whatever that method returns.
            label.setTextColor(inputView.textColor(false))
            // The language is read once, so a later locale change does not update this label. Any
            // code other than "en" or "ru", including an empty one, gets the default text.
            label.text = when (AppConfig.localeSource.language) {
                "en" -> "Date of birth"
                "ru" -> "Дата рождения"
                else -> "Tug'ilgan kun"
            }
            label.textSize = 14f
        }
    }

}
