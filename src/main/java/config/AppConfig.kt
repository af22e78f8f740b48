package config

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.Size
import app.result.ActivityResultKeys
import document.DocumentType
import java.util.Locale
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.capture.MyIdException
import uz.myid.android.sdk.capture.MyIdOrganizationDetails
import uz.myid.android.sdk.capture.model.MyIdBuildMode
import uz.myid.android.sdk.capture.model.MyIdCameraSelector
import uz.myid.android.sdk.capture.model.MyIdCameraShape
import uz.myid.android.sdk.capture.model.MyIdEntryType
import uz.myid.android.sdk.capture.model.MyIdResidentType

/**
 * The SDK's shared state for one run: validate copies the host's MyIdConfig here, and the screens
 * read it and leave their outcome (result JSON, last error, captured photo) for handleResult.
 */
object AppConfig {
    var clientId: String = ""
    var clientHash: String = ""
    var clientHashId: String = ""
    var apiKey: String = ""
    var passportData: String = ""
    var dateOfBirth: String = ""
    var sdkHash: String = ""
    var externalId: String = ""
    var threshold: Float = 0.5f
    var entryType: MyIdEntryType = MyIdEntryType.PASSPORT
    var residentType: MyIdResidentType = MyIdResidentType.RESIDENT
    var buildMode: MyIdBuildMode = MyIdBuildMode.PRODUCTION
    var localeSource: Locale = Locale("uz")
    var cameraShape: MyIdCameraShape = MyIdCameraShape.CIRCLE
    var cameraSelector: MyIdCameraSelector = MyIdCameraSelector.FRONT
    var minAge: Int = 16
    var orgInfo: MyIdOrganizationDetails = MyIdOrganizationDetails()
    var documentType: DocumentType = DocumentType.PASSPORT
    var pinflValid: Boolean = false
    var retryAvailable: Boolean = true
    var imageFileName: String = ""
    var capturedBitmap: Bitmap? = null
    var result: String? = null
    var lastError: MyIdException? = null
    private var orientation: Int = 1
    private var format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG

    fun validate(config: MyIdConfig) {
        clientId = config.clientId
        clientHash = config.clientHash
        clientHashId = config.clientHashId
        apiKey = config.apiKey
        passportData = config.passportData
        dateOfBirth = config.dateOfBirth
        sdkHash = config.sdkHash
        externalId = config.externalId
        threshold = config.threshold
        entryType = config.entryType
        residentType = config.residentType
        buildMode = config.buildMode
        localeSource = config.locale
        cameraShape = config.cameraShape
        cameraSelector = config.cameraSelector
        minAge = config.minAge
        orgInfo = config.organizationDetails
        orientation = config.screenOrientation
        format = config.compressFormat
        result = null
        lastError = null
        capturedBitmap = null
    }

    fun screenOrientation(): Int = orientation

    /**
     * The scheme and host a flow sends its request to: the myid.baseUrl system property when it is
     * set (a backend on this machine, such as the stand-in in stubs/backend), else [debugHost] in
     * DEBUG build mode and [host] otherwise, over https.
     */
    fun backend(debugHost: String, host: String): String =
        System.getProperty("myid.baseUrl") ?: ("https://" + if (buildMode == MyIdBuildMode.DEBUG) debugHost else host)

    fun compressFormat(): Bitmap.CompressFormat = format

    /** The capture size for the screen's current orientation. */
    fun targetResolution(context: Context): Size =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ActivityResultKeys.portraitResolution
        } else {
            ActivityResultKeys.landscapeResolution
        }

    /** The size a saved photo is resized to before upload. */
    fun previewSize(context: Context): Size = targetResolution(context)
}
