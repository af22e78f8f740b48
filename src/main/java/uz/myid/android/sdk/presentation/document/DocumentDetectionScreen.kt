/*
 * Runs the camera screen that reads an identity document and then starts identification. onCreate
 * shows a prompt that depends on the document type and checks the client settings. onResume asks
 * for camera permission each time the screen returns. rebindCamera binds a 4:3 back-camera preview
 * and then calls startAnalysis, which binds a type-specific frame analyzer. The first
 * onDocumentDetected call stores the extracted values in AppConfig and launches
 * IdentificationScreen. onPause unbinds the camera, so it has to be bound again after the next
 * resume.
 */
package uz.myid.android.sdk.presentation.document

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.camera.BaseImageAnalyzer
import app.camera.CameraViewModel
import com.google.mlkit.common.MlKitException
import config.AppConfig
import detection.DetectionCallback
import document.DocumentType
import detection.DriverLicenseDetectionAnalyzer
import detection.PassportDetectionAnalyzer
import detection.QrDetectionAnalyzer
import app.result.ActivityResultKeys
import ui.document.detection.ActivityFinishAction
import ui.document.detection.ActivityResultHandler
import ui.document.detection.BackCameraSelector
import ui.document.detection.CameraProviderCallback
import ui.document.detection.DetectionResultHandler
import ui.document.detection.DocumentBackButtonFinder
import ui.document.detection.DocumentImageViewFinder
import ui.document.detection.FunctionObserverAdapter
import ui.document.detection.MessageTextViewFinder
import ui.document.detection.PreviewViewFinder
import ui.document.detection.QrFrameFinder
import util.ActivityHelper
import util.ViewHelper
import uz.myid.android.sdk.R
import uz.myid.android.sdk.capture.MyIdException
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class DocumentDetectionScreen : AppCompatActivity(), DetectionCallback {

    /**
     * Each lazy view lookup runs on first access, so none of these views may be read before
     * setContentView in onCreate.
     */
    private val previewView: PreviewView by lazy(PreviewViewFinder(this))
    private val imgDocument: ImageView by lazy(DocumentImageViewFinder(this))
    private val qrFrameView: ConstraintLayout by lazy(QrFrameFinder(this))
    private val btnBack: ImageButton by lazy(DocumentBackButtonFinder(this))
    private val tvMessage: TextView by lazy(MessageTextViewFinder(this))
    private val cameraSelector: CameraSelector by lazy(BackCameraSelector)
    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * Both startAnalysis and rebindCamera return without doing anything while this is null.
     */
    var cameraProvider: ProcessCameraProvider? = null
    internal var analyzer: BaseImageAnalyzer? = null
    /**
     * Set by the first detection and never cleared here, so each instance of this screen launches
     * identification at most once.
     */
    private var launched = false
    /**
     * Both launchers are created as property initializers, so they exist from construction, before
     * onCreate runs.
     */
    private val identificationLauncher =
        ActivityHelper.registerForResult(this, ActivityResultHandler(this))
    private val permissionLauncher =
        ActivityHelper.registerPermission(this, DetectionResultHandler(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityHelper.setupFullScreen(this)
        setContentView(R.layout.myid_document_detection)
        this.requestedOrientation = AppConfig.screenOrientation()
        ActivityHelper.hideNavigationBar(this)
        ActivityHelper.keepScreenOn(this)

        when (AppConfig.documentType) {
            // In the QR mode the document icon is hidden and the QR frame is shown, while the
            // other two modes do the reverse.
            DocumentType.ID_CARD -> {
                val message = when (AppConfig.localeSource.language) {
                    "en" -> "Point your camera at the QR code"
                    "ru" -> "Наведите камеру на QR-код"
                    else -> "Telefoningiz kamerasini ID kartangizning QR kod tomoniga olib keling"
                }
                tvMessage.text = message
                ViewHelper.hideView(imgDocument)
                ViewHelper.showView(qrFrameView)
            }

            DocumentType.PASSPORT -> {
                val message = when (AppConfig.localeSource.language) {
                    "en" -> "Point your camera at the passport photo page"
                    "ru" -> "Наведите камеру к странице паспорта с фотографией"
                    else -> "Telefoningiz kamerasini pasportingizning rasm sahifasiga olib keling"
                }
                tvMessage.text = message
                imgDocument.setImageResource(R.drawable.myid_icon_passport)
                ViewHelper.showView(imgDocument)
                ViewHelper.hideView(qrFrameView)
            }

            DocumentType.DRIVER_LICENSE -> {
                val message = when (AppConfig.localeSource.language) {
                    "en" -> "Point the camera at the driver's license"
                    "ru" -> "Наведите камеру телефона на водительское удостоверение"
                    else -> "Telefoningiz kamerasini haydovchilik guvohnomasiga olib keling"
                }
                tvMessage.text = message
                imgDocument.setImageResource(R.drawable.myid_icon_driver_license_frame)
                ViewHelper.showView(imgDocument)
                ViewHelper.hideView(qrFrameView)
            }
        }
        // The three client settings are checked in order, and the first empty one ends the screen.
        // The prompt text set above is still applied first. In each case the error is stored in
        // AppConfig.lastError and result code 103 is returned with an empty Intent.
        if (AppConfig.clientId.isEmpty()) {
            val message = when (AppConfig.localeSource.language) {
                "en" -> "Client ID should not be empty"
                "ru" -> "Укажите идентификатор клиента"
                else -> "Mijoz identifikatorini kiriting"
            }
            AppConfig.lastError = MyIdException(message, 103)
            setResult(103, Intent())
            finish()
            return
        }
        if (AppConfig.clientHash.isEmpty()) {
            val message = when (AppConfig.localeSource.language) {
                "en" -> "Client Hash should not be empty"
                "ru" -> "Укажите Client Hash"
                else -> "Client Hash-ni kiriting"
            }
            AppConfig.lastError = MyIdException(message, 103)
            setResult(103, Intent())
            finish()
            return
        }
        if (AppConfig.clientHashId.isEmpty()) {
            val message = when (AppConfig.localeSource.language) {
                "en" -> "Client Hash ID should not be empty"
                "ru" -> "Укажите Client Hash Id"
                else -> "Client Hash ID-ni kiriting"
            }
            AppConfig.lastError = MyIdException(message, 103)
            setResult(103, Intent())
            finish()
            return
        }
        ViewHelper.setOnClick(btnBack, ActivityFinishAction(this))
        // The AndroidViewModelFactory is built with the application, so the ViewModel lives on
        // across configuration changes of this activity.
        val viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[CameraViewModel::class.java]

        // The observer is tied to this activity's lifecycle. If getProviderLiveData returns null,
        // no observer is added at all.
        viewModel.getProviderLiveData()?.observe(this, FunctionObserverAdapter(CameraProviderCallback(this)))
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the permission request and its handler run again after
        // each pause. The onPause unbind therefore needs this step before the camera can be bound
        // again.
        permissionLauncher.launch(ActivityResultKeys.CAMERA_PERMISSION)
    }

    override fun onPause() {
        super.onPause()
        // Unbinding releases the camera while the screen is hidden. The analyzer is released as
        // well, so it holds no detector resources until startAnalysis builds a new one.
        cameraProvider?.unbindAll()
        analyzer?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        analyzer?.stop()
    }

    override fun onDocumentDetected(pinfl: String, dob: String) {
        // Camera frames keep arriving after the first detection, and this guard ignores every
        // later callback.
        if (launched) return
        launched = true
        analyzer?.stop()
        // The detected values are passed to IdentificationScreen through AppConfig, and the Intent
        // carries no extras.
        AppConfig.passportData = pinfl
        AppConfig.dateOfBirth = dob
        val intent = Intent(this, IdentificationScreen::class.java)
        identificationLauncher.launch(intent)
    }

    fun startAnalysis() {
        val provider = cameraProvider ?: return
        // Only the previous analysis use case is unbound, so the preview bound by rebindCamera
        // stays attached.
        imageAnalysis?.let { provider.unbind(it) }
        analyzer?.stop()

        // The analyzer class is chosen by the same document type as the prompt in onCreate. If
        // construction throws, the method returns and no analysis is bound.
        val newAnalyzer: BaseImageAnalyzer = try {
            when (AppConfig.documentType) {
                DocumentType.ID_CARD -> QrDetectionAnalyzer(this, this)
                DocumentType.PASSPORT -> PassportDetectionAnalyzer(this, this)
                DocumentType.DRIVER_LICENSE -> DriverLicenseDetectionAnalyzer(this, this)
            }
        } catch (_: Throwable) {
            return
        }
        analyzer = newAnalyzer

        val newImageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .build()
        imageAnalysis = newImageAnalysis
        // Frames are analyzed on the main thread. An MlKitException from a single frame is only
        // printed, and analysis goes on with the next frame.
        newImageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this)) { imageProxy: ImageProxy ->
            try {
                analyzer?.analyze(imageProxy)
            } catch (e: MlKitException) {
                e.printStackTrace()
            }
        }
        try {
            // A failed bind is only printed, which leaves the screen running without analysis.
            cameraProvider?.bindToLifecycle(
                this,
                cameraSelector,
                newImageAnalysis
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun rebindCamera() {
        val provider = cameraProvider ?: return
        // All use cases, including any earlier analysis, are removed first, so the preview and the
        // analysis are both rebuilt from scratch.
        provider.unbindAll()
        val currentPreview = preview
        if (currentPreview != null) {
            provider.unbind(currentPreview)
        }
        // The preview uses the same 4:3 ratio as the analysis use case.
        val newPreview = Preview.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .build()
        preview = newPreview
        newPreview.setSurfaceProvider(previewView.surfaceProvider)
        try {
            cameraProvider?.bindToLifecycle(
                this,
                cameraSelector,
                newPreview
            )
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        // Analysis is bound last, after the preview. That way both use cases are attached to the
        // same lifecycle and camera selector.
        startAnalysis()
    }

    companion object {
        @JvmField
        var counter: Int = 0
    }
}
