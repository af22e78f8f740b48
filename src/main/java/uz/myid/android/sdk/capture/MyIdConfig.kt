package uz.myid.android.sdk.capture

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import java.util.Locale
import uz.myid.android.sdk.capture.model.MyIdBuildMode
import uz.myid.android.sdk.capture.model.MyIdCameraSelector
import uz.myid.android.sdk.capture.model.MyIdCameraShape
import uz.myid.android.sdk.capture.model.MyIdEntryType
import uz.myid.android.sdk.capture.model.MyIdResidentType

/** What the host hands to MyIdClient: its credentials, the person's data and how the SDK looks. */
data class MyIdConfig(
    val clientId: String = "",
    val clientHash: String = "",
    val clientHashId: String = "",
    val passportData: String = "",
    val dateOfBirth: String = "",
    val sdkHash: String = "",
    val externalId: String = "",
    val threshold: Float = 0.5f,
    val apiKey: String = "",
    val entryType: MyIdEntryType = MyIdEntryType.PASSPORT,
    val residentType: MyIdResidentType = MyIdResidentType.RESIDENT,
    val buildMode: MyIdBuildMode = MyIdBuildMode.PRODUCTION,
    val locale: Locale = Locale("uz"),
    val cameraShape: MyIdCameraShape = MyIdCameraShape.CIRCLE,
    val cameraSelector: MyIdCameraSelector = MyIdCameraSelector.FRONT,
    val screenOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
    val compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    val minAge: Int = 16,
    val organizationDetails: MyIdOrganizationDetails = MyIdOrganizationDetails(),
)

/** The host organisation's support phone and logo drawable shown on the SDK's screens. */
data class MyIdOrganizationDetails(
    val phoneNumber: String? = null,
    val logo: Int? = null,
)
