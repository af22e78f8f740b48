/*
 * The resident type MyIdConfig carries; RESIDENT is its default.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdResidentType {
    RESIDENT, NON_RESIDENT, USER_DEFINED
}
