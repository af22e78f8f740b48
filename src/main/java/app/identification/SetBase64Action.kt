/*
 * Carries the inputs for setting base64 data: context, an optional bitmap, the sensor change count
 * and an optional token.
 */
package app.identification

import android.content.Context
import android.graphics.Bitmap

data class SetBase64Action(
    val context: Context, val imageBitmap: Bitmap?,
    val sensorEventChangedCount: Int, val rcToken: String?
) : IdentificationAction()
