/*
 * Looks up the camera preview view in the identification screen on every call. It returns null
 * when findViewById finds no view with that id.
 */
package app.identification

import androidx.camera.view.PreviewView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class PreviewViewProvider(private val screen: IdentificationScreen) : () -> PreviewView {
   override fun invoke(): PreviewView {
      val previewView = screen.findViewById<PreviewView>(R.id.myidPreviewView)
      return previewView
   }
}
