/*
 * Drives the SDK's identification screens under Robolectric against a loopback backend and a
 * camera that is fed frames, then checks what reaches the host. Each test gets a fresh
 * LocalBackend whose address is published in the myid.baseUrl system property. Each test then
 * either feeds synthetic bitmaps to a built screen through FrameCamera while advancing the main
 * looper, or calls the screen's handlers and view-model pieces directly. The identify helper
 * passes a finished screen's result code to MyIdClient, which turns it into a MyIdResultListener
 * callback, so tests can assert on the JSON, exception or exit the host would see. Every test that
 * builds a screen first calls AppConfig.validate with the config it wants.
 */
package uz.myid.android.sdk.presentation.identification

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.LocalBackend
import config.AppConfig
import device.camera.FrameCamera
import java.util.Locale
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uz.myid.android.sdk.R
import uz.myid.android.sdk.capture.MyIdClient
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.capture.MyIdException
import uz.myid.android.sdk.capture.MyIdResultListener
import uz.myid.android.sdk.capture.model.MyIdEntryType
import uz.myid.android.sdk.data.response.AccessTokenResponse
import app.identification.CodeRequestCoroutine
import app.identification.IdentificationResultHandler
import app.identification.IdentificationViewModel
import io.ktor.http.headersOf
import app.result.Success
import model.IdentificationResponse

@RunWith(RobolectricTestRunner::class)
class IdentificationScreenTest {

    /**
     * JUnit makes a new instance per test, so every test starts its own server on a free loopback
     * port and publishes its URL under myid.baseUrl before any screen is built.
     */
    private val backend = LocalBackend().start().also { System.setProperty("myid.baseUrl", it.baseUrl) }
    private val config = MyIdConfig(
        clientId = "c", clientHash = "h", clientHashId = "i", passportData = "AA1234567",
        dateOfBirth = "15.05.1990", locale = Locale.ENGLISH
    )

    /**
     * Stops the server and clears the property, so the next test's backend on its new port is the
     * only address published.
     */
    @After
    fun stop() {
        backend.stop()
        System.clearProperty("myid.baseUrl")
    }

