/*
 * Passes a detector result, with the analyzer's current frame size, to onResult.
 */
package app.camera

class ResultDispatchLambda(private val analyzer: BaseImageAnalyzer) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        analyzer.onResult(result, analyzer.width, analyzer.height)
    }
}
