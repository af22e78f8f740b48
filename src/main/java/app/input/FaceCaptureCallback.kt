package app.input

/** What the face overlay tells its screen: take the photo, hide the check icon, show a hint. */
interface FaceCaptureCallback {
    fun takePhoto()

    fun showFaceDetected()

    /** [iconVisibility] above zero shows the check icon; 1 marks a ready face. */
    fun showFaceHint(message: String, iconVisibility: Int)
}
