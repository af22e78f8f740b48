/*
 * The build mode MyIdConfig carries; PRODUCTION is its default.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdBuildMode {
    DEBUG, PRODUCTION
}
