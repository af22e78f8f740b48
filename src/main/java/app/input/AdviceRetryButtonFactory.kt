/*
 * Builds the retry button of an advice screen with a label in the app's language. It starts
 * hidden.
 */
package app.input

import android.view.View
import android.view.ViewGroup
import config.AppConfig
import uz.myid.android.sdk.ui.component.AdviceView
import uz.myid.android.sdk.ui.component.ButtonView
import util.LayoutParamsBuilder

/**
 * Creates the localized retry button of an [AdviceView], hidden at first.
 */
internal class AdviceRetryButtonFactory(
  private val adviceView: AdviceView
) : () -> ButtonView {

  override fun invoke(): ButtonView {
    // No background is set here, so it keeps ButtonView's default look, unlike the exit button.
    return ButtonView(adviceView.context).also { button ->
      button.layoutParams = LayoutParamsBuilder.build(button.context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 24, 0, 104)
      // The label is chosen when the button is created; languages other than "en" and "ru" get the
      // default text.
      button.text = when (AppConfig.localeSource.language) {
        "en" -> "Try again"
        "ru" -> "Попробовать еще раз"
        else -> "Qayta urinib ko'ring"
      }
      // GONE keeps the button out of the layout until it is shown.
      button.visibility = View.GONE
    }
  }

}
