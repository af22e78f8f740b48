/*
 * Identification action that carries an optional device UUID.
 */
package app.identification

data class SetDeviceUuidAction(val deviceUuid: String?) : IdentificationAction()
