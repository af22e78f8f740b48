package app.result

fun FlowResult.onFailure(callback: (FlowResult) -> Unit) {
    if (this is Failure) {
        callback(this)
    }
}

fun FlowResult.onSuccess(callback: (FlowResult) -> Unit): FlowResult {
    if (this is Success) {
        callback(this)
    }
    return this
}
