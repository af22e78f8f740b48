package model

import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode

/** One backend reply as the flows pass it on: the parsed body, its headers and status, and the request that led to it. */
data class IdentificationResponse(
    val body: Any? = null,
    val headers: Headers = Headers.Empty,
    val status: HttpStatusCode = HttpStatusCode.OK,
    val request: Any? = null,
)
