/*
 * Event carrying the new date-of-birth text for the auth view model.
 */
package app.auth.ui

data class ChangeDateOfBirth(val dateOfBirth: String) : AuthEvent()
