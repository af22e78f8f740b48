/*
 * Sets the timeout values that HttpClientConfigurator passes into the HttpTimeout plugin, capping
 * a whole request and the connect phase separately.
 */
package app.auth

import io.ktor.client.plugins.HttpTimeoutConfig

/**
 * Holds the request and connect timeouts applied to the HTTP client.
 */
internal object TimeoutConfigurator {
    /**
     * Configures [HttpTimeoutConfig] with a 120 s request timeout
     * and a 60 s connect timeout.
     */
    fun configure(configuration: HttpTimeoutConfig) {
        // Both values are in milliseconds, so 120_000 is two minutes and 60_000 is one minute.
        configuration.requestTimeoutMillis = 120_000L
        configuration.connectTimeoutMillis = 60_000L
    }
}
