/*
 * Gathers facts about the device for the backend: the Android ID, and a DeviceSettings record of
 * root, Google Play services, emulator and operator signals together with the caller's sensor
 * count and token. Every check reads the device again on each call; nothing is cached.
 */
package security

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import uz.myid.android.sdk.data.request.DeviceSettings
import java.io.File

/** The device's id for the authentication request: Android's per-app device id, or null if it has none. */
object DeviceSecurity {
    @SuppressLint("HardwareIds")
    fun deviceUuid(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /** Whether the build fingerprint is an emulator's. */
    val isEmulator: Boolean get() = Build.FINGERPRINT.orEmpty().contains("generic")

    /** The facts about this device that the job request reports; nothing acts on them. */
    fun settings(context: Context, sensorEventChangedCount: Int, rcToken: String?): DeviceSettings {
        // Null when the service is missing, which leaves both operator names empty.
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return DeviceSettings(
            root = System.getenv("PATH").orEmpty().split(':').any { it.isNotEmpty() && File(it, "su").exists() },
            gms = try {
                // getPackageInfo throws NameNotFoundException when Google Play services is not
                // installed, so reaching this line means it is.
                context.packageManager.getPackageInfo("com.google.android.gms", 0); true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            },
            emulator = isEmulator,
            bluestacks = listOf(Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.FINGERPRINT)
                .any { it.orEmpty().contains("bluestacks", ignoreCase = true) },
            roKernel = systemProperty("ro.kernel.qemu"),
            roSecure = systemProperty("ro.secure"),
            simOperatorName = telephony?.simOperatorName.orEmpty(),
            networkOperatorName = telephony?.networkOperatorName.orEmpty(),
            sensorEventChangedCount = sensorEventChangedCount,
            rcToken = rcToken,
        )
    }

    @SuppressLint("PrivateApi")
    private fun systemProperty(name: String): String = try {
        // SystemProperties is a hidden class, so it is reached by reflection; get is static, hence
        // the null receiver.
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, name) as? String
    } catch (e: Exception) {
        // Any failure of the reflective call gives an empty string.
        null
    }.orEmpty()
}
