package model

import io.ktor.client.statement.HttpResponse
import uz.myid.android.sdk.capture.MyIdException

/** A 3xx–5xx backend reply and the SDK error made from it. */
data class CaptchaFailure(val exception: MyIdException, val response: HttpResponse)
