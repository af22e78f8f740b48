package app.identification

import app.result.FlowResult
import app.result.onFailure
import app.result.onSuccess

/** Keeps whether the settings ask for reCAPTCHA; a failed settings request goes into the state. */
internal class LatestStateCollector(private val viewModel: IdentificationViewModel) : suspend (FlowResult) -> Unit {
    override suspend fun invoke(result: FlowResult) {
        result.onSuccess { viewModel.forceRecaptcha = response.body == true }.onFailure { viewModel.updateState(error = exception) }
    }
}
