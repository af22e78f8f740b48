/*
 * Returns the configured phone number, or an empty string when it is null.
 */
package app.identification

import config.AppConfig

object PhoneNumberProvider : () -> String {
    override fun invoke(): String {
        return AppConfig.orgInfo.phoneNumber
            .orEmpty()
    }
}
