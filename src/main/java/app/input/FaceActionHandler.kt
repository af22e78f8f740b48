/*
 * Turns one face-position check into on-screen guidance. Once a face passes every check, it starts
 * a short countdown that ends in a success callback. FaceOutlineView.checkFacePosition supplies
 * the three flags, and head pose and eye state come from the FaceGraphicView for the bound Face.
 * Conditions are tested in a fixed priority order, and each message is chosen by the locale's
 * language code, with a default for any other code. The countdown state (timer, timerRunning, job,
 * attemptCount) lives on the FaceGraphicView, so it outlives a single handler instance.
 */
package app.input

import com.google.mlkit.vision.face.Face
import config.AppConfig
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import uz.myid.android.sdk.ui.component.FaceGraphicView

internal class FaceActionHandler(
    private val faceView: FaceGraphicView,
    private val face: Face
) : (Boolean, Boolean, Boolean) -> Unit {

    override fun invoke(inFrame: Boolean, tooSmall: Boolean, tooLarge: Boolean) {
        val straight = faceView.isHeadStraight(face)
        val isLEyeOpen = faceView.isLeftEyeOpen(face)
        val isREyeOpen = faceView.isRightEyeOpen(face)
        // A face failing any check stops a running countdown, so only a face that passes them all
        // is captured.
        if (tooSmall || tooLarge || !inFrame || !straight || !isLEyeOpen || !isREyeOpen) faceView.clearFace(face, false)
        // Order matters: size problems win over framing, framing over head pose, and pose over eye
        // state, so only the first failing check is reported.
        when {
            tooSmall -> {
                val lang = AppConfig.localeSource.language
                faceView.showStatus(
                    when (lang) {
                        "ru" -> "\u041f\u043e\u0434\u043e\u0439\u0434\u0438\u0442\u0435 \u0431\u043b\u0438\u0436\u0435"
                        "en" -> "Come closer"
                        else -> "Kameraga yaqinroq keling"
                    }, false
                )
            }

            tooLarge -> {
                val lang = AppConfig.localeSource.language
                faceView.showStatus(
                    when (lang) {
                        "ru" -> "\u041e\u0442\u043e\u0439\u0434\u0438\u0442\u0435 \u0434\u0430\u043b\u044c\u0448\u0435"
                        "en" -> "Move away from camera"
                        else -> "Kameradan uzoqroq turing"
                    }, false
                )
            }

            // A face outside the frame clears the status text instead of showing a message.
            !inFrame -> faceView.showStatus(null, false)

            !straight -> {
                val lang = AppConfig.localeSource.language
                faceView.showStatus(
                    when (lang) {
                        "ru" -> "\u0414\u0435\u0440\u0436\u0438\u0442\u0435 \u0433\u043e\u043b\u043e\u0432\u0443 \u043f\u0440\u044f\u043c\u043e"
                        "en" -> "Keep your head straight"
                        else -> "Boshingizni tekis tuting"
                    }, false
                )
            }

            isLEyeOpen && isREyeOpen -> {
                // The flag stops repeated frames with open eyes from stacking timers; the final
                // tick or a failing face resets it.
                if (!faceView.timerRunning) {
                    faceView.timerRunning = true
                    faceView.timer = Timer()
                    // Ticks start at once and repeat every second on the timer's thread. Each tick
                    // hands its work to a coroutine on the main dispatcher, where views may be
                    // touched.
                    faceView.timer?.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            try {
                                // A tick first cancels the previous tick's coroutine if it is
                                // still running, so at most one is active.
                                if (faceView.job?.isActive == true) faceView.job?.cancel()
                            } catch (t: Throwable) {
                                faceView.showStatus(null, false)
                            }
                            faceView.job = CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    // Trace: the tick at 0 ms raises attemptCount from 0 to 1 and
                                    // the tick at 1000 ms raises it to 2, both showing the
                                    // hold-still prompt. The tick at 2000 ms sees 2, stops the
                                    // timer and falls through to success.
                                    if (faceView.attemptCount == 2) {
                                        try {
                                            faceView.timer?.cancel()
                                            faceView.timer?.purge()
                                        } catch (t: Throwable) {
                                            // A failure while stopping the timer still completes the capture
                                        } finally {
                                            // Resetting in finally lets a later open-eyed frame
                                            // start a fresh countdown even if stopping the timer
                                            // threw.
                                            faceView.attemptCount = 0
                                            faceView.timerRunning = false
                                        }
                                    } else {
                                        faceView.attemptCount++
                                        val lang = AppConfig.localeSource.language
                                        faceView.showStatus(
                                            when (lang) {
                                                "ru" -> "\u0414\u0435\u0440\u0436\u0438\u0442\u0435\u0441\u044c \u0440\u043e\u0432\u043d\u043e"
                                                "en" -> "Keep straight"
                                                else -> "To'g'riga qarang"
                                            }, true
                                        )
                                        // Returning here limits the success step below to the
                                        // final tick.
                                        return@launch
                                    }
                                } catch (t: Throwable) {
                                    faceView.showStatus(null, false)
                                    return@launch
                                }
                                try {
                                    // An empty status with true is shown before onSuccess, and a
                                    // failure in either one clears the status instead.
                                    faceView.showStatus("", true)
                                    faceView.cameraListener?.takePhoto()
                                } catch (t: Throwable) {
                                    faceView.showStatus(null, false)
                                }
                            }
                        }
                    }, 0L, 1000L)
                }
            }

            else -> {
                val lang = AppConfig.localeSource.language
                faceView.showStatus(
                    when (lang) {
                        "ru" -> "\u0423\u0431\u0435\u0434\u0438\u0442\u0435\u0441\u044c, \u0447\u0442\u043e \u0412\u0430\u0448\u0438 \u0433\u043b\u0430\u0437\u0430 \u043e\u043a\u0440\u044b\u0442\u044b"
                        "en" -> "Make sure your eyes are opened"
                        else -> "Ko'zlaringiz ochiq ekanligiga ishonch hosil qiling"
                    }, false
                )
            }
        }
    }
}
