package app.storage

import android.content.Context
import app.constraints.ConstraintBuilder
import java.io.File

/** Copies [file] into the cache and applies the rules that [block] adds until each one holds. */
fun Context.saveResized(file: File, block: (ConstraintBuilder) -> Unit): File {
    var result = file.copyTo(File(cacheDir, "resized/" + file.name), overwrite = true)
    ConstraintBuilder().also(block).constraints.forEach { constraint ->
        while (!constraint.isSatisfied(result)) result = constraint.satisfy(result)
    }
    return result
}
