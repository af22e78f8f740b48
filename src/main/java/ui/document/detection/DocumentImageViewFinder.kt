/*
 * Looks up the screen's document ImageView by its layout id on each call, returning null if it
 * isn't found.
 */
package ui.document.detection

import android.widget.ImageView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

class DocumentImageViewFinder(val screen: DocumentDetectionScreen) : () -> ImageView {
    override fun invoke(): ImageView {
        return screen.findViewById<ImageView>(R.id.myidImgDocument)
    }
}
