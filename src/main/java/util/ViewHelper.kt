/*
 * Visibility, font and click setters that the extension functions forward to.
 */
package util

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat

/** Visibility, font and click helpers for the SDK's views. */
object ViewHelper {

    fun setVisible(view: View, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun show(view: View) = setVisible(view, true)

    fun hide(view: View) = setVisible(view, false)

    fun showView(view: View) = show(view)

    fun hideView(view: View) = hide(view)

    fun applyFont(view: TextView, fontRes: Int) {
        view.typeface = ResourcesCompat.getFont(view.context, fontRes)
    }

    fun setOnClick(view: View, action: () -> Unit) {
        // Wraps the action, so the clicked view is not passed to it.
        view.setOnClickListener { action() }
    }
}
