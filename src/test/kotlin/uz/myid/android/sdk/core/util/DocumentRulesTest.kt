/*
 * Pins the rules in PassportHelper and DateHelper for document numbers, PINFLs and birth dates.
 */
package uz.myid.android.sdk.core.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocumentRulesTest {

    @Test
    fun passportAndPinflRules() {
        assertTrue(PassportHelper.isValidDocument("AA1234567"))
        // A passport needs two uppercase letters followed by seven digits, so a single letter or
        // lowercase letters fail.
        assertFalse(PassportHelper.isValidDocument("A12345678"))
        assertFalse(PassportHelper.isValidDocument("aa1234567"))
        // 3 = born in the 1900s; 150590 = 15.05.1990
        assertTrue(PassportHelper.isValidPinfl("31505901234567"))
        assertEquals("15.05.1990", PassportHelper.getDobFromPinfl("31505901234567"))
        assertFalse(PassportHelper.isValidPinfl("33113901234567"))
        assertFalse(PassportHelper.isValidPinfl("71505901234567"))
    }

    @Test
    fun dateOfBirthRules() {
        assertTrue(DateHelper.isValidDate("15.05.1990"))
        // Dates must be real calendar days in dd.mm.yyyy form, and a far future year is rejected.
        assertFalse(DateHelper.isValidDate("31.02.1990"))
        assertFalse(DateHelper.isValidDate("1990-05-15"))
        assertFalse(DateHelper.isValidDate("01.01.2999"))
        assertTrue(DateHelper.isPersonDate("15.05.1990", 16))
        assertFalse(DateHelper.isPersonDate("01.01.2020", 16))
        // formatDate rewrites dd.mm.yyyy as yyyy-mm-dd and gives an empty string for the slash
        // form.
        assertEquals("1990-05-15", DateHelper.formatDate("15.05.1990"))
        assertEquals("", DateHelper.formatDate("15/05/1990"))
    }
}
