package example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import backend.LocalBackend
import device.camera.FrameCamera
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/**
 * Starts the example host under Robolectric with the backend and camera stand-ins, plays the person
 * on each SDK screen it opens (a face before the camera, the auth form filled in) and prints what
 * the host shows, for each job: face only, passport with data, and the auth form.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {

    @Test
    fun run() {
        val backend = LocalBackend().start()
        System.setProperty("myid.baseUrl", backend.baseUrl)
        try {
            listOf(
                "Face only" to Intent().putExtra("faceOnly", true),
                "Passport with data" to Intent().putExtra("passport", "AA1234567").putExtra("birthDate", "15.05.1990"),
                "Auth form" to Intent(),
            ).forEach { (job, extras) ->
                val host = Robolectric.buildActivity(ExampleActivity::class.java, extras).setup().get()
                val request = shadowOf(host).nextStartedActivityForResult.intent
                val (code, data) = play(request)
                shadowOf(host).receiveResult(request, code, data)
                println("$job: ${host.resultView.text}")
            }
        } finally {
            backend.stop()
            System.clearProperty("myid.baseUrl")
        }
    }

    /** Runs the screen that [intent] opens as its person would, and returns the screen's result. */
    @Suppress("UNCHECKED_CAST")
    private fun play(intent: Intent): Pair<Int, Intent?> {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        val camera = when (screen) {
            is IdentificationScreen -> FrameCamera.of(screen)
            is FaceDetectionScreen -> FrameCamera.of(screen)
            else -> null
        }
        if (screen is AuthScreen) {
            screen.inputPassport.setText("AA1234567")
            screen.inputDob.setText("15051990")
            screen.btnContinue.performClick()
            val next = shadowOf(screen).nextStartedActivityForResult.intent
            val (code, data) = play(next)
            shadowOf(screen).receiveResult(next, code, data)
        }
        val end = System.currentTimeMillis() + 30_000
        while (!screen.isFinishing && System.currentTimeMillis() < end) {
            camera?.show(face)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        return shadowOf(screen).resultCode to shadowOf(screen).resultIntent
    }

    /** The person before the camera: a skin-toned face with two dark eyes on a blue wall. */
    private val face = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.rgb(40, 90, 160))
        val paint = Paint()
        Canvas(this).apply {
            paint.color = Color.rgb(224, 172, 140)
            drawRect(30f, 20f, 90f, 100f, paint)
            paint.color = Color.BLACK
            drawRect(40f, 40f, 50f, 46f, paint)
            drawRect(70f, 40f, 80f, 46f, paint)
        }
    }
}
