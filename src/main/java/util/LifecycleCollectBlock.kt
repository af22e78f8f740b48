package util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs [block] while [owner] is at least started, and again after each restart. */
class LifecycleCollectBlock(
    private val owner: LifecycleOwner,
    private val block: suspend (CoroutineScope) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) { block(this) }
    }
}

/** Starts [block] in the owner's scope whenever it is started. */
fun LifecycleOwner.launchOnStarted(block: suspend (CoroutineScope) -> Unit) {
    lifecycleScope.launch(block = LifecycleCollectBlock(this, block))
}
