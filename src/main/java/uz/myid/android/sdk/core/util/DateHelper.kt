package uz.myid.android.sdk.core.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Dates of birth as the person types them: dd.MM.yyyy. */
object DateHelper {

    private const val PATTERN = "dd.MM.yyyy"

    private fun parse(date: String?): Date? {
        if (date == null || date.length != PATTERN.length) return null
        return try {
            SimpleDateFormat(PATTERN, Locale.US).apply { isLenient = false }.parse(date)
        } catch (e: ParseException) {
            null
        }
    }

    /** A real calendar day in dd.MM.yyyy that is not in the future. */
    fun isValidDate(date: String?): Boolean {
        val parsed = parse(date) ?: return false
        return !parsed.after(Date())
    }

    /** True when the person born on [date] is at least [minAge] years old today. */
    fun isPersonDate(date: String?, minAge: Int): Boolean {
        val parsed = parse(date) ?: return false
        val limit = Calendar.getInstance().apply { add(Calendar.YEAR, -minAge) }
        return !parsed.after(limit.time)
    }

    /** The date as the backend takes it (yyyy-MM-dd), or an empty string when it is no date. */
    fun formatDate(date: String?): String {
        val parsed = parse(date) ?: return ""
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed)
    }
}
