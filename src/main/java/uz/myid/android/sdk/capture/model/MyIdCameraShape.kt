/*
 * The camera shape MyIdConfig carries; CIRCLE is its default.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdCameraShape {
    CIRCLE, ELLIPSE
}
