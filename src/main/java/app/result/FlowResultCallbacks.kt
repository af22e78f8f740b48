/*
 * Callbacks run only for the matching subtype, and onSuccess returns the receiver so onFailure can
 * follow.
 */
package app.result

fun FlowResult.onFailure(callback: Failure.() -> Unit) {
    if (this is Failure) {
        callback(this)
    }
}

fun FlowResult.onSuccess(callback: Success.() -> Unit): FlowResult {
    if (this is Success) {
        callback(this)
    }
    return this
}