    /** A frame with a skin-toned face and two dark eyes on a blue background, or the background alone. */
    private fun frame(face: Boolean) = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).apply {
        // Worked example with the face stub's skin rule: the blue background (40, 90, 160) has Cb
        // about 171, outside 77..127, so it never counts as skin, while the face colour (224, 172,
        // 140) has Cb about 103 and Cr about 157, inside both ranges.
        eraseColor(Color.rgb(40, 90, 160))
        if (face) Canvas(this).apply {
            val paint = android.graphics.Paint()
            paint.color = Color.rgb(224, 172, 140)
            // The 60 by 80 face covers 4800 of the 14400 pixels, well above the detector's minimum
            // of 14400 / 50 = 288 skin pixels.
            drawRect(30f, 20f, 90f, 100f, paint)
            paint.color = Color.BLACK
            // The black eyes (Cr 128, so not skin) fill rows 40..45, inside the band 36..52
            // scanned for a box that starts at row 20 and is 80 high. Each eye scores min(1, 60 ×
            // 20 / 510) = 1. The eyes mirror each other about column 60, so left and right skin
            // counts match and the head turn comes out as 0.
            drawRect(40f, 40f, 50f, 46f, paint)
            drawRect(70f, 40f, 80f, 46f, paint)
        }
    }

    /** Runs the screen with [frame] before its camera until it ends, and hands the result to the host's listener. */
    private fun identify(frame: Bitmap, seconds: Int = 20): Pair<IdentificationScreen, Any?> {
        // Validates with the passport field rather than config's own value, which lets a test send
        // an empty passport.
        AppConfig.validate(config.copy(passportData = passport))
        // setup() takes the activity through create, start and resume before any frame is shown.
        val screen = Robolectric.buildActivity(IdentificationScreen::class.java).setup().get()
        drive(screen, seconds, FrameCamera.of(screen), frame)
        var received: Any? = null
        // A screen still open when time runs out gives no result, so received stays null; only a
        // finishing screen's result code goes to MyIdClient, which routes it to one of the three
        // callbacks recorded here.
        if (screen.isFinishing) MyIdClient().handleActivityResult(shadowOf(screen).resultCode, object : MyIdResultListener {
            override fun onSuccess(result: String) { received = JSONObject(result) }
            override fun onError(exception: MyIdException) { received = exception }
            override fun onUserExited() { received = "exited" }
        })
        return screen to received
    }

    /** Shows [frame] to [camera] until [screen] ends or [seconds] pass, letting the main looper's time run. */
    private fun drive(screen: android.app.Activity, seconds: Int, camera: FrameCamera, frame: Bitmap) {
        // The deadline is wall-clock time, so a screen that never finishes costs the full number
        // of seconds.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!screen.isFinishing && System.currentTimeMillis() < end) {
            camera.show(frame)
            // Advancing the looper clock by 50 ms runs the screen's posted work and timers, while
            // the real sleep gives background threads, such as the face detector's executor and
            // the HTTP server, time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    /**
     * identify reads this on each call; the no-face test blanks it so the backend refuses the job
     * with its pass_data or pinfl error.
     */
    private var passport = config.passportData

    @Test
    fun faceOnlyEntryReturnsTheCapturedFaceWithoutTheServer() {
        // Face-only entry uses FaceDetectionScreen. The assertions expect it to finish with result
        // code 100 and the face image in AppConfig.result, with no authorization code issued.
        AppConfig.validate(config.copy(entryType = MyIdEntryType.FACE_ID))
        // Camera allowed, then sent to the background and back before the face is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // pause() then resume() sends the screen to the background and back before the first
        // frame.
        val screen = Robolectric.buildActivity(FaceDetectionScreen::class.java).setup().pause().resume().get()
        drive(screen, 20, FrameCamera.of(screen), frame(face = true))
        assertEquals(100, shadowOf(screen).resultCode)
        assertTrue(JSONObject(AppConfig.result!!).getString("face_image").isNotEmpty())
        // codes lists only the codes handed out by the backend's authorize-client route, so an
        // empty list means that step never ran.
        assertEquals(emptyList<String>(), backend.codes)
    }

    @Test
    fun goodFaceIsUploadedPolledAndEndsWithTheServersCode() {
        // The backend answers the first status poll with 202, so a result here also shows that the
        // screen polled again after finding the job still running.
        val result = identify(frame(face = true)).second as JSONObject
        // The code must equal the one the backend put in its callback Location header, and
        // single() also fails if more than one code was issued.
        assertEquals(backend.codes.single(), result.getString("code"))
        // 1.0 is the backend's fixed comparison value for any stored photo.
        assertEquals(1.0, result.getDouble("comparison_value"), 0.0)
        assertTrue(result.getString("face_image").isNotEmpty())
    }

    @Test
    fun noFaceKeepsThePromptAndAServerErrorReachesTheHost() {
        // With no skin pixels the detector reports no face, so two seconds pass without the screen
        // finishing and no callback runs.
        val (screen, nothing) = identify(frame(face = false), seconds = 2)
        assertEquals(null, nothing)
        assertEquals("Place your face in the frame", screen.findViewById<TextView>(R.id.myidTvMessage).text.toString())

        passport = ""
        val error = identify(frame(face = true)).second as MyIdException
        // The backend's 400 message reaches the host unchanged, with code 103 as the test expects.
        assertEquals(103 to "pass_data or pinfl is required", error.code to error.message)
    }

    @Test
    fun blurryPhotoShowsAdviceAndOtherErrorsEndTheScreen() {
        AppConfig.validate(config)
        val screen = Robolectric.buildActivity(IdentificationScreen::class.java).setup().get()
        assertFalse(screen.isFinishing)
        // Code 20 only brings up the advice view; the screen stays open.
        screen.handleError(MyIdException("blurry", 20))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.myidAdviceView).visibility)
        assertFalse(screen.isFinishing)
        // Code 103 instead finishes the screen with that code as its result and keeps the
        // exception in AppConfig.lastError.
        screen.handleError(MyIdException("server", 103))
        assertTrue(screen.isFinishing)
        assertEquals(103, shadowOf(screen).resultCode)
        assertEquals("server", AppConfig.lastError?.message)
    }

    @Test
    fun restrictionShowsItsTimeAndAllowsARetryWhenItRunsOut() {
        AppConfig.validate(config)
        val screen = Robolectric.buildActivity(IdentificationScreen::class.java).setup().get()
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA)
        // Code 122 carries 90 in its message. The test expects the restricted advice with only the
        // exit button showing. After 91 seconds of looper time, one past 90, it expects the advice
        // hidden and the screen still open.
        screen.handleError(MyIdException("90", 122))
        assertEquals(View.VISIBLE, screen.adviceView.visibility)
        assertEquals("ACCESS RESTRICTED", screen.adviceView.adviceTitle.text.toString())
        assertEquals(View.VISIBLE to View.GONE, screen.adviceView.buttonExit.visibility to screen.adviceView.buttonTryAgain.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(91))
        assertEquals(View.GONE, screen.adviceView.visibility)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun statusWithoutTokenOrCodeBecomesAnError() {
        val viewModel = IdentificationViewModel()
        // Both leading values are null; the test expects the message and 3 to come back as the
        // view model's error.
        val reply = AccessTokenResponse(null, null, 0.0, "Person not found", 3)
        IdentificationResultHandler(viewModel, "J1")(Success(IdentificationResponse(reply)))
        assertEquals(3 to "Person not found", viewModel.state.value.error?.let { it.code to it.message })

        // A redirect whose location carries only a state parameter and no code is expected to end
        // in error 103 with "Code is empty".
        val noCode = IdentificationResponse(headers = headersOf("location", "app://done?state=s"))
        CodeRequestCoroutine(viewModel, 1.0).execute(Success(noCode))
        assertEquals(103 to "Code is empty", viewModel.state.value.error?.let { it.code to it.message })
    }

    @Test
    fun missingClientHashEndsWith103() {
        // An empty client hash makes the screen finish during setup() itself.
        AppConfig.validate(config.copy(clientHash = ""))
        val screen = Robolectric.buildActivity(IdentificationScreen::class.java).setup().get()
        assertTrue(screen.isFinishing)
        assertEquals("Client Hash should not be empty", AppConfig.lastError?.message)
    }
}
