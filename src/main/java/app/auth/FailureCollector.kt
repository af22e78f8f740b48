/*
 * Maps a caught throwable through ErrorMapper to a failure result and emits it downstream.
 */
package app.auth

import app.result.ErrorMapper
import kotlinx.coroutines.flow.FlowCollector

class FailureCollector {
    suspend operator fun invoke(flowCollector: FlowCollector<Any?>, throwable: Throwable) {
        flowCollector.emit(ErrorMapper.fromThrowable(throwable))
    }

}
