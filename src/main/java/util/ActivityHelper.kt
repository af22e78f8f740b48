/*
 * Static helpers that the SDK's screens call for window flags, locale, keyboard, the dialler and
 * activity-result launchers, plus extension shorthands over them. Most are thin wrappers, and
 * several names forward to the same call.
 */
package util

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import config.AppConfig

/** Window, keyboard and launcher set-up shared by the SDK's screens. */
object ActivityHelper {

    fun hideKeyboard(activity: Activity) {
        // With nothing focused, a new unattached View stands in, so there is always a view to take
        // a window token from.
        val view = activity.currentFocus ?: View(activity)
        (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Opens the dialer with the organisation's support number. */
    fun dialPhoneNumber(activity: Activity, phoneNumber: String) {
        // ACTION_DIAL only fills in the dialler, so no call permission is needed; startActivity
        // throws ActivityNotFoundException when no app handles the intent.
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
    }

    fun registerAuthLauncher(
        activity: ComponentActivity,
        handler: (ActivityResult) -> Unit
    ): ActivityResultLauncher<Intent> = registerForResult(activity, handler)

    /**
     * registerForActivityResult must run before the activity reaches STARTED, for example in a
     * field initialiser or in onCreate, or it throws IllegalStateException.
     */
    fun registerForResult(
        activity: ComponentActivity,
        handler: (ActivityResult) -> Unit
    ): ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), handler)

    fun registerPermission(
        activity: ComponentActivity,
        handler: (Boolean) -> Unit
    ): ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission(), handler)

    /**
     * Registers the same permission contract as registerPermission.
     */
    fun registerLauncher(activity: ComponentActivity, handler: (Boolean) -> Unit) =
        registerPermission(activity, handler)

    /**
     * Passes true, so the decor view keeps fitting content inside the system bars.
     */
    fun enableEdgeToEdge(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, true)
    }

    fun setupFullScreen(activity: Activity) {
        // Lets the window extend past the screen edges, under the status and navigation bars.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    fun setupWindow(activity: Activity) = keepScreenOn(activity)

    /**
     * Immersive sticky: a swipe shows the bars briefly, and they hide again on their own.
     */
    fun hideNavigationBar(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    fun keepScreenOn(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Puts the configured locale on the screen's resources. */
    fun applyLocale(activity: Activity) {
        // Works on a copy, so the live configuration changes only through updateConfiguration.
        val config = Configuration(activity.resources.configuration)
        config.setLocale(AppConfig.localeSource)
        @Suppress("DEPRECATION")
        activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
    }

    fun applyStyle(activity: Activity) {
        activity.window.statusBarColor = android.graphics.Color.WHITE
    }

    /** A short vibration when a face step succeeds. */
    fun notifySuccess(activity: Activity) = vibrateForError(activity)
}

fun ComponentActivity.registerPermissionLauncher(handler: (Boolean) -> Unit): ActivityResultLauncher<String> =
    ActivityHelper.registerPermission(this, handler)

fun Activity.setupWindow() = ActivityHelper.setupWindow(this)

fun Activity.makeFullScreen() = ActivityHelper.setupFullScreen(this)

fun Activity.changeStatusBarColor() = ActivityHelper.applyStyle(this)
