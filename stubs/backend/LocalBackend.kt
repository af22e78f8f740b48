// Stand-in for the identification backend (its servers can't be had here); see README, Stand-ins.
// A small HTTP server on loopback that serves the endpoints the SDK's flows call, from what they
// send: settings, OAuth id, the photo upload (an AES zip it opens with the OAuth id), the job, its
// status and the authorization code. It does no face matching: a stored JPEG photo of the job's
// OAuth id counts as a match with comparison value 1.0.
package backend

import android.util.Base64
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import net.lingala.zip4j.ZipFile
import org.json.JSONObject

class LocalBackend(private val forceRecaptcha: Boolean = true) {

    private class Job(val oauthId: String, var polls: Int = 0, var token: String? = null)

    private val photos = mutableMapOf<String, ByteArray?>()
    private val jobs = mutableMapOf<String, Job>()
    /** The authorization codes handed out, in order. */
    val codes = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        route("/api/v1/mobile/settings") { body, _ ->
            if (body.optString("client_id").isEmpty()) error(400, "client_id is required")
            else 200 to JSONObject().put("force_recaptcha", forceRecaptcha).toString()
        }
        route("/api/v1/oauth2/authorize") { _, exchange ->
            val clientId = query(exchange, "client_id")
            if (clientId.isNullOrEmpty()) return@route error(400, "client_id is required")
            val oauthId = UUID.randomUUID().toString()
            photos[oauthId] = null
            exchange.responseHeaders.add("Location", "$baseUrl/authorize?oauth2_id=$oauthId")
            307 to ""
        }
        raw("/api/v1/upload-tiny") { exchange ->
            val zip = zipPart(exchange.requestBody.readBytes())
            val (oauthId, jpeg) = zip?.let { bytes ->
                photos.keys.filter { photos[it] == null }.firstNotNullOfOrNull { id -> photo(bytes, id)?.let { id to it } }
            } ?: return@raw error(400, "photo could not be read")
            photos[oauthId] = jpeg
            200 to JSONObject().put("status", "stored").toString()
        }
        route("/api/v2/authentication/sdk-authentication-request-task") { body, _ ->
            val request = decrypted(body)
            val oauthId = request.optString("oauth2_id")
            when {
                photos[oauthId] == null -> error(400, "photo is missing")
                request.optString("pinfl").isEmpty() && request.optString("pass_data").isEmpty() ->
                    error(400, "pass_data or pinfl is required")
                request.optString("birth_date").isEmpty() -> error(400, "birth_date is required")
                forceRecaptcha && request.optJSONObject("device")?.optJSONObject("settings")
                    ?.optString("rc_token").isNullOrEmpty() -> error(400, "rc_token is required")
                else -> {
                    val jobId = UUID.randomUUID().toString()
                    jobs[jobId] = Job(oauthId)
                    200 to JSONObject().put("job_id", jobId).toString()
                }
            }
        }
        route("/api/v1/authentication/sdk-authentication-request-status") { body, _ ->
            val job = jobs[decrypted(body).optString("job_id")] ?: return@route error(400, "job not found")
            // The first poll finds the job still running.
            if (job.polls++ == 0) return@route 202 to ""
            val token = job.token ?: UUID.randomUUID().toString().also { job.token = it }
            200 to JSONObject().put("access_token", token).put("token_type", "Bearer")
                .put("comparison_value", 1.0).toString()
        }
        route("/api/v1/oauth2/authorize-client") { _, exchange ->
            val oauthId = query(exchange, "oauth2_id")
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            if (jobs.values.none { it.oauthId == oauthId && it.token != null && it.token == token }) {
                return@route error(401, "access token is not valid")
            }
            val code = UUID.randomUUID().toString().also { codes += it }
            exchange.responseHeaders.add("Location", "$baseUrl/callback?code=$code")
            307 to ""
        }
    }

    fun start(): LocalBackend = apply { server.start() }

    fun stop() = server.stop(0)

    private fun error(status: Int, message: String) = status to JSONObject().put("error", message).toString()

    private fun query(exchange: HttpExchange, name: String): String? =
        exchange.requestURI.rawQuery?.split('&')?.map { it.substringBefore('=') to it.substringAfter('=', "") }
            ?.firstOrNull { it.first == name }?.second

    private fun decrypted(body: JSONObject): JSONObject = try {
        JSONObject(String(Base64.decode(body.optString("encrypted_data"), Base64.NO_WRAP)))
    } catch (e: Exception) {
        JSONObject()
    }

    /** The zip inside a multipart body: from its first local header to the closing boundary. */
    private fun zipPart(body: ByteArray): ByteArray? {
        val text = String(body, Charsets.ISO_8859_1)
        val start = text.indexOf("PK\u0003\u0004").takeIf { it >= 0 } ?: return null
        val end = text.lastIndexOf("\r\n--").takeIf { it > start } ?: return null
        return body.copyOfRange(start, end)
    }

    /** The JPEG in [zip] when [password] opens it. */
    private fun photo(zip: ByteArray, password: String): ByteArray? = try {
        val file = File.createTempFile("upload", ".zip").apply { writeBytes(zip); deleteOnExit() }
        val zipFile = ZipFile(file, password.toCharArray())
        zipFile.getInputStream(zipFile.getFileHeader("image.jpeg")).use { it.readBytes() }
            .takeIf { it.size > 2 && it[0] == 0xFF.toByte() && it[1] == 0xD8.toByte() }
    } catch (e: Exception) {
        null
    }

    private fun route(path: String, handle: (JSONObject, HttpExchange) -> Pair<Int, String>) = raw(path) { exchange ->
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        handle(if (text.isBlank()) JSONObject() else JSONObject(text), exchange)
    }

    private fun raw(path: String, handle: (HttpExchange) -> Pair<Int, String>) {
        server.createContext(path) { exchange ->
            val (status, reply) = synchronized(this) { handle(exchange) }
            val bytes = reply.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }
}
