/*
 * Activity-result callback: for one of the four listed codes, the auth screen passes that code and
 * its intent data on as its own result and closes; other codes are ignored.
 */
package app.auth.ui

import androidx.activity.result.ActivityResult
import uz.myid.android.sdk.presentation.auth.AuthScreen

class AuthResultHandler(private val screen: AuthScreen) :
    (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        // These result codes end the flow: hand the result back to the caller and close
        if (result.resultCode == 100 ||
            result.resultCode == 102 ||
            result.resultCode == 20 ||
            result.resultCode == 103
        ) {
            screen.setResult(result.resultCode, result.data)
            screen.finish()
        }
    }
}
