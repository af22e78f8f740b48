/*
 * Marks the shared configuration's document type as passport, then opens the document detection
 * screen through the auth screen's result launcher.
 */
package app.auth.ui

import android.content.Intent
import config.AppConfig
import document.DocumentType
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

internal class PassportLauncher(private val auth: AuthScreen) : () -> Unit {

    override fun invoke() {

        // Set before launching, so anything reading the type once the detection screen starts
        // already sees passport.
        AppConfig.documentType = DocumentType.PASSPORT

        val intent = Intent(auth, DocumentDetectionScreen::class.java)

        auth.authLauncher.launch(intent)
    }
}
