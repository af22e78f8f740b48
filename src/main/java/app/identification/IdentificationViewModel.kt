package app.identification

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.OAuthClient
import app.auth.SdkAuthRequestCollector
import app.auth.ErrorEmitter
import config.AppConfig
import security.DeviceSecurity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import model.IdentificationResponse
import uz.myid.android.sdk.capture.MyIdException
import uz.myid.android.sdk.capture.model.MyIdResidentType
import uz.myid.android.sdk.data.request.DeviceModel
import uz.myid.android.sdk.data.request.DeviceRequest
import uz.myid.android.sdk.data.request.JobRequest
import app.result.Failure
import app.result.Success

/**
 * Runs identification for the screen: reads the client's settings, gets an OAuth id, uploads the
 * photo, sends the job, polls its status, trades the access token for the authorization code and
 * publishes each step as [state]. [events] tells the screen when a restriction has run out and it
 * may retry.
 */
class IdentificationViewModel : ViewModel() {

    /** What the screen shows: progress, an error to handle, or the finished code. */
    data class IdentificationState(
        val isLoading: Boolean = false,
        val message: String? = null,
        val error: MyIdException? = null,
        val identificationError: MyIdException? = null,
        val isGetCodeDone: Boolean = false,
        val codeResponse: IdentificationResponse? = null,
    )

    /** The upload slot that the backend grants: its token names the photo file. */
    data class SubmitIdentificationResult(val token: String)

    internal val repository: OAuthClient = OAuthClientFactory()
    var requestId: String = ""
    private var deviceUuid: String? = null
    /** Set by the settings reply: the photo goes out only with a reCAPTCHA token. */
    var forceRecaptcha = false
    private var pending: SetBase64Action? = null
    private val stateFlow = MutableStateFlow(IdentificationState())
    val state: StateFlow<IdentificationState> = stateFlow.asStateFlow()
    private val eventFlow = MutableSharedFlow<IdentificationAction>(extraBufferCapacity = 1)
    val events: SharedFlow<IdentificationAction> = eventFlow.asSharedFlow()

    fun updateState(
        isLoading: Boolean = false,
        message: String? = null,
        error: MyIdException? = null,
        identificationError: MyIdException? = null,
        isGetCodeDone: Boolean = false,
        codeResponse: IdentificationResponse? = null,
    ) {
        stateFlow.value = IdentificationState(isLoading, message, error, identificationError, isGetCodeDone, codeResponse)
    }

    fun onEvent(event: IdentificationAction) {
        when (event) {
            is SetDeviceUuidAction -> {
                deviceUuid = event.deviceUuid
                viewModelScope.launch { FlowCollectLambda(this@IdentificationViewModel)() }
            }
            is SetBase64Action -> {
                pending = event
                updateState(isLoading = true)
                val bitmap = event.imageBitmap ?: return updateState(error = BlurryImageError())
                viewModelScope.launch { OAuthRequestCoroutine(this@IdentificationViewModel, event.context, bitmap, 0, event.rcToken.orEmpty()).execute() }
            }
            RetryEvent, DismissErrorEvent -> stateFlow.value = IdentificationState()
            is StartPollingEvent -> viewModelScope.launch {
                delay(event.seconds * 1000)
                eventFlow.emit(RetryEvent)
            }
        }
    }

    /** Polls the job's status; a 202 reply comes back here until the job is done. */
    fun identify(jobId: String, skipDelay: Boolean) {
        viewModelScope.launch { VerificationFlowJob(skipDelay, this@IdentificationViewModel, jobId).run() }
    }

    /** Uploads [bitmap] for the OAuth request [requestId] found before. */
    fun sendPhoto(context: Context, bitmap: Bitmap, requestType: Int, token: String) {
        viewModelScope.launch(block = PhotoUploadCollector(this, context, bitmap, token, requestId.ifEmpty { null }))
    }

    /** Sends the job for the uploaded photo of the last [SetBase64Action]. */
    internal fun submit() {
        val action = pending ?: return
        val request = JobRequest(
            pinfl = AppConfig.passportData.takeIf { it.length == 14 },
            passportData = AppConfig.passportData.takeIf { it.length != 14 },
            birthDate = AppConfig.dateOfBirth,
            sdkHash = AppConfig.sdkHash,
            threshold = AppConfig.threshold,
            oauth2Id = requestId,
            externalId = AppConfig.externalId,
            resident = AppConfig.residentType != MyIdResidentType.NON_RESIDENT && !AppConfig.pinflValid,
            device = DeviceRequest(
                uuid = deviceUuid.orEmpty(),
                device = DeviceModel(Build.MODEL.orEmpty(), DeviceSecurity.isEmulator, Build.MANUFACTURER.orEmpty(), Build.VERSION.SDK_INT),
                platform = "android",
                settings = DeviceSecurity.settings(action.context, action.sensorEventChangedCount, action.rcToken),
            ),
        )
        viewModelScope.launch {
            flow<Any?> { SdkAuthRequestCollector(request, repository, emptyMap()).collect(this) }
                .catch { ErrorEmitter()(this, it) }
                .flowOn(Dispatchers.IO)
                .collectLatest { result ->
                    when (result) {
                        is Success -> (result.response.body as? String)?.let { identify(it, true) }
                            ?: updateState(error = MyIdException("Job ID is empty", 103))
                        is Failure -> updateState(error = result.exception)
                    }
                }
        }
    }
}
