/*
 * Lazily obtains the process camera provider and exposes it as LiveData. The first
 * getProviderLiveData call creates the LiveData and requests the provider. The provider is then
 * set on the main thread once the future completes.
 */
package app.camera

import android.app.Application
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException

class CameraViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    var providerLiveData: MutableLiveData<ProcessCameraProvider>? = null

    /**
     * Later calls return the same instance without a new request. Because providerLiveData is a
     * public field, a non-null value assigned from outside skips the request entirely.
     */
    fun getProviderLiveData(): MutableLiveData<ProcessCameraProvider> =
            providerLiveData ?: MutableLiveData<ProcessCameraProvider>().also { liveData ->
                providerLiveData = liveData
                ProcessCameraProvider.getInstance(getApplication()).also { future ->
                    future.addListener(
                            { onProviderReady(future) },
                            ContextCompat.getMainExecutor(getApplication())
                    )
                }
            }

    private fun onProviderReady(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            // Runs on the main executor, so setting value directly is allowed. If get throws, the
            // LiveData stays empty.
            providerLiveData?.value = cameraProviderFuture.get()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}
