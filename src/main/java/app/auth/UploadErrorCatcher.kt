/*
 * Turns a caught exception into one emitted error result and leaves the choice of result to
 * ErrorMapper.
 */
package app.auth

import app.result.ErrorMapper
import app.result.FlowResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a mapped error result for a failed flow.
 */
internal class UploadErrorCatcher {

    /**
     * Maps the supplied [throwable] to a [FlowResult] and emits it on the provided [collector].
     */
    suspend operator fun invoke(
        collector: FlowCollector<FlowResult>,
        throwable: Throwable
    ) {
        // The throwable is consumed here and not rethrown, so the caller sees only the emitted
        // result.
        collector.emit(
            ErrorMapper.fromThrowable(throwable)
        )
    }
}
