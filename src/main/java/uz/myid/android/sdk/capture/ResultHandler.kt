package uz.myid.android.sdk.capture

import config.AppConfig

/**
 * Result codes that the SDK's screens finish with: 100 success, 102 the person left, 103 and the
 * error codes (such as 20 for a blurry image) an error held in AppConfig.lastError.
 */
internal fun handleResult(resultCode: Int, listener: MyIdResultListener) {
    when (resultCode) {
        100 -> listener.onSuccess(AppConfig.result.orEmpty())
        102, 0 -> listener.onUserExited()
        else -> listener.onError(
            AppConfig.lastError ?: MyIdException("Unknown result code $resultCode", resultCode)
        )
    }
}
