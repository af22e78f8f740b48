package app.crypto

import android.util.Base64
import uz.myid.android.sdk.data.request.EncryptDataRequest

/**
 * Wraps a request's JSON as the encrypted_data value. The code holds no key or cipher for the
 * backend, so the envelope is the Base64 of the UTF-8 JSON, which the local backend stand-in reads.
 */
fun encryptJsonData(json: String): EncryptDataRequest =
    EncryptDataRequest(Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
