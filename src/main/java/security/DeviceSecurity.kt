package security

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** The device's id for the authentication request: Android's per-app device id, or null if it has none. */
object DeviceSecurity {
    @SuppressLint("HardwareIds")
    fun check(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
