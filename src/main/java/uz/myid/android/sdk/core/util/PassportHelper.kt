package uz.myid.android.sdk.core.util

/**
 * Document numbers: a passport or ID card is two Latin letters and seven digits (AA1234567); a
 * PINFL is 14 digits whose first digit gives century and sex and whose next six are the birth
 * date as ddMMyy.
 */
object PassportHelper {

    private val passportRegex = Regex("^[A-Z]{2}[0-9]{7}$")
    private val pinflRegex = Regex("^[1-6][0-9]{13}$")
    private val sdkHashRegex = Regex("^[0-9a-fA-F]{32}$")

    fun isValidPassportData(value: String?): Boolean = value != null && passportRegex.matches(value)

    fun isValidPinfl(value: String?): Boolean =
        value != null && pinflRegex.matches(value) && DateHelper.isValidDate(getDobFromPinfl(value))

    fun isValidDocument(value: String?): Boolean = isValidPassportData(value) || isValidPinfl(value)

    /** The SDK hash that a host may pass instead of the person's data: 32 hex characters. */
    fun isValidSdkHash(value: String?): Boolean = value != null && sdkHashRegex.matches(value)

    /** The date of birth (dd.MM.yyyy) that a PINFL carries, or an empty string. */
    fun getDobFromPinfl(pinfl: String): String {
        if (pinfl.length < 7 || !pinfl.substring(0, 7).all { it.isDigit() }) return ""
        val century = when (pinfl[0]) {
            '1', '2' -> "18"
            '3', '4' -> "19"
            '5', '6' -> "20"
            else -> return ""
        }
        return "${pinfl.substring(1, 3)}.${pinfl.substring(3, 5)}.$century${pinfl.substring(5, 7)}"
    }
}
