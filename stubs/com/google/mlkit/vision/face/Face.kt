// Stand-in for ML Kit face detection (not served here); see README, Stand-ins. It finds one face
// as the box of skin-toned pixels (the YCbCr skin rule), judges the eyes by dark pixels in the
// box's upper band and the head turn by how the skin sits left and right of the box centre.
package com.google.mlkit.vision.face

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executors

class Face(
    val boundingBox: Rect,
    val headEulerAngleY: Float,
    val headEulerAngleZ: Float,
    val leftEyeOpenProbability: Float?,
    val rightEyeOpenProbability: Float?,
)

class FaceDetectorOptions private constructor() {
    class Builder {
        /**
         * Every setter ignores its argument and build() holds no settings, so the modes and the
         * minimum face size have no effect, unlike ML Kit, whose detector follows them.
         */
        fun setPerformanceMode(mode: Int) = this
        fun setClassificationMode(mode: Int) = this
        fun setLandmarkMode(mode: Int) = this
        fun setMinFaceSize(size: Float) = this
        fun build() = FaceDetectorOptions()
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val CLASSIFICATION_MODE_ALL = 2
        const val LANDMARK_MODE_ALL = 2
    }
}

class FaceDetector internal constructor() {
    private val worker = Executors.newSingleThreadExecutor()

    fun process(image: InputImage): Task<List<Face>> = Tasks.call(worker) { detect(image) }

    fun close() = worker.shutdown()

    private fun detect(image: InputImage): List<Face> {
        val w = image.width
        val h = image.height
        var left = w; var top = h; var right = -1; var bottom = -1; var count = 0
        fun skin(i: Int) = image.cb[i] in 77..127 && image.cr[i] in 133..173
        for (row in 0 until h) for (col in 0 until w) {
            if (skin(row * w + col)) {
                count++
                if (col < left) left = col
                if (col > right) right = col
                if (row < top) top = row
                if (row > bottom) bottom = row
            }
        }
        if (count < w * h / 50) return emptyList()
        val box = Rect(left, top, right + 1, bottom + 1)
        val band = (top + box.height() / 5)..(top + box.height() * 2 / 5)
        fun eyeOpen(from: Int, to: Int): Float {
            var dark = 0; var all = 0
            for (row in band) for (col in from until to) {
                all++
                if (image.y[row * w + col] < 60) dark++
            }
            return if (all == 0) 0f else minOf(1f, dark * 20f / all)
        }
        val mid = (left + right + 1) / 2
        var leftSkin = 0; var rightSkin = 0
        for (row in top..bottom) for (col in left..right) {
            if (skin(row * w + col)) if (col < mid) leftSkin++ else rightSkin++
        }
        val turn = (rightSkin - leftSkin).toFloat() / maxOf(1, leftSkin + rightSkin) * 90f
        // Returns at most one face, with headEulerAngleZ always 0, whereas ML Kit reports every
        // face it finds and a measured tilt.
        return listOf(Face(box, turn, 0f, eyeOpen(mid, right + 1), eyeOpen(left, mid)))
    }
}

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector()
}
