/*
 * Successful flow result carrying the identification response.
 */
package app.result

import model.IdentificationResponse

data class Success(val response: IdentificationResponse) : FlowResult()
