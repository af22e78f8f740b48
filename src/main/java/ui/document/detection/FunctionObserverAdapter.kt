/*
 * Wraps a CameraProviderCallback as a lifecycle Observer and forwards each emitted
 * ProcessCameraProvider to the callback.
 */
package ui.document.detection

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter(val function: CameraProviderCallback) : Observer<ProcessCameraProvider>, FunctionAdapter {
    override fun onChanged(value: ProcessCameraProvider) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Two adapters are equal when they wrap the same callback, whatever adapter instance holds it.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    /**
     * Hashes only the delegate so that it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
