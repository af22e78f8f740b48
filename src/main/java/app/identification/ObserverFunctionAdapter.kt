/*
 * Wraps a CameraProviderReady handler as a LiveData Observer that forwards each change to it;
 * equality and hash code follow the wrapped handler, so two adapters around the same handler are
 * equal.
 */
package app.identification

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(
    private val handler: CameraProviderReady,
) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(provider: Any?) {
        handler.invoke(provider)
    }

    override fun getFunctionDelegate(): Function<*> {
        return handler
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
            other is FunctionAdapter &&
            handler == other.functionDelegate
    }

    override fun hashCode(): Int {
        return handler.hashCode()
    }
}
