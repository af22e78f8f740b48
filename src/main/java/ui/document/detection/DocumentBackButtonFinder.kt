/*
 * Looks up the screen's back ImageButton by its layout id on each call, returning null if it isn't
 * found.
 */
package ui.document.detection

import android.widget.ImageButton
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

class DocumentBackButtonFinder(val screen: DocumentDetectionScreen) : () -> ImageButton {
    override fun invoke(): ImageButton {
        return screen.findViewById<ImageButton>(R.id.myidBtnBack)
    }
}
