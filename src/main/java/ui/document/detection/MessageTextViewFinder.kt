/*
 * Looks up the screen's message TextView by its layout id on each call, returning null if it isn't
 * found.
 */
package ui.document.detection

import android.widget.TextView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

class MessageTextViewFinder(val screen: DocumentDetectionScreen) : () -> TextView {
    override fun invoke(): TextView {
        return screen.findViewById<TextView>(R.id.myidTvMessage)
    }
}
