/*
 * Invoked with a coroutine scope, it runs AuthorizeClientFlow on the IO dispatcher with the view
 * model's repository and requestId, then hands each result, along with the stored comparison, to a
 * new CodeRequestCoroutine.
 */
package app.identification

import app.auth.AuthorizeClientFlow
import app.result.FlowResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.result.ErrorMapper

/** Trades the identification's access token for the authorization code (authorize-client). */
internal class AuthorizeClientRequest(
    private val viewModel: IdentificationViewModel,
    private val accessToken: String,
    private val comparison: Double
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // catch sits above flowOn, so errors thrown on IO arrive as results from ErrorMapper, and
        // collectLatest drops an older result still being handled.
        flow<FlowResult> { AuthorizeClientFlow(viewModel.repository, viewModel.requestId, accessToken)(this) }
            .catch { emit(ErrorMapper.fromThrowable(it)) }
            .flowOn(Dispatchers.IO)
            .collectLatest { CodeRequestCoroutine(viewModel, comparison).execute(it) }
    }
}
