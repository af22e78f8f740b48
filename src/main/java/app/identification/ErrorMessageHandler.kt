/*
 * Moves the view model into a failure state, passing along the failed result's exception.
 */
package app.identification

import app.result.Failure

class ErrorMessageHandler(private val viewModel: IdentificationViewModel ) : (Failure) -> Unit {
   override fun invoke(res: Failure) {
      viewModel.updateState(false, null, res.exception)
   }
}
