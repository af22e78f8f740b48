/*
 * Shows a front-camera preview, runs face analysis on its frames and takes a full-quality photo
 * when the analyzer side calls startCapture through the FaceCaptureCallback interface. onCreate
 * sets up the views and observes the camera provider; each provider it receives leads to
 * bindUseCases, which binds preview, analysis (through rebindAnalysis) and image capture to this
 * activity's lifecycle. The isCapturing flag is shared by the callbacks: it stops a second capture
 * and hides status messages once a photo is under way. showAdvice swaps the preview for an advice
 * panel whose retry button resets the flag and rebinds analysis.
 */
package uz.myid.android.sdk.presentation.identification

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import app.input.FaceAnalyzer
import app.input.FaceCaptureCallback

import app.camera.CameraViewModel

import app.identification.PictureCaptureCallback

import config.AppConfig

import app.result.ActivityResultKeys

import util.ActivityHelper
import util.hide
import util.onClick
import util.setCallText
import util.setDrawable
import util.setVisible
import util.show

import uz.myid.android.sdk.R
import uz.myid.android.sdk.capture.model.MyIdCameraShape
import uz.myid.android.sdk.ui.component.AdviceView
import uz.myid.android.sdk.ui.component.FaceGraphicView
import uz.myid.android.sdk.ui.component.LoadingView

import com.google.mlkit.common.MlKitException

class FaceDetectionScreen : AppCompatActivity(), FaceCaptureCallback {

    val btnBack: ImageButton by lazy { findViewById(R.id.myidBtnBack) }
    val imgOrgLogo: ImageView by lazy { findViewById(R.id.myidImgOrgLogo) }
    val lytPreview: ConstraintLayout by lazy { findViewById(R.id.myidLytPreview) }
    val tvMessage: TextView by lazy { findViewById(R.id.myidTvMessage) }
    val previewView: PreviewView by lazy { findViewById(R.id.myidPreviewView) }
    val graphicView: FaceGraphicView by lazy { findViewById(R.id.myidGraphicView) }
    val imgCheck: ImageView by lazy { findViewById(R.id.myidImgCheck) }
    val adviceView: AdviceView by lazy { findViewById(R.id.myidAdviceView) }
    val loadingView: LoadingView by lazy { findViewById(R.id.myidLoadingView) }
    /**
     * All three use cases are bound with this same front-camera selector.
     */
    val cameraSelector: CameraSelector by lazy { CameraSelector.DEFAULT_FRONT_CAMERA }

    var preview: Preview? = null
    var imageAnalysis: ImageAnalysis? = null
    var imageCapture: ImageCapture? = null
    var cameraProvider: ProcessCameraProvider? = null

    var faceAnalyzer: FaceAnalyzer? = null
    /**
     * Set true by startCapture and reset to false in onCreate and by the retry button; while true,
     * both startCapture and showMessage return at once.
     */
    var isCapturing = false

    /**
     * Falls back to an empty string when no phone number is configured.
     */
    val phoneNumber: String by lazy { AppConfig.orgInfo.phoneNumber.orEmpty() }

