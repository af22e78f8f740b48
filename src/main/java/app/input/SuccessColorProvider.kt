/*
 * Resolves the success color from a Context; FaceOutlineView uses it as a lazy initializer.
 */
package app.input

import android.content.Context
import extensions.resolveColor
import uz.myid.android.sdk.R

internal class SuccessColorProvider(private val context: Context) : () -> Int {

    override fun invoke(): Int {
        return context.resolveColor(R.color.myidColorSuccess)
    }
}
