package detection

/** Told once a document gives up the person's PINFL and date of birth. */
interface DetectionCallback {
    fun onDocumentDetected(pinfl: String, dob: String)
}
