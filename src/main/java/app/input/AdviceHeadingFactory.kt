/*
 * Builds the bold, centered 16 sp heading that introduces a list of advice. Its text depends on
 * the app language, and it starts hidden.
 */
package app.input

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import config.AppConfig
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.AdviceView
import util.LayoutParamsBuilder
import util.ResourceUtils

/**
 * Creates the localized heading above the advice list of an [AdviceView], hidden at first.
 */
internal class AdviceHeadingFactory(
  private val adviceView: AdviceView
) : () -> TextView {

  override fun invoke(): TextView {
    return ResourceUtils.createTextView(adviceView.context).also { heading ->
      heading.layoutParams = LayoutParamsBuilder.build(heading.context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 24, 56)
      // Bold sets the heading apart from the regular-weight caption, description and footnote
      // lines below it.
      heading.typeface = ResourcesCompat.getFont(
        heading.context, R.font.myid_bold
      )
      // Horizontal centering only matters because the width is MATCH_PARENT; with a wrapped width
      // the text would already fill the view.
      heading.gravity = Gravity.CENTER_HORIZONTAL
      heading.setTextColor(Color.BLACK)
      heading.textSize = 16f
      // The text is fixed at creation; "en" and "ru" get their own strings, and every other
      // language uses the default.
      heading.text = when (AppConfig.localeSource.language) {
        "en" -> "You may be able to authenticate by trying the following:"
        "ru" -> "Возможно, Вы сможете пройти идентификацию пробуя следующее:"
        else -> "Quyidagilarni amalga oshirishingizni tavsiya qilamiz:"
      }
      // The heading starts GONE, so it takes no space until the advice list is shown.
      heading.visibility = View.GONE
    }
  }

}
