/*
 * Checks how OAuthClient turns real HTTP replies into emitted results, using a local JDK
 * HttpServer with canned paths. Each test gets a fresh server that is stopped after the test. call
 * fetches a path, passes the response through invokeIfSuccessful with jobIdParser and then
 * handleResponse with exceptionMapper, and returns what they emitted. The asserts fix the mapping:
 * a 200 job reply yields a Success carrying the job id, and each error status yields a single
 * Failure with a code and a message.
 */
package app.auth

import app.result.Failure
import app.result.FlowResult
import app.result.Success
import com.sun.net.httpserver.HttpServer
import io.ktor.client.request.get
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackendReplyTest {

    /**
     * Port 0 lets the system pick a free port, which is read back later from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        listOf(
            "/job" to (200 to """{"job_id":"J7"}"""),
            "/bad" to (400 to """{"detail":[{"msg":"pass_data is wrong"}]}"""),
            "/ban" to (429 to """{"ttl":30}"""),
            "/down" to (503 to ""),
        ).forEach { (path, reply) ->
            createContext(path) { exchange ->
                val bytes = reply.second.toByteArray()
                // A length of -1 tells HttpServer there is no body, which is what the empty 503
                // reply needs.
                exchange.sendResponseHeaders(reply.first, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private fun call(path: String): List<Any?> = runBlocking {
        val client = OAuthClient()
        val emitted = mutableListOf<Any?>()
        val collector = FlowCollector<Any?> { emitted += it }
        val response = client.getHttpClient().get("http://127.0.0.1:${server.address.port}$path")
        client.handleResponse(client.invokeIfSuccessful(response) { jobIdParser(client, collector, it) }) {
            exceptionMapper(client, collector, it)
        }
        emitted
    }

    private fun error(result: List<Any?>): Pair<Int, String> =
        (result.single() as Failure).exception.let { it.code to it.message }

    @Test
    fun jobIdAndErrorReplies() {
        assertEquals("J7", ((call("/job").single() as Success).response.body))
        assertEquals(103 to "pass_data is wrong", error(call("/bad")))
        assertEquals(122 to "30", error(call("/ban")))
        assertEquals(503, error(call("/down")).first)
    }

    @Test
    fun temporaryRedirectIsASuccess() = runBlocking {
        server.createContext("/authorize") { exchange ->
            exchange.responseHeaders.add("Location", "app://done?code=C1")
            // The 307 has no body, so the exchange is closed by hand to finish the reply, and the
            // test expects the redirect to count as a Success with its Location header kept.
            exchange.sendResponseHeaders(307, -1)
            exchange.close()
        }
        val client = OAuthClient()
        val emitted = mutableListOf<FlowResult>()
        val response = client.getHttpClient().get("http://127.0.0.1:${server.address.port}/authorize")
        client.handleResponse(response) { client.emitAuthResult({ emitted += it }, it) }
        assertEquals("app://done?code=C1", (emitted.single() as Success).response.headers["Location"])
    }
}
