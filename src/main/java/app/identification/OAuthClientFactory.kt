/*
 * Supplies a new OAuthClient instance each time it is invoked.
 */
package app.identification

import app.auth.OAuthClient

internal object OAuthClientFactory : () -> OAuthClient {
   override fun invoke(): OAuthClient = OAuthClient()
}
