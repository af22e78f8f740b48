/*
 * Builds the exit button of an advice screen with an error-style background and a label in the
 * app's language. It starts hidden.
 */
package app.input

import android.view.View
import android.view.ViewGroup
import config.AppConfig
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.AdviceView
import uz.myid.android.sdk.ui.component.ButtonView
import util.LayoutParamsBuilder

/**
 * Creates the localized exit button of an [AdviceView], hidden at first.
 */
internal class AdviceExitButtonFactory(
  private val adviceView: AdviceView
) : () -> ButtonView {

  override fun invoke(): ButtonView {
    return ButtonView(adviceView.context).also { button ->
      button.layoutParams = LayoutParamsBuilder.build(button.context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 104)
      // The enabled error background replaces the button's default look, setting exit apart from
      // retry.
      button.setBackgroundResource(
        R.drawable.myid_shape_error_button_background_enabled
      )
      // The label is chosen once; "en" and "ru" get their own words, and any other language gets
      // the default.
      button.text = when (AppConfig.localeSource.language) {
        "en" -> "Exit"
        "ru" -> "Выйти"
        else -> "Chiqish"
      }
      // The button stays GONE until the advice screen reveals it.
      button.visibility = View.GONE
    }
  }

}
