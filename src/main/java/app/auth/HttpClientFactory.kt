/*
 * Builds the HTTP client on the Android engine and hands its config block to
 * HttpClientConfigurator, so each client made here gets the same timeouts and redirect rule.
 */
package app.auth

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android

/**
 * Factory responsible for creating the HTTP client used by [OAuthClient].
 */
internal object HttpClientFactory {
    /**
     * Creates a [HttpClient] on the Android engine with the shared configuration.
     *
     * @return Configured HTTP client instance
     */
    fun create(): HttpClient =
        HttpClient(Android) {
            HttpClientConfigurator.configure(this)
        }
}
