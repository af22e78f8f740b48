/*
 * Packs a bitmap into an AES-256 encrypted, password-protected zip and uploads the bytes as a
 * multipart form. upload builds the zip in a temporary file, reads it back, deletes the file,
 * posts it to a host chosen by build mode, and then passes the response to the repository's
 * success and result handling on one collector.
 */
package app.auth

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.result.FlowResult
import config.AppConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.flow.FlowCollector
import uz.myid.android.sdk.capture.model.MyIdBuildMode
import uz.myid.android.sdk.core.zip.ZipFile
import uz.myid.android.sdk.core.zip.model.ZipParameters
import uz.myid.android.sdk.core.zip.model.enums.AesKeyStrength
import uz.myid.android.sdk.core.zip.model.enums.EncryptionMethod

internal class ImageUploadFlow(
    private val uploader: AuthRepository,
    private val context: Context,
    private val bitmap: Bitmap?,
    private val zipPassword: String?,
    private val fileName: String
) {

    suspend fun upload(collector: FlowCollector<FlowResult>) {
        // Any exception while compressing, zipping or reading the zip is thrown on, and no request
        // is sent. The temporary zip is deleted either way.
        val tmp = File.createTempFile("ZIP_${System.currentTimeMillis()}", ".zip")
        val zipBytes = runCatching {
            val compressedBytes = bitmap?.let { image ->
                ByteArrayOutputStream().use { os ->
                    image.compress(AppConfig.compressFormat(), 100, os)
                    os.toByteArray()
                }
            }
            val uri = ZipFile(tmp, zipPassword?.toCharArray()).apply {
                addStream(
                    // Without a bitmap there is nothing to zip, and the upload fails
                    ByteArrayInputStream(compressedBytes!!),
                    ZipParameters().apply {
                        isEncryptFiles = true
                        encryptionMethod = EncryptionMethod.AES
                        aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
                        fileNameInZip = "image.jpeg"
                    }
                )
            }.file?.let { Uri.fromFile(it) } ?: error("Uri is null")
            // The zip is read back through the ContentResolver using a file Uri, and a null stream
            // gives null bytes.
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        }.also { tmp.delete() }.getOrThrow()

        val response = uploader.getHttpClient().prepareImageUpload(zipBytes)

        // The response first goes through invokeIfSuccessful with a ResponseBodyHandler, and that
        // outcome is then handled with an ErrorEmitLambda. Both wrap the same collector.
        uploader.handleResponse(
            uploader.invokeIfSuccessful(response, ResponseBodyHandler(uploader, collector)::invoke),
            ErrorEmitLambda(uploader, collector)::invoke
        )
    }

    private suspend fun HttpClient.prepareImageUpload(zipBytes: ByteArray?): HttpResponse {
        // Only the DEBUG mode selects the dev host, and every other mode uploads to the production
        // host.
        val host = AppConfig.backend("upload.dev-identity.example", "upload.identity.example")
        return preparePost {
            setBody(
                MultiPartFormDataContent(
                    formData { zipBytes?.let { append(fileName, it) } }
                )
            )
            url("$host/api/v1/upload-tiny")
        }.execute()
    }

}
