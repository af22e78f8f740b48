/*
 * Wraps a delegate Executor behind an AtomicBoolean switch. The analyzer uses it for its detector
 * listener callbacks.
 */
package app.camera

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs commands on [executor] only while [cancelled] is not set.
 * @param executor
 */
class GuardedExecutor(
        // Delegate instance to execute code from.
        val executor: Executor
) : Executor {
    // Once set, queued and new commands are dropped.
    val cancelled = AtomicBoolean()

    override fun execute(command: Runnable) {
        if (cancelled.get()) return
        // The second check covers commands accepted before the flag was set but run after it.
        executor.execute { if (!cancelled.get()) command.run() }
    }
}