    /**
     * Closes the screen when camera permission is refused.
     */
    val permissionLauncher = ActivityHelper.registerLauncher(this) { isGranted ->
        if (!isGranted) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.setupWindow(this)
        setContentView(R.layout.myid_face_detection)
        requestedOrientation = AppConfig.screenOrientation()

        ActivityHelper.applyLocale(this)
        ActivityHelper.applyStyle(this)

        // Both the preview and the overlay get the same ratio so face graphics line up with the
        // image: 3:4 for the ellipse shape, square for any other shape.
        val aspectRatio = if (AppConfig.cameraShape == MyIdCameraShape.ELLIPSE) "3:4" else "1:1"
        (previewView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = aspectRatio
        (graphicView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = aspectRatio

        // Starts in preview mode: no capture running, loading and advice hidden.
        isCapturing = false
        loadingView.hide()
        adviceView.hide()
        lytPreview.show()

        // The logo view shows the configured resource, or is hidden when there is none.
        AppConfig.orgInfo.logo?.let {
            imgOrgLogo.setImageResource(it)
            imgOrgLogo.show()
        } ?: imgOrgLogo.hide()

        graphicView.setCameraListener(this)

        btnBack.onClick { finish() }
        with(adviceView) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            callLayout.onClick {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppConfig.orgInfo.phoneNumber)))
            }
            // startCapture released the analyzer and left the flag set, so a retry has to clear
            // the flag and build a fresh analyzer before status messages and captures work again.
            buttonTryAgain.onClick {
                adviceView.hide()
                lytPreview.show()
                isCapturing = false
                rebindAnalysis()
            }
            buttonExit.onClick {
                finish()
            }
        }

        val viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[CameraViewModel::class.java]

        // Each provider emitted triggers a full rebind of all use cases.
        viewModel.getProviderLiveData().observe(this) { provider ->
            cameraProvider = provider
            bindUseCases(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Permission is requested on every resume, so a denial at any point finishes the activity.
        permissionLauncher.launch(ActivityResultKeys.CAMERA_PERMISSION)
        // The analyzer released on pause is built again, unless a photo is being taken.
        if (!isCapturing) rebindAnalysis()
    }

    override fun onPause() {
        super.onPause()
        // The analyzer is released on pause and again on destroy, so release can run twice on one
        // instance; onResume builds a new one.
        faceAnalyzer?.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        faceAnalyzer?.release()
    }

    /* ---------- FaceCaptureCallback ---------- */
    override fun takePhoto() {
        if (isCapturing) return
        isCapturing = true

        // Analysis stops before the photo is taken, and the overlay is cleared so no face box
        // stays on screen.
        faceAnalyzer?.release()
        graphicView.clearFace(null, false)
        // Goes through the listener set in onCreate to hide the check icon.
        graphicView.cameraListener?.showFaceDetected()

        // Only "en" and "ru" have their own text; every other language gets the third string.
        val captureMessage = when(AppConfig.localeSource.language) {
            "en" -> "Capturing photo"
            "ru" -> "Съемка фото"
            else -> "Suratga olinmoqda"
        }
        loadingView.setMessage(captureMessage)

        lytPreview.hide()
        adviceView.hide()
        loadingView.show()

        // The result arrives on the main thread in PictureCaptureCallback; if imageCapture is
        // still null, nothing is taken and the loading view stays up.
        imageCapture?.takePicture(
            ContextCompat.getMainExecutor(this),
            PictureCaptureCallback(this)
        )
    }

    override fun showFaceDetected() {
        imgCheck.hide()
    }

    /**
     * The check icon is shown for any positive iconVisibility, but only 1 also triggers the success
     * notification; for example, 2 shows the icon silently, and 0 hides it.
     */
    override fun showFaceHint(message: String, iconVisibility: Int) {
        if (isCapturing) return
        tvMessage.text = message
        imgCheck.setVisible(iconVisibility > 0)

        if (iconVisibility == 1) ActivityHelper.notifySuccess(this)
    }

    /**
     * Needs a bound provider; it drops the old analysis use case and analyzer before building new
     * ones, so only one analyzer receives frames at a time.
     */
    fun rebindAnalysis() {
        val provider = cameraProvider ?: return
        imageAnalysis?.let { provider.unbind(it) }
        faceAnalyzer?.release()

        // If the analyzer cannot be built, the method returns before creating or binding a new
        // analysis use case.
        faceAnalyzer = runCatching { FaceAnalyzer(this, graphicView) }
            .getOrNull() ?: return

        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .build()
            .also { analysis ->
                analysis.setAnalyzer(ContextCompat.getMainExecutor(this), ::forwardFrame)
            }

        // Binding errors are printed, not thrown, so the screen stays open without analysis.
        runCatching { imageAnalysis?.let { provider.bindToLifecycle(this, cameraSelector, it) } }
            .onFailure { it.printStackTrace() }
    }

    /**
     * Runs on the main executor; only MlKitException is caught, and any other exception from
     * analyze propagates.
     */
    private fun forwardFrame(image: ImageProxy) {
        try {
            faceAnalyzer?.analyze(image)
        } catch (e: MlKitException) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmField
        var screenCount = 0

        @JvmStatic
        fun bindUseCases(screen: FaceDetectionScreen) {
            val camProvider = screen.cameraProvider ?: return
            camProvider.unbindAll()

            screen.preview?.let { camProvider.unbind(it) }
            screen.preview = Preview.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .build()
                .also { it.setSurfaceProvider(screen.previewView.surfaceProvider) }

            runCatching { screen.preview?.let { camProvider.bindToLifecycle(screen, screen.cameraSelector, it) } }
                .onFailure { it.printStackTrace() }

            screen.rebindAnalysis()

            screen.imageCapture?.let { camProvider.unbind(it) }
            // Capture favours quality over speed, with JPEG quality at its maximum of 100 and a
            // target resolution taken from the app config for this screen.
            screen.imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setTargetResolution(AppConfig.targetResolution(screen))
                .setJpegQuality(100)
                .build()

            runCatching { screen.imageCapture?.let { camProvider.bindToLifecycle(screen, screen.cameraSelector, it) } }
                .onFailure { it.printStackTrace() }
        }

        @JvmStatic
        fun showAdvice(screen: FaceDetectionScreen) {
            screen.lytPreview.hide()
            screen.loadingView.hide()

            with(screen.adviceView) {
                buttonExit.hide()
                buttonTryAgain.show()
                adviceGuide.show()

                adviceImage.setImageResource(R.drawable.myid_icon_error)
                val title = when(AppConfig.localeSource.language) {
                    "en" -> "Bad or blurry image"
                    "ru" -> "Размытая фотография"
                    else -> "Sur'atning sifati past yoki sur'at xira"
                }
                val msgAdviceFirst = when(AppConfig.localeSource.language) {
                    "en" -> "Wipe the front camera of your device"
                    "ru" -> "Протрите фронтальную камеру Вашего девайса"
                    else -> "Qurilmangizning old kamerasi tiniqligiga ishonch hosil qiling (old kamerani artib qo'ying)"
                }
                val msgAdviceSecond = when(AppConfig.localeSource.language) {
                    "en" -> "Hold your device at face level"
                    "ru" -> "Держите Ваш девайс на уровне лица"
                    else -> "Smartfoningizni yuzingiz balandligida saqlang"
                }
                val msgAdviceThird = when(AppConfig.localeSource.language) {
                    "en" -> "Make sure the room is well lit, otherwise go to a window or walk into a more lit room"
                    "ru" -> "Убедитесь, что помещение достаточно освещенное, в ином случае подойдите к окну или пройдите в более освещенное помещение"
                    else -> "Xona yetarlicha yoritilganligiga ishonch hosil qiling, aks holda yorug' xonaga o'ting"
                }
                adviceTitle.text = title

                adviceFirst.text = msgAdviceFirst
                adviceFirst.setDrawable(R.drawable.myid_icon_advice_first)
                // Each branch of the three advice texts is non-empty, so all three rows are shown.
                adviceFirst.setVisible(msgAdviceFirst.isNotEmpty())

                adviceSecond.text = msgAdviceSecond
                adviceSecond.setDrawable(R.drawable.myid_icon_advice_second)
                adviceSecond.setVisible(msgAdviceSecond.isNotEmpty())

                adviceThird.text = msgAdviceThird
                adviceThird.setDrawable(R.drawable.myid_icon_advice_third)
                adviceThird.setVisible(msgAdviceThird.isNotEmpty())

                // The shown text is a localized support label followed by the configured number;
                // the separate phoneNumber value is passed alongside it.
                callMessage.setCallText(
                    buildString {
                        append(when (AppConfig.localeSource.language) {
                            "en" -> "Customer Service "
                            "ru" -> "Служба поддержки пользователей "
                            else -> "Mijozlarga xizmat ko'rsatish "
                        })
                        append(AppConfig.orgInfo.phoneNumber.orEmpty())
                    },
                    screen.phoneNumber
                )

                // Set directly rather than through show(), after every child of the panel has been
                // filled in.
                visibility = View.VISIBLE
            }
        }
    }
}
