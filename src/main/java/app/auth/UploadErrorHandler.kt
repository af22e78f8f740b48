/*
 * For each failure passed in, emits one error result mapped by ErrorMapper on the given collector.
 */
package app.auth

import app.result.ErrorMapper
import app.result.FlowResult
import kotlinx.coroutines.flow.FlowCollector

internal class UploadErrorHandler {

    suspend operator fun invoke(
        collector: FlowCollector<FlowResult>,
        error: Throwable
    ) {
        collector.emit(ErrorMapper.fromThrowable(error))
    }

}
