/*
 * Applies the shared client setup: installs the timeout plugin with values from
 * TimeoutConfigurator and turns off redirect following.
 */
package app.auth

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout

/**
 * Shared HTTP client configuration.
 */
internal object HttpClientConfigurator {
    /**
     * Installs [HttpTimeout] and disables redirect following on the provided [config].
     */
    fun configure(config: HttpClientConfig<*>) {
        config.install(HttpTimeout) {
            TimeoutConfigurator.configure(this)
        }
        // Redirect responses reach the caller as they are instead of being followed.
        config.followRedirects = false
    }
}
