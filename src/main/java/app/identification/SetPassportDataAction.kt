/*
 * Identification action that carries an optional device UUID.
 */
package app.identification

data class SetPassportDataAction(val deviceUuid: String?) : IdentificationAction()
