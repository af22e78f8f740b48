/*
 * Immutable auth form state; it starts with empty fields and the continue flag off.
 */
package app.auth.ui

data class AuthState(
    val passportData: String = "",
    val dateOfBirth: String = "",
    val enabled: Boolean = false
)
