/*
 * Maps any Throwable through ErrorMapper.fromThrowable and emits the result into the collector.
 */
package app.auth

import app.result.ErrorMapper
import app.result.FlowResult
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorEmitter {
    suspend operator fun invoke(collector: FlowCollector<FlowResult>, error: Throwable) {
        collector.emit(ErrorMapper.fromThrowable(error))
    }
}
