/*
 * Supplies the profile's phone number, or an empty string when none is set.
 */
package app.identification

import config.AppConfig

object PhoneNumberProvider2 : () -> String {
   override fun invoke(): String = AppConfig.orgInfo.phoneNumber ?: ""
}
