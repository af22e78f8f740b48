/*
 * View, CheckBox and TextView extensions for visibility, clicks, compound icons, highlighted text
 * and a short vibration. Most of them forward to ViewHelper or to one another, and the four click
 * names are aliases of one call.
 */
package util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

fun View.show() = ViewHelper.show(this)

fun View.hide() = ViewHelper.hide(this)

fun View.setVisible(visible: Boolean) = ViewHelper.setVisible(this, visible)

/**
 * Each alias replaces any click listener that is already on the view.
 */
fun View.bindClick(action: () -> Unit) = ViewHelper.setOnClick(this, action)

fun View.setOnClick(action: () -> Unit) = ViewHelper.setOnClick(this, action)

fun View.setClickListener(action: () -> Unit) = ViewHelper.setOnClick(this, action)

fun View.onClick(action: () -> Unit) = ViewHelper.setOnClick(this, action)

/** Sets the check state without firing the listener that the screen set. */
fun CheckBox.setCheckedSilently(checked: Boolean) {
    // The listener is read before it is cleared, so the same listener can be put back after the
    // state change.
    val listener = checkedChangeListener
    setOnCheckedChangeListener(null)
    isChecked = checked
    setOnCheckedChangeListener(listener)
}

fun CheckBox.clearCheckbox() = setCheckedSilently(false)

/**
 * Reads CompoundButton's private listener field by reflection; any reflective failure yields null.
 */
private val CheckBox.checkedChangeListener: CompoundButton.OnCheckedChangeListener?
    get() = try {
        CompoundButton::class.java.getDeclaredField("mOnCheckedChangeListener")
            .apply { isAccessible = true }.get(this) as CompoundButton.OnCheckedChangeListener?
    } catch (e: ReflectiveOperationException) {
        null
    }

/** Shows the image only when it has a drawable to show. */
fun ImageView.loadImage() = setVisible(drawable != null)

/**
 * The 0 values clear the top, end and bottom drawables; start means the right side in
 * right-to-left layouts.
 */
fun TextView.setStartIcon(drawableRes: Int) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)

fun TextView.setDrawable(drawableRes: Int) = setStartIcon(drawableRes)

fun TextView.setDrawable(drawable: Drawable?) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

/** Sets [text] and colours the part [highlight] (the support number) in the primary colour. */
fun TextView.setHighlightedText(text: String, highlight: String) {
    val spannable = SpannableString(text)
    // Only the first occurrence is coloured: "Call 123 now" with highlight "123" colours
    // characters 5 to 8. A missing or empty highlight leaves the text plain.
    val start = text.indexOf(highlight)
    if (highlight.isNotEmpty() && start >= 0) {
        spannable.setSpan(
            ForegroundColorSpan(ResourceUtils.color(context, uz.myid.android.sdk.R.color.myidColorPrimary)),
            start, start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    setText(spannable)
}

fun TextView.setCallText(text: String, phoneNumber: String) = setHighlightedText(text, phoneNumber)

/** mm:ss of a duration in seconds. */
fun formatDuration(seconds: Long): String = "%02d:%02d".format(seconds / 60, seconds % 60)

@Suppress("DEPRECATION")
fun vibrateForError(context: Context) {
    // With no vibrator service, the function returns without vibrating and without an error.
    val vibrator = ContextCompat.getSystemService(context, Vibrator::class.java) ?: return
    // VibrationEffect exists from API 26, and older devices use the deprecated millisecond call.
    // Both branches vibrate for 200 ms and need the VIBRATE permission.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        vibrator.vibrate(200)
    }
}
