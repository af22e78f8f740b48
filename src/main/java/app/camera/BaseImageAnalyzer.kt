/*
 * Base for frame analyzers that run an asynchronous detector. Each frame is wrapped as an
 * InputImage and passed to detectImage. The returned Task gets listeners that deliver results or
 * errors through a guarded main-thread executor. The frame is closed when the task completes,
 * whichever way it ends. Subclasses supply detection, result handling, error handling and stop.
 */
package app.camera

import android.content.Context
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.common.InputImage

abstract class BaseImageAnalyzer(context: Context) {
    var closed = false
    /**
     * Listener callbacks run on the main thread. Setting executor.cancelled drops results and
     * errors not yet delivered.
     */
    val executor: GuardedExecutor = GuardedExecutor(TaskExecutors.MAIN_THREAD)
    /**
     * Overwritten on every frame, so a late result reports the size of the newest analyzed frame.
     */
    var height = 0f
    var width = 0f

    /**
     * Runs the detector on a camera frame; the frame is closed once detection completes.
     * Frames are closed unanalyzed while [closed] is set.
     *
     * @param imageProxy The image to analyze
     */
    fun analyze(
            imageProxy: ImageProxy
    ) {
        imageProxy.run {
            // A skipped frame is still closed, so that the camera goes on delivering frames.
            if (closed) {
                close()
                return@run
            }
            // Stored before detection so that ResultDispatchLambda can hand the size to onResult.
            this@BaseImageAnalyzer.width = imageProxy.width.toFloat()
            this@BaseImageAnalyzer.height = imageProxy.height.toFloat()
            // The rotation is given to the detector, while width and height above stay those of
            // the unrotated buffer. image!! throws before any listener is attached if the proxy
            // has no media image.
            InputImage.fromMediaImage(image!!, imageProxy.imageInfo.rotationDegrees).run {
                // Success and failure listeners are attached first. The completion listener then
                // closes the frame on either outcome.
                detectImage(this)
            }.run { setUpListeners(this) }
                    .addOnCompleteListener { closeImageOnComplete(imageProxy, it) }
        }
    }

    abstract fun stop()

    private fun setUpListeners(task: Task<Any>): Task<Any> = task.addOnSuccessListener(
            executor,
            ResultDispatchLambda(this)
    ).addOnFailureListener(executor) { onDetectionFailure(this, it) }

    private companion object {
        @JvmStatic
        private fun closeImageOnComplete(
                imageProxy: ImageProxy,
                @Suppress("UNUSED_PARAMETER") task: Task<Any>
        ) {
            // Closing releases the frame to CameraX so that the next frame can be delivered.
            imageProxy.close()
        }

        @JvmStatic
        private fun onDetectionFailure(
                analyzer: BaseImageAnalyzer,
                error: Exception
        ) {
            analyzer.onError(error)
        }
    }

    /**
     * Called when an image has been successfully processed and results are ready.
     * @param results The detector output for the image.
     * @param imageWidth The source input image width.
     * @param imageHeight The source input image height.
     */
    abstract fun onResult(results: Any?, imageWidth: Float, imageHeight: Float)

    /**
     * Called when the detector could not process the image.
     */
    abstract fun onError(error: Throwable)

    /**
     * Called to process the image by the detector; its output is delivered
     * via the success and failure listeners.
     */
    abstract fun detectImage(image: InputImage): Task<Any>
}
