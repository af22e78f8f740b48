package detection

import uz.myid.android.sdk.core.util.PassportHelper

/** Finds a valid 14-digit PINFL in a document's text and reports it with the birth date that it encodes. */
internal fun reportPinfl(text: String?, callback: DetectionCallback) {
    val pinfl = Regex("(?<!\\d)\\d{14}(?!\\d)").findAll(text.orEmpty())
        .map { it.value }
        .firstOrNull { PassportHelper.isValidPinfl(it) } ?: return
    callback.onDocumentDetected(pinfl, PassportHelper.getDobFromPinfl(pinfl))
}
