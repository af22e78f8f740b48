package listener

/** Told of each edit of an InputView: the bare characters, the masked text and whether it is complete. */
interface ValueListener {
    fun onValueChanged(extractedValue: String, formattedValue: String, isValid: Boolean)
}
