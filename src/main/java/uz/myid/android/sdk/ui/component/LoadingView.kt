package uz.myid.android.sdk.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import app.input.LoadingSpinnerFactory
import app.input.LoadingTitleFactory

/** A full-screen spinner with a line of text, shown while a photo is taken or checked. */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val title = LoadingTitleFactory(this).invoke()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(android.graphics.Color.WHITE)
        addView(LoadingSpinnerFactory(this).invoke())
        addView(title)
    }

    fun setMessage(message: String) {
        title.text = message
    }
}
