/*
 * Event carrying the new passport or PINFL text for the view model.
 */
package app.auth.ui

data class ChangePassportData(val passportData: String) : AuthEvent()
