/*
 * The camera MyIdConfig selects; FRONT is its default.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdCameraSelector {
    FRONT, BACK
}
