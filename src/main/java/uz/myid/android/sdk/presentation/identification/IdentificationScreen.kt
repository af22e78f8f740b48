/*
 * Runs the face-capture step of identification: it checks the client settings from AppConfig,
 * shows a CameraX preview with a face overlay, and takes a full-quality photo once the overlay
 * reports a usable face. The overlay calls back through the FaceCaptureCallback methods, while the
 * view model drives state and events through the callbacks passed to launchOnStarted. The flags
 * capturing and ready, together with showLoading and takePhoto, switch the screen between live
 * preview, loading and the advice panel. handleError either turns error codes into a localized
 * advice or restriction panel, or stores the error in AppConfig.lastError and closes with result
 * code 103.
 */
package uz.myid.android.sdk.presentation.identification

import android.content.Intent
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.camera.CameraViewModel
import app.input.FaceAnalyzer
import app.input.FaceCaptureCallback
import app.result.ActivityResultKeys
import com.google.android.recaptcha.RecaptchaClient
import com.google.mlkit.common.MlKitException
import config.AppConfig
import identification.BackPressHandler
import app.identification.BlurryImageError
import identification.CameraProviderObserver
import app.identification.CameraSelectorResolver
import app.identification.CheckIconLookup
import app.identification.DismissErrorEvent
import app.identification.FinishIdentificationScreen
import app.identification.FinishIfNeeded
import app.identification.GraphicViewLookup
import app.identification.IdentOrgLogoLookup
import app.identification.IdentificationAdviceViewLookup
import app.identification.IdentificationBackButtonLookup
import app.identification.IdentificationCloseHandler
import identification.IdentificationEventCallback
import app.identification.IdentificationSensorManagerLookup
import identification.IdentificationStateCallback
import app.identification.IdentificationViewModel
import app.identification.ImageCaptureCallback
import app.identification.LoadingViewProvider
import app.identification.MessageViewProvider
import app.identification.PhoneNumberProvider
import app.identification.PreviewLayoutLookup
import app.identification.PreviewViewProvider
import app.identification.RetryEvent
import app.identification.RetryIdentificationLambda
import app.identification.SensorValueLambda
import app.identification.SetDeviceUuidAction
import app.identification.DialPhoneNumberLambda
import app.identification.StartPollingEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.AdviceData
import security.DeviceSecurity
import uz.myid.android.sdk.R
import uz.myid.android.sdk.capture.MyIdException
import uz.myid.android.sdk.capture.model.MyIdCameraShape
import util.changeStatusBarColor
import util.formatDuration
import util.hide
import util.launchOnStarted
import util.makeFullScreen
import util.registerPermissionLauncher
import util.setClickListener
import util.setHighlightedText
import util.setStartIcon
import util.setVisible
import util.setupWindow
import util.show
import util.vibrateForError

/**
 * Listens to the accelerometer as a SensorEventListener and takes overlay callbacks as the
 * FaceCaptureCallback passed to graphicView.setCameraListener in onCreate.
 */
class IdentificationScreen : AppCompatActivity(), SensorEventListener, FaceCaptureCallback {

    companion object {

        @JvmField
        var activeSessions  = 0
    }

    /**
     * These view lookups are lazy. Their first access comes after setContentView in onCreate, so
     * they resolve against the inflated layout.
     */
    val btnBack     by lazy(IdentificationBackButtonLookup(this))
    val imgOrgLogo      by lazy(IdentOrgLogoLookup(this))
    val lytPreview      by lazy(PreviewLayoutLookup(this))
    val tvMessage       by lazy(MessageViewProvider(this))
    val previewView     by lazy(PreviewViewProvider(this))
    val graphicView     by lazy(GraphicViewLookup(this))
    val imgCheck        by lazy(CheckIconLookup(this))
    val adviceView      by lazy(IdentificationAdviceViewLookup(this))
    val loadingView     by lazy(LoadingViewProvider(this))

    /**
     * The view model is scoped to this activity. It receives every event sent from onCreate,
     * showLoading and handleError.
     */
    val viewModel: IdentificationViewModel by viewModels()

