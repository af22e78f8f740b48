/*
 * Wraps a CameraProviderReady handler as a LiveData Observer that forwards each change to it;
 * equality and hash code follow the wrapped handler, so two adapters around the same handler are
 * equal.
 */
package app.identification

class ObserverFunctionAdapter(
    private val handler: CameraProviderReady,
) : androidx.lifecycle.Observer<Any?>,
    kotlin.jvm.internal.FunctionAdapter {
    override fun onChanged(provider: Any?) {
        handler.invoke(provider)
    }

    override fun getFunctionDelegate(): kotlin.Function<*> {
        return handler
    }

    override fun equals(other: Any?): Boolean {
        return other is androidx.lifecycle.Observer<*> &&
            other is kotlin.jvm.internal.FunctionAdapter &&
            handler == other.functionDelegate
    }

    override fun hashCode(): Int {
        return handler.hashCode()
    }
}
