/*
 * Suspends while collecting the view model's state flow, passing each state to a
 * ContinueButtonEnabler. collectLatest cancels an unfinished update when a newer state arrives.
 */
package app.auth.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class AuthStateCollector(private val auth: AuthScreen) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        auth.getViewModel().state.collectLatest(ContinueButtonEnabler(auth))
    }
}
