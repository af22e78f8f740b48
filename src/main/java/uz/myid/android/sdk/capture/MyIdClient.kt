/*
 * Chooses and starts the SDK screen that fits a MyIdConfig. Both entry points first validate the
 * config through AppConfig, and then getIntent picks the target. Face entry goes to face
 * detection. Passport entry goes to identification when the SDK hash is valid, or when the birth
 * date and passport data pass every check. Otherwise it goes to the auth screen.
 * handleActivityResult passes a returned result code and the listener to handleResult.
 */
package uz.myid.android.sdk.capture

import android.app.Activity
import android.content.Intent
import config.AppConfig
import uz.myid.android.sdk.capture.model.MyIdEntryType
import uz.myid.android.sdk.core.util.DateHelper
import uz.myid.android.sdk.core.util.PassportHelper
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

open class MyIdClient {

    private fun getIntent(activity: Activity, myIdConfig: MyIdConfig): Intent {
        return when (myIdConfig.entryType) {
            MyIdEntryType.FACE_ID -> Intent(activity, FaceDetectionScreen::class.java)
            MyIdEntryType.PASSPORT -> {
                // A valid sdkHash alone is enough, and the birth date and passport checks are then
                // skipped.
                if (PassportHelper.isValidSdkHash(myIdConfig.sdkHash)) {
                    return Intent(activity, IdentificationScreen::class.java)
                } else if (DateHelper.isValidDate(myIdConfig.dateOfBirth)
                    && DateHelper.isPersonDate(myIdConfig.dateOfBirth, AppConfig.minAge)
                    && DateHelper.formatDate(myIdConfig.dateOfBirth).isNotEmpty()
                    && PassportHelper.isValidDocument(myIdConfig.passportData)
                ) {
                    return Intent(activity, IdentificationScreen::class.java)
                }
                // If any one check fails, for example a badly formatted birth date or invalid
                // passport data, the config falls back to the auth screen.
                return Intent(activity, AuthScreen::class.java)
            }
        }
    }

    fun createIntent(activity: Activity, myIdConfig: MyIdConfig): Intent {
        AppConfig.validate(myIdConfig)
        return getIntent(activity, myIdConfig)
    }

    /**
     * Uses the same validation and target as createIntent, but launches the screen directly for a
     * result under requestCode.
     */
    fun startActivityForResult(activity: Activity, requestCode: Int, myIdConfig: MyIdConfig) {
        AppConfig.validate(myIdConfig)
        val intent = getIntent(activity, myIdConfig)
        return activity.startActivityForResult(intent, requestCode)
    }

    fun handleActivityResult(resultCode: Int, listener: MyIdResultListener) {
        handleResult(resultCode, listener)
    }

}
