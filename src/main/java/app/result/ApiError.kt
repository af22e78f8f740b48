package app.result

/** The error flows' name for what ErrorMapper returns. */
typealias ApiError = FlowResult
