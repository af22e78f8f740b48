package detection

import android.content.Context

/** Reads the passport's photo page and reports the PINFL printed on it. */
class PassportDetectionAnalyzer(context: Context, callback: DetectionCallback) : TextDetectionAnalyzer(context, callback)
