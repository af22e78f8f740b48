package uz.myid.android.sdk.data.response

/** The identification status reply once a job is done. */
data class AccessTokenResponse(
    val accessToken: String?,
    val tokenType: String?,
    val comparisonValue: Double,
    val resultNote: String?,
    val resultCode: Int?,
)
