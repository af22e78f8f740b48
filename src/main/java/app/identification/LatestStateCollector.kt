package app.identification

import app.result.FlowResult
import app.result.onFailure

/** Puts a failed settings request into the view model's state. */
internal class LatestStateCollector(private val viewModel: IdentificationViewModel) : suspend (FlowResult) -> Unit {
    override suspend fun invoke(result: FlowResult) {
        result.onFailure { viewModel.updateState(error = exception) }
    }
}
