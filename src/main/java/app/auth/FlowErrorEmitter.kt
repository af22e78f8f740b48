/*
 * Converts any throwable through ErrorMapper.fromThrowable and emits the result to this collector.
 */
package app.auth

import app.result.ErrorMapper
import kotlinx.coroutines.flow.FlowCollector

// Maps a failure of the flow to an error result and emits it.
internal suspend fun FlowCollector<Any?>.emitMappedError(t: Throwable) {
    val exception = ErrorMapper.fromThrowable(t)
    this.emit(exception)
}
