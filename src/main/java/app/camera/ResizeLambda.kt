/*
 * Supplies a reusable block that fills a ConstraintBuilder with size, quality, format and retry
 * constraints for resizing a saved image to a target size.
 */
package app.camera

import android.util.Size
import config.AppConfig
import app.constraints.ConstraintBuilder
import app.constraints.FormatConstraint
import app.constraints.QualityConstraint
import app.constraints.RetryConstraint
import app.constraints.SizeConstraint

class ResizeLambda(private val size: Size) : (ConstraintBuilder) -> Unit {
    override fun invoke(builder: ConstraintBuilder) {
        with(builder) {
            constraints.add(SizeConstraint(size.width, size.height))
            constraints.add(QualityConstraint())
            // Uses the same AppConfig format that was used when the original image was encoded.
            constraints.add(FormatConstraint(AppConfig.compressFormat()))
            constraints.add(RetryConstraint(10, 10, 10))
        }
    }
}
