/*
 * Runs the identification request as a flow and feeds what it emits back into the view model. A
 * ForceReCaptchaLambda is built from the configured client id and the view model's repository, and
 * it is the body of the flow. ErrorMapLambda handles errors, and LatestStateCollector receives
 * each emitted value.
 */
package app.identification

import app.result.FlowResult
import app.auth.ErrorMapLambda
import app.auth.ForceReCaptchaLambda
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class FlowCollectLambda(private val viewModel: IdentificationViewModel) {
   /**
    * Suspends until the flow completes. When a newer value arrives, collectLatest cancels a
    * collector block that has not finished.
    */
   suspend operator fun invoke() {
      val repository= viewModel.repository
      val clientIdValue= AppConfig.clientId
      // Runs the request on IO and hands only the latest emitted state to the collector
      flow<FlowResult> { ForceReCaptchaLambda(clientIdValue, repository, this)() }
         .catch { ErrorMapLambda()(this, it) }
         .flowOn(Dispatchers.IO)
         .collectLatest(LatestStateCollector(viewModel))
   }
}
