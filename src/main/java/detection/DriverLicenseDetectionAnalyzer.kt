package detection

import android.content.Context

/** Reads the driver's licence and reports the PINFL printed on it. */
class DriverLicenseDetectionAnalyzer(context: Context, callback: DetectionCallback) : TextDetectionAnalyzer(context, callback)