    /**
     * The CameraX use cases are kept so that each rebind can unbind the old instance. They stay
     * null until bindCameraUseCases runs with a non-null cameraProvider.
     */
    var preview: Preview? = null
    var imageAnalysis: ImageAnalysis? = null
    var imageCapture: ImageCapture? = null
    var cameraProvider: ProcessCameraProvider? = null
    var faceAnalyzer: FaceAnalyzer? = null

    /**
     * The manager may be null. The listener is registered only when both it and an accelerometer
     * exist.
     */
    val sensorManager: SensorManager? by lazy(IdentificationSensorManagerLookup(this))
    var sensorValues: FloatArray? = null
    var sensorEventChangedCount = 0

    /**
     * capturing blocks a second takePicture while one is in flight, and showLoading is what clears
     * it again. ready is set false in takePhoto and set back to true by showLoading and
     * handleError.
     */
    var capturing   = false
    var ready   = true
    var stateFlag = false
    val phoneNumber    by lazy(PhoneNumberProvider)
    val blurryImageError        by lazy(BlurryImageError)
    /**
     * The permission request is launched again on every onResume, so the result handler also runs
     * after each return to the screen.
     */
    val permissionLauncher  = registerPermissionLauncher(IdentificationCloseHandler(this))
    /**
     * The selector is built lazily once and shared by all three bindToLifecycle calls.
     */
    val cameraSelector by lazy(CameraSelectorResolver)
    var recaptchaClient: RecaptchaClient? = null

    /**
     * The order of steps matters. The window setup and layout come first, then the client fields
     * are checked. Any empty field ends the screen before the back handler, the observers and the
     * sensor listener are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()

        setContentView(R.layout.myid_face_detection)
        // The requested orientation comes from AppConfig. The portrait or landscape capture
        // resolution is picked later from the resulting configuration.
        requestedOrientation = AppConfig.screenOrientation()

        makeFullScreen()
        changeStatusBarColor()
        val cameraRatio: String
        // An ELLIPSE shape gets a 3:4 frame and any other shape gets 1:1. The same ratio goes to
        // both the preview and the overlay, so the overlay lines up with the camera image.
        if (AppConfig.cameraShape == MyIdCameraShape.ELLIPSE) {
            cameraRatio = "3:4"
        } else {
            cameraRatio = "1:1"
        }
        (previewView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = cameraRatio
        (graphicView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = cameraRatio

        // This puts the screen into its preview state (ready true, capturing false, loading and
        // advice hidden) before any validation can finish it.
        showLoading()

        // The language check maps "en" and "ru" to their own text. Any other language falls to the
        // third text, so an unknown locale still gets a message.
        if (AppConfig.clientId.isEmpty()) {
            val err: String = when (AppConfig.localeSource.language) {
                "en" -> "Client ID should not be empty"
                "ru" -> "Укажите идентификатор клиента"
                else -> "Mijoz identifikatorini kiriting"
            }
            finishWithMessage(err)
            return
        }

        if (AppConfig.clientHash.isEmpty()) {
            val err: String = when (AppConfig.localeSource.language) {
                "en" -> "Client Hash should not be empty"
                "ru" -> "Укажите Client Hash"
                else -> "Client Hash-ni kiriting"
            }
            finishWithMessage(err)
            return
        }

        if (AppConfig.clientHashId.isEmpty()) {
            val err: String = when (AppConfig.localeSource.language) {
                "en" -> "Client Hash ID should not be empty"
                "ru" -> "Укажите Client Hash Id"
                else -> "Client Hash ID-ni kiriting"
            }
            finishWithMessage(err)
            return
        }

        // The retry setting from AppConfig chooses which first event the view model sees:
        // RetryEvent when retry is allowed, DismissErrorEvent otherwise.
        if (AppConfig.retryAvailable) {
            viewModel.onEvent(RetryEvent)
        } else {
            viewModel.onEvent(DismissErrorEvent)
        }

        onBackPressedDispatcher.addCallback(this, BackPressHandler(this))

        // A null logo hides the logo view instead of leaving an empty image.
        AppConfig.orgInfo.logo?.let { logo ->
            imgOrgLogo.setImageResource(logo)
            imgOrgLogo.show()
        } ?: imgOrgLogo.hide()

        // From here on the overlay calls back into takePhoto, showFaceDetected and showFaceHint on
        // this activity.
        graphicView.setCameraListener(this)
        btnBack.setClickListener(FinishIfNeeded(this))
        val advice = adviceView
        advice.callLayout.setClickListener(DialPhoneNumberLambda(this))
        advice.buttonTryAgain.setClickListener(RetryIdentificationLambda(this))
        advice.buttonExit.setClickListener(FinishIdentificationScreen(this))

        // The result of DeviceSecurity.deviceUuid for this activity is sent to the view model wrapped
        // in SetDeviceUuidAction.
        viewModel.onEvent(
            SetDeviceUuidAction(
                DeviceSecurity.deviceUuid(this)
            )
        )

        // The state and event callbacks both get the view model and this screen, so they can call
        // public members such as handleError, showLoading and the bind methods.
        launchOnStarted(IdentificationStateCallback(viewModel, this))

        launchOnStarted(IdentificationEventCallback(viewModel, this))

        // CameraViewModel is created through the application's AndroidViewModelFactory. Its
        // provider LiveData is observed with this lifecycle, so updates stop once the activity is
        // destroyed.
        val cameraViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[CameraViewModel::class.java]
        cameraViewModel.getProviderLiveData()?.observe(this, Observer(CameraProviderObserver(this)))
        // The sensor state is reset here and in onDestroy, so each registration starts from zero.
        sensorEventChangedCount = 0
        // The listener is registered only when there is both a manager and a default
        // accelerometer. On devices without one, onSensorChanged is never called.
        val accel = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (sensorManager != null && accel != null) {
            sensorManager?.registerListener(this, accel, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    /**
     * The permission request is launched on every resume, not only the first. Returning from the
     * system permission dialog triggers it again.
     */
    override fun onResume() {
        super.onResume()
        permissionLauncher.launch(ActivityResultKeys.CAMERA_PERMISSION)
    }

