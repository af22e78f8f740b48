// Stand-in for ML Kit text recognition (not served here; an OCR engine is beyond its callers);
// see README, Stand-ins. It recognises no text: every frame yields empty Text, so passport and
// driver's licence scanning run but find nothing, and the QR path (zxing) is the working one.
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

class Text(val text: String)

class TextRecognizer internal constructor() {
    fun process(image: InputImage): Task<Text> = Tasks.forResult(Text(""))

    fun close() = Unit
}

object TextRecognition {
    @JvmStatic
    fun getClient(): TextRecognizer = TextRecognizer()
}
