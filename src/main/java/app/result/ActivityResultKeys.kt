package app.result

import android.Manifest
import android.util.Size

/** The permission that the screens' launchers ask for and the photo sizes that they capture at. */
object ActivityResultKeys {
    const val CAMERA_PERMISSION = Manifest.permission.CAMERA
    val portraitResolution = Size(720, 1280)
    val landscapeResolution = Size(1280, 720)
}
