/*
 * Shows a bottom-aligned dialog for choosing ID card, passport or driver license, with each button
 * wired to its own launcher and closing action, and labels chosen by AppConfig's locale language.
 * The dialog is built and shown inside one try, so any failure is printed and the sheet is not
 * shown, while the screen logo is hidden either way.
 */
package app.auth.ui

import dialog.HideDialogAfterAction
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import config.AppConfig
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen
import util.hide
import util.setOnClick

class ShowDocumentDialog(private val screen: AuthScreen) : () -> Unit {
    override fun invoke() {
        // Launchers are created outside the try, so a failure building them skips both the dialog
        // and the logo hiding.
        val startIdCard = IdCardLauncher(screen)
        val startPassport = PassportLauncher(screen)
        val startDriverLicense = DriverLicenseLauncher(screen)
        try {
            val dialog = Dialog(screen)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.myid_sheet_select_document)
            // Safe calls mean a missing window just skips the animation, background and gravity
            // styling.
            dialog.window?.attributes?.windowAnimations = R.style.MyIdSheetAnimation
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setGravity(Gravity.BOTTOM)

            val tvTitle =
                dialog.findViewById<TextView>(R.id.myidTvTitle)
            val btnIdCard = dialog.findViewById<TextView>(R.id.myidBtnIdCard)
            val btnPassport = dialog.findViewById<TextView>(R.id.myidBtnPassport)
            val btnDriverLicense = dialog.findViewById<TextView>(R.id.myidBtnDriverLicense)
            // Language codes other than en and ru fall to the else label; the ID card button
            // shares one label for en and ru.
            tvTitle.text = when (AppConfig.localeSource.language) {
                "en" -> "Choose the document type"
                "ru" -> "Выберите тип документа"
                else -> "Hujjat turini tanlang"
            }
            btnIdCard.text = when (AppConfig.localeSource.language) {
                "en", "ru" -> "ID Card"
                else -> "ID Karta"
            }
            btnPassport.text = when (AppConfig.localeSource.language) {
                "en" -> "Passport"
                "ru" -> "Паспорт"
                else -> "Pasport"
            }
            btnDriverLicense.text = when (AppConfig.localeSource.language) {
                "en" -> "Driver license"
                "ru" -> "Водительское удостоверение"
                else -> "Haydovchilik guvohnomasi"
            }
            // Each click action gets the dialog as well as its launcher.
            btnIdCard.setOnClick(HideDialogAfterAction(startIdCard, dialog))
            btnPassport.setOnClick(HideDialogAfterAction(startPassport, dialog))
            btnDriverLicense.setOnClick(HideDialogAfterAction(startDriverLicense, dialog))
            dialog.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        screen.imgLogo.hide()
    }
}
