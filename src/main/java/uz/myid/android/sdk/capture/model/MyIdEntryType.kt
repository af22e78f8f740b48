/*
 * The entry type MyIdConfig carries; PASSPORT is its default.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdEntryType {
    PASSPORT, FACE_ID
}
