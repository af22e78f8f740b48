package uz.myid.android.sdk.capture

/** An error that the SDK hands to the host: a readable message and the SDK's error code. */
class MyIdException(override val message: String, val code: Int) : Exception(message)