    /**
     * The analyzer is released on pause. A new one is created only by bindImageAnalysis, so face
     * analysis stays stopped after a pause until the camera is bound again.
     */
    override fun onPause() {
        super.onPause()
        faceAnalyzer?.release()
    }

    /**
     * The sensor listener is unregistered here to match the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        faceAnalyzer?.release()
        sensorEventChangedCount = 0
        sensorManager?.unregisterListener(this)
    }

    /**
     * Each accelerometer event starts its own coroutine on Dispatchers.IO in lifecycleScope. Work
     * still pending is cancelled when the activity is destroyed.
     */
    override fun onSensorChanged(event: SensorEvent) {
        lifecycleScope.launch(Dispatchers.IO) { SensorValueLambda(event, this@IdentificationScreen).run() }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    /**
     * The overlay calls this when it judges the face ready. The guard makes sure repeated calls
     * start only one capture.
     */
    override fun takePhoto() {
        if (capturing) {
            return
        }
        capturing = true
        // The analyzer is released before capture so no more frames reach the overlay. The
        // overlay's face is then cleared, and the check icon is hidden through the listener.
        faceAnalyzer?.release()
        graphicView.clearFace(null, false)
        graphicView.cameraListener?.showFaceDetected()
        lytPreview.hide()
        adviceView.hide()
        loadingView.show()
        ready = false
        // If imageCapture is still null, no picture is taken and capturing stays true until
        // showLoading resets it. When there is a capture, its callback runs on the main executor.
        imageCapture?.takePicture(
            ContextCompat.getMainExecutor(this),
            ImageCaptureCallback(this)
        )
    }

    /**
     * This only hides the check icon. takePhoto reaches it through graphicView.cameraListener.
     */
    override fun showFaceDetected() {
        imgCheck.hide()
    }

    /**
     * A positive iconVisibility shows the check icon and zero or a negative value hides it. Only
     * the value 1 also vibrates the device as an error cue.
     */
    override fun showFaceHint(message: String, iconVisibility: Int) {
        tvMessage.text = message
        imgCheck.setVisible(iconVisibility > 0)
        if (iconVisibility == 1) {
            vibrateForError(this)
        }
    }

    /**
     * Returns the screen to live preview. It clears both flags so takePhoto can run again,
     * dismisses any error in the view model, hides the loading and advice views and shows the
     * preview layout.
     */
    fun showLoading() {
        ready = true
        capturing = false
        viewModel.onEvent(DismissErrorEvent)
        loadingView.hide()
        adviceView.hide()
        lytPreview.show()
    }

    /**
     * Rebuilds face analysis. It does nothing without a camera provider, and it unbinds the
     * previous ImageAnalysis and releases the previous analyzer first, so only one analyzer is
     * ever attached.
     */
    fun bindImageAnalysis() {
        val provider = cameraProvider ?: return

        imageAnalysis?.let { provider.unbind(it) }

        faceAnalyzer?.release()

        // If FaceAnalyzer construction throws, the method returns before building the new use
        // case. In that case no analysis is bound, but bindCameraUseCases still goes on to bind
        // capture.
        try {
            faceAnalyzer = FaceAnalyzer(this, graphicView)
        } catch (_: Throwable) {
            return
        }

        // RATIO_4_3 here matches the preview, so the analyzed frames have the same shape as the
        // image on screen.
        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .build()

        // Frames are analyzed on the main executor. Only MlKitException is caught and printed; any
        // other exception from analyze is not caught here.
        imageAnalysis?.setAnalyzer(ContextCompat.getMainExecutor(this)) { image ->
            try {
                faceAnalyzer?.analyze(image)
            } catch (e: MlKitException) {
                e.printStackTrace()
            }
        }

        // A bind failure is printed and does not reach the caller. The preview and capture use
        // cases stay as they were bound.
        try {
            cameraProvider?.bindToLifecycle(
                this@IdentificationScreen,
                cameraSelector,
                imageAnalysis
            )
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Binds preview, face analysis and capture in that order, each with its own bindToLifecycle
     * call and try block, so one failed bind does not stop the later ones. It returns at once
     * while cameraProvider is null.
     */
    fun bindCameraUseCases() {
        val provider = cameraProvider ?: return
        // unbindAll clears every use case this provider has bound, so the rebinding below starts
        // from nothing.
        provider.unbindAll()

        // Preview
        val currentPreview = preview
        if (currentPreview != null) {
            provider.unbind(currentPreview)
        }
        // The new Preview gets its surface from previewView before it is bound, so frames have
        // somewhere to render as soon as the camera starts.
        preview = Preview.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .build()
            .also { built ->
                // Connect the newly built Preview to the PreviewView
                built.setSurfaceProvider(previewView.surfaceProvider)
                try {
                    provider.bindToLifecycle(
                        this@IdentificationScreen,
                        cameraSelector,
                        built
                    )
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }

        // Analysis is rebuilt between preview and capture. A failure inside it returns only from
        // bindImageAnalysis.
        bindImageAnalysis()

        val currentCapture = imageCapture
        if (currentCapture != null) {
            provider.unbind(currentCapture)
        }

        // The capture resolution is read from the orientation at bind time:
        // ActivityResultKeys.portraitResolution in portrait, landscapeResolution in any other
        // orientation. The mode favors image quality, and JPEG quality is set to the maximum of
        // 100.
        val captureBuilder = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setTargetResolution(
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ActivityResultKeys.portraitResolution
                } else {
                    ActivityResultKeys.landscapeResolution
                }
            )
            .setJpegQuality(100)

        imageCapture = captureBuilder.build()

        try {
            provider.bindToLifecycle(
                this@IdentificationScreen,
                cameraSelector,
                imageCapture
            )
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Decides what to do with an error: show an advice panel with a retry button, show a
     * restriction panel with polling, or close the screen with the error. ready is set back to
     * true first.
     */
    fun handleError(error: MyIdException) {
        ready = true
        val code = error.code
        if (code != 122) {
            // The advice panel appears only when AppConfig.apiKey is empty and the code is one of
            // the nine listed. Any other code other than 122 goes to
            // finishWithError.
            if (AppConfig.apiKey.isEmpty() && code in setOf(
                    3,
                    14,
                    20,
                    21,
                    22,
                    24,
                    26,
                    28,
                    27,
                )
            ) {
                lytPreview.hide()
                loadingView.hide()
                val advice = adviceView
                advice.buttonExit.hide()
                advice.buttonTryAgain.show()
                advice.adviceGuide.show()
                advice.adviceImage.setImageResource(R.drawable.myid_icon_error)
                // Codes 21 and 28 share one advice, while 22, 24, 26 and 27 each get their own.
                // Codes 3, 14 and 20 fall through to the shared three-step advice.
                val adviceData = when (code) {
                    21, 28 -> AdviceData(
                        title = when (AppConfig.localeSource.language) {
                            "en" -> "Face not fully shown"
                            "ru" -> "Лицо не полностью попало в кадр или не отчетливо видно"
                            else -> "Yuz aniq ko'rinmadi yoki to'liq tasvirga tushmagan"
                        },
                        firstAdvice = when (AppConfig.localeSource.language) {
                            "en" -> "Look straight into the camera"
                            "ru" -> "Смотрите прямо в камеру"
                            else -> "To'g'ridan-to'g'ri kameraga qarang"
                        },
                        thirdAdvice = when (AppConfig.localeSource.language) {
                            "en" -> "Make sure the room is well lit, otherwise go to a window or walk into a more lit room"
                            "ru" -> "Убедитесь, что помещение достаточно освещенное, в ином случае подойдите к окну или пройдите в более освещенное помещение"
                            else -> "Xona yetarlicha yoritilganligiga ishonch hosil qiling, aks holda yorug' xonaga o'ting"
                        },
                        firstIcon = R.drawable.myid_icon_not_face,
                        thirdIcon = R.drawable.myid_icon_advice_third,
                    )
                    22 -> AdviceData(
                        title = when (AppConfig.localeSource.language) {
                            "en" -> "Several faces in the image"
                            "ru" -> "В кадр попало более одного лица"
                            else -> "Tasvirda bir nechta yuz aniqlandi"
                        },
                        firstAdvice = when (AppConfig.localeSource.language) {
                            "en" -> "There must be only one person in the image"
                            "ru" -> "В кадре должно быть одно лицо"
                            else -> "Tasvirda faqat bitta yuz bo'lishi kerak"
                        },
                        firstIcon = R.drawable.myid_icon_multiple_faces,
                    )
                    24 -> AdviceData(
                        title = when (AppConfig.localeSource.language) {
                            "en" -> "Sunglasses detected"
                            "ru" -> "Обнаружены очки"
                            else -> "Ko'zoynaklar aniqlandi"
                        },
                        firstAdvice = when (AppConfig.localeSource.language) {
                            "en" -> "Take off your glasses"
                            "ru" -> "Снимите очки"
                            else -> "Ko'zoynaklaringizni yechib oling"
                        },
                        firstIcon = R.drawable.myid_icon_sunglasses,
                    )
                    26 -> AdviceData(
                        title = when (AppConfig.localeSource.language) {
                            "en" -> "Eyes closed or not detected"
                            "ru" -> "Глаза закрыты или не обнаружены"
                            else -> "Ko'zlar yopiq yoki aniqlanmadi"
                        },
                        firstAdvice = when (AppConfig.localeSource.language) {
                            "en" -> "Open your eyes"
                            "ru" -> "Откройте глаза"
                            else -> "Ko'zlaringizni oching"
                        },
                        thirdAdvice = when (AppConfig.localeSource.language) {
                            "en" -> "Make sure the room is well lit, otherwise go to a window or walk into a more lit room"
                            "ru" -> "Убедитесь, что помещение достаточно освещенное, в ином случае подойдите к окну или пройдите в более освещенное помещение"
                            else -> "Xona yetarlicha yoritilganligiga ishonch hosil qiling, aks holda yorug' xonaga o'ting"
                        },
                        firstIcon = R.drawable.myid_icon_eyes_opened,
                        thirdIcon = R.drawable.myid_icon_advice_third,
                    )
                    27 -> AdviceData(
                        title = when (AppConfig.localeSource.language) {
                            "en" -> "Head rotation detected"
                            "ru" -> "Голова повернута в сторону"
                            else -> "Bosh yon tomonga burilgan"
                        },
                        firstAdvice = when (AppConfig.localeSource.language) {
                            "en" -> "Look straight into the camera"
                            "ru" -> "Смотрите прямо в камеру"
                            else -> "To'g'ridan-to'g'ri kameraga qarang"
                        },
                        firstIcon = R.drawable.myid_icon_not_face,
                    )
                    else -> {
                        // Inside the shared advice only the title changes: code 20 gets the
                        // blurry-image title, while codes 3 and 14 get the liveness title.
                        val title = if (code == 20) {
                            when (AppConfig.localeSource.language) {
                                "en" -> "Bad or blurry image"
                                "ru" -> "Размытая фотография"
                                else -> "Sur'atning sifati past yoki sur'at xira"
                            }
                        } else {
                            when (AppConfig.localeSource.language) {
                                "en" -> "Failed to confirm liveness"
                                "ru" -> "Не удалось подтвердить жизненность"
                                else -> "Hayotiylik tasdiqlanmadi"
                            }
                        }
                        AdviceData(
                            title,
                            when (AppConfig.localeSource.language) {
                                "en" -> "Wipe the front camera of your device"
                                "ru" -> "Протрите фронтальную камеру Вашего девайса"
                                else -> "Qurilmangizning old kamerasi tiniqligiga ishonch hosil qiling (old kamerani artib qo'ying)"
                            },
                            when (AppConfig.localeSource.language) {
                                "en" -> "Hold your device at face level"
                                "ru" -> "Держите Ваш девайс на уровне лица"
                                else -> "Smartfoningizni yuzingiz balandligida saqlang"
                            },
                            when (AppConfig.localeSource.language) {
                                "en" -> "Make sure the room is well lit, otherwise go to a window or walk into a more lit room"
                                "ru" -> "Убедитесь, что помещение достаточно освещенное, в ином случае подойдите к окну или пройдите в более освещенное помещение"
                                else -> "Xona yetarlicha yoritilganligiga ishonch hosil qiling, aks holda yorug' xonaga o'ting"
                            },
                            R.drawable.myid_icon_advice_first,
                            R.drawable.myid_icon_advice_second,
                            R.drawable.myid_icon_advice_third,
                        )
                    }
                }
                // Each advice row shows only when its text is non-empty. For example, code 22
                // passes no third advice, so that row's visibility comes from AdviceData's own
                // value.
                advice.adviceTitle.text = adviceData.title
                advice.adviceFirst.text = adviceData.firstAdvice
                advice.adviceFirst.setStartIcon(adviceData.firstIcon)
                advice.adviceFirst.setVisible(adviceData.firstAdvice.length > 0)
                advice.adviceSecond.text = adviceData.secondAdvice
                advice.adviceSecond.setStartIcon(adviceData.secondIcon)
                advice.adviceSecond.setVisible(adviceData.secondAdvice.length > 0)
                advice.adviceThird.text = adviceData.thirdAdvice
                advice.adviceThird.setStartIcon(adviceData.thirdIcon)
                advice.adviceThird.setVisible(adviceData.thirdAdvice.length > 0)
                // The support line joins the localized label and AppConfig.orgInfo.phoneNumber,
                // with phoneNumber as the second argument to setHighlightedText.
                advice.callMessage.setHighlightedText(
                    when (AppConfig.localeSource.language) {
                        "en" -> "Customer Service "
                        "ru" -> "Служба поддержки пользователей "
                        else -> "Mijozlarga xizmat ko'rsatish "
                    }.plus(AppConfig.orgInfo.phoneNumber.orEmpty()),
                    phoneNumber
                )
                // The panel is shown and the method returns here. This path never sends the
                // DismissErrorEvent at the end.
                advice.visibility = View.VISIBLE
                return
            }
            finishWithError(error)
            return
        }
        // Code 122: the message carries the restriction duration
        val restrictionSeconds = error.message?.toLongOrNull() ?: 0L
        // A message that is missing, non-numeric or not positive gives 0 and closes the screen.
        // For example, a message of "90" gives 90, which is formatted and sent to the view model
        // for polling.
        if (restrictionSeconds > 0L) {
            val duration = formatDuration(restrictionSeconds)
            lytPreview.hide()
            loadingView.hide()
            val advice = adviceView
            // The restriction panel hides the retry button, the guide and the second row, and
            // shows the exit button instead, so the user can only leave.
            advice.adviceGuide.hide()
            advice.adviceSecond.hide()
            advice.buttonTryAgain.hide()
            advice.buttonExit.show()
            advice.adviceImage.setImageResource(R.drawable.myid_icon_access_limited)
            advice.adviceTitle.text = when (AppConfig.localeSource.language) {
                "en" -> "Access restricted"
                "ru" -> "Доступ ограничен"
                else -> "Xizmat vaqtincha cheklandi"
            }.uppercase()
            advice.adviceFirst.text = when (AppConfig.localeSource.language) {
                "en" -> "Due to a large number of unsuccessful attempts, your access to the identification service is temporarily restricted"
                "ru" -> "Из-за большого количества неуспешных попыток Вам временно ограничен доступ к сервису идентификации"
                else -> "Ko'p sonli muvaffaqiyatsiz urinishlar tufayli identifikatsiya xizmatidan foydalanishingiz vaqtincha cheklandi"
            }
            advice.adviceFirst.setStartIcon(R.drawable.myid_icon_ban_first)
            advice.adviceFirst.show()
            advice.adviceThird.setStartIcon(R.drawable.myid_icon_ban_second)
            advice.adviceThird.setHighlightedText(
                when (AppConfig.localeSource.language) {
                    "en" -> "You can try again in $duration"
                    "ru" -> "Вы снова можете попробовать через $duration"
                    else -> "$duration dan keyin qayta urinib ko'rishingiz mumkin"
                },
                duration
            )
            advice.adviceThird.show()
            // The raw duration, not the formatted text, goes to the view model with
            // StartPollingEvent.
            viewModel.onEvent(StartPollingEvent(restrictionSeconds))
            advice.callMessage.setHighlightedText(
                when (AppConfig.localeSource.language) {
                    "en" -> "Customer Service "
                    "ru" -> "Служба поддержки пользователей "
                    else -> "Mijozlarga xizmat ko'rsatish "
                }.plus(AppConfig.orgInfo.phoneNumber.orEmpty()),
                phoneNumber
            )
            advice.visibility = View.VISIBLE
        } else {
            finishWithError(error)
        }
        // Both outcomes of code 122 reach this line, so the view model's error is dismissed
        // whether the panel was shown or the screen is closing.
        viewModel.onEvent(DismissErrorEvent)
    }

    /**
     * Closes the screen because of a configuration problem. The message is wrapped in an exception
     * with code 103 and stored in AppConfig.lastError, and 103 is also set as the result code with
     * an empty Intent.
     */
    fun finishWithMessage(message: String) {
        AppConfig.lastError = MyIdException(message, 103)
        setResult(103, Intent())
        finish()
    }

    /**
     * The error object itself is kept in AppConfig.lastError. The Intent stays empty, so the
     * caller has to read that field, not intent extras.
     */
    fun finishWithError(error: MyIdException) {
        AppConfig.lastError = error
        setResult(103, Intent())
        finish()
    }
}
