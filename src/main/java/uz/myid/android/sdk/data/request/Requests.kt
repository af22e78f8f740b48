package uz.myid.android.sdk.data.request

/** The encrypted_data value of a request body. */
data class EncryptDataRequest(val data: String)

data class ForceReCaptchaRequest(val clientId: String)

/** The job whose status is asked for. */
data class AccessTokenRequest(val jobId: String?)

/** What the SDK authentication request task sends about the person and the device. */
data class JobRequest(
    val pinfl: String?,
    val passportData: String?,
    val birthDate: String?,
    val sdkHash: String?,
    val threshold: Float,
    val oauth2Id: String?,
    val externalId: String?,
    val resident: Boolean,
    val device: DeviceRequest,
)

data class DeviceRequest(
    val uuid: String,
    val device: DeviceModel,
    val platform: String,
    val settings: DeviceSettings,
)

data class DeviceModel(
    val model: String,
    val emulator: Boolean,
    val manufacturer: String,
    val sdkVersion: Int,
)

data class DeviceSettings(
    val root: Boolean,
    val gms: Boolean,
    val emulator: Boolean,
    val bluestacks: Boolean,
    val roKernel: String,
    val roSecure: String,
    val simOperatorName: String,
    val networkOperatorName: String,
    val sensorEventChangedCount: Int,
    val rcToken: String?,
)
