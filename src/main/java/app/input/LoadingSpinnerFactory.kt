/*
 * Builds an indeterminate spinner for a loading view, with the spinner's default drawable replaced
 * by a custom progress shape.
 */
package app.input

import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.LoadingView
import util.LayoutParamsBuilder

/**
 * Creates the indeterminate progress spinner of a [LoadingView].
 */
internal class LoadingSpinnerFactory(
  private val loadingView: LoadingView
) : () -> ProgressBar {

  override fun invoke(): ProgressBar {
    // The same layout builder as the other factories gets 64 for both width and height.
    return ProgressBar(loadingView.context).also { spinner ->
      spinner.layoutParams = LayoutParamsBuilder.build(spinner.context, 64, 64, 0, 0, 0, 120)
      // Indeterminate mode animates with no progress value, so the caller never has to update one.
      spinner.isIndeterminate = true
      // The custom drawable replaces the platform spinner's look.
      spinner.indeterminateDrawable = ContextCompat.getDrawable(
        spinner.context, R.drawable.myid_shape_progress
      )
    }
  }

}
