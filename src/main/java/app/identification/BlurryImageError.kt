/*
 * Builds the blurry-image error as a MyIdException with code 20, choosing English, Russian or, for
 * any other locale language, the default text.
 */
package app.identification

import config.AppConfig
import uz.myid.android.sdk.capture.MyIdException

object BlurryImageError : () -> MyIdException {
    override fun invoke(): MyIdException {
        val lang = AppConfig.localeSource.language
        val blur = when {
            lang.equals("en") -> "Bad or blurry image"
            lang.equals("ru") -> "Размытая фотография"
            else -> "Sur'atning sifati past yoki sur'at xira"
        }

        return MyIdException(blur, 20)
    }
}
