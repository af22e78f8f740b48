package uz.myid.android.sdk.capture

/** What the host gets back from MyIdClient.handleActivityResult. */
interface MyIdResultListener {
    /** [result] is the result JSON: the authorization code, comparison value and face image. */
    fun onSuccess(result: String)

    fun onError(exception: MyIdException)

    fun onUserExited()
}
