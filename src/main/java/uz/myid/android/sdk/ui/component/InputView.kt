package uz.myid.android.sdk.ui.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.input.ContainerFactory
import app.input.EditTextFactory
import app.input.InputBirthDateLabelFactory
import app.input.InputEditText
import app.input.InputHintFactory
import app.input.ScannerButtonFactory
import listener.ValueListener
import uz.myid.android.sdk.R
import util.ResourceUtils

/**
 * A labelled text field of the auth form: the label, a bordered row with the edit text and an
 * optional scanner button, and a note below. Typed text is masked as a passport/PINFL or as a
 * dd.mm.yyyy date, and each edit is reported to the value listener.
 */
class InputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val label = InputBirthDateLabelFactory(this).invoke()
    val container: LinearLayout = ContainerFactory(this).invoke()
    internal val editText: InputEditText = EditTextFactory(this).invoke()
    private val scanner = ScannerButtonFactory(this).invoke()
    private val note = InputHintFactory(this).invoke()
    private var valueListener: ValueListener? = null
    private var digitsOnly = false
    private var dateMask = false
    private var formatting = false

    init {
        orientation = VERTICAL
        addView(label)
        container.addView(editText)
        container.addView(scanner)
        addView(container)
        addView(note)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                if (!formatting) onEdited(s)
            }
        })
    }

    fun textColor(focused: Boolean): Int =
        if (focused) ResourceUtils.color(context, R.color.myidColorPrimary) else Color.DKGRAY

    fun textColorFor(focused: Boolean): Int = if (focused) Color.BLACK else Color.DKGRAY

    fun backgroundFor(focused: Boolean): Drawable = createBackground(this, focused)

    /** Sets the label above the field and the hint inside it. */
    fun setLayout(title: String, hint: String) {
        label.text = title
        editText.hint = hint
    }

    /** Shows the scanner button, which runs [action] when tapped. */
    fun setInputListener(action: () -> Unit) {
        scanner.visibility = View.VISIBLE
        scanner.setOnClickListener { action() }
    }

    /** Makes this a date field: digits typed become dd.mm.yyyy. */
    fun setInputListener(listener: ValueListener) {
        dateMask = true
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        valueListener = listener
    }

    /** Makes this a document field: a passport (AA1234567) or PINFL, or a PINFL alone when [pinflOnly]. */
    fun configureInput(pinflOnly: Boolean, listener: ValueListener) {
        digitsOnly = pinflOnly
        if (pinflOnly) editText.inputType = InputType.TYPE_CLASS_NUMBER
        valueListener = listener
    }

    fun setFocusListener(listener: (Boolean) -> Unit) {
        editText.setOnFocusChangeListener { _, hasFocus -> listener(hasFocus) }
    }

    fun setNote(text: String, visible: Boolean) {
        note.text = text
        note.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setText(text: String) {
        editText.setText(text)
    }

    private fun onEdited(s: Editable) {
        val raw = s.toString().uppercase().filter { it.isLetterOrDigit() }
        val extracted: String
        val formatted: String
        val complete: Boolean
        if (dateMask) {
            extracted = raw.filter { it.isDigit() }.take(8)
            formatted = extracted.chunked(2).let { parts ->
                listOfNotNull(parts.getOrNull(0), parts.getOrNull(1), parts.drop(2).joinToString("").ifEmpty { null })
                    .joinToString(".")
            }
            complete = extracted.length == 8
        } else {
            extracted = (if (digitsOnly) raw.filter { it.isDigit() } else raw).take(14)
            formatted = extracted
            complete = extracted.length == 14 && extracted.all { it.isDigit() } ||
                extracted.length == 9 && extracted.take(2).all { it.isLetter() } && extracted.drop(2).all { it.isDigit() }
        }
        if (formatted != s.toString()) {
            formatting = true
            editText.setText(formatted)
            editText.setSelection(formatted.length)
            formatting = false
        }
        valueListener?.onValueChanged(extracted, formatted, complete)
    }

    companion object {
        /** The rounded field border: primary when focused, grey otherwise. */
        fun createBackground(inputView: InputView, focused: Boolean): Drawable =
            ResourceUtils.roundedBackground(inputView.context, 12).apply {
                setColor(Color.WHITE)
                setStroke(
                    ResourceUtils.dp(inputView.context, if (focused) 2 else 1),
                    if (focused) ResourceUtils.color(inputView.context, R.color.myidColorPrimary) else Color.LTGRAY
                )
            }
    }
}
