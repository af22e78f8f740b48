/*
 * Turns any Throwable into an ApiError through ErrorMapper.fromThrowable and emits it on the
 * collector passed with each call. Unlike the other lambdas it holds no state, so one instance can
 * serve any collector.
 */
package app.auth

import app.result.ApiError
import app.result.ErrorMapper
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps exceptions to an [ApiError] and emits it.
 *
 * This lambda maps the caught error via [ErrorMapper.fromThrowable] and emits the result.
 */
internal class ErrorMapLambda {
    /**
     * Maps the exception to an API error and emits it.
     *
     * @param collector The flow collector to emit results to
     * @param error The exception to map
     */
    suspend operator fun invoke(
        collector: FlowCollector<ApiError>,
        error: Throwable,
    ) {
        val apiError = ErrorMapper.fromThrowable(error)
        collector.emit(apiError)
    }
}
