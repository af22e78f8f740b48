package app.result

/** What a backend flow emits: a Success with the reply or a Failure with the SDK error. */
sealed class FlowResult
