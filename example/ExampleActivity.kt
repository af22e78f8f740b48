/*
 * Starts the SDK each time the activity is created, with a MyIdConfig built from the launching
 * intent's extras, then shows the SDK's reply as one line on a bare TextView. onCreate and
 * onActivityResult share the client and REQUEST_CODE: the code tags the launch and filters the
 * reply. handleActivityResult then hands the result code to a listener whose three callbacks each
 * overwrite the text.
 */
package example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import java.util.Locale
import org.json.JSONObject
import uz.myid.android.sdk.capture.MyIdClient
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.capture.MyIdException
import uz.myid.android.sdk.capture.MyIdResultListener
import uz.myid.android.sdk.capture.model.MyIdEntryType

/**
 * The shortest host app: starts the SDK with the person's data from its intent (none opens the
 * auth form; "faceOnly" takes the face alone) and shows what comes back.
 */
class ExampleActivity : Activity() {

    private val client = MyIdClient()
    /**
     * ExampleRun reads this view's text after each job, so it stays visible outside the class.
     */
    lateinit var resultView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resultView = TextView(this)
        setContentView(resultView)
        // Missing extras become empty strings through orEmpty, and faceOnly defaults to false,
        // which picks PASSPORT.
        val config = MyIdConfig(
            clientId = "example-client",
            clientHash = "example-hash",
            clientHashId = "example-hash-id",
            passportData = intent.getStringExtra("passport").orEmpty(),
            dateOfBirth = intent.getStringExtra("birthDate").orEmpty(),
            entryType = if (intent.getBooleanExtra("faceOnly", false)) MyIdEntryType.FACE_ID else MyIdEntryType.PASSPORT,
            locale = Locale.ENGLISH,
        )
        client.startActivityForResult(this, REQUEST_CODE, config)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Replies tagged with any other request code are left to the superclass.
        if (requestCode != REQUEST_CODE) return
        client.handleActivityResult(resultCode, object : MyIdResultListener {
            override fun onSuccess(result: String) {
                // The reply is parsed as a JSON object, and missing code or comparison_value keys
                // print "-". A missing face_image gives an empty string, shown as 0 Base64
                // characters.
                val json = JSONObject(result)
                resultView.text = "Success: code=${json.optString("code", "-")}, " +
                    "comparison_value=${json.optString("comparison_value", "-")}, " +
                    "face_image=${json.optString("face_image").length} Base64 characters"
            }

            override fun onError(exception: MyIdException) {
                resultView.text = "Error ${exception.code}: ${exception.message}"
            }

            override fun onUserExited() {
                resultView.text = "The person left"
            }
        })
    }

    private companion object {
        const val REQUEST_CODE = 1
    }
}
