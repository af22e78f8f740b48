package app.constraints

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/** One rule that a saved photo must meet, and how to make it meet the rule. */
interface Constraint {
    fun isSatisfied(file: File): Boolean

    fun satisfy(file: File): File
}

/** The rules that saveResized applies in turn. */
class ConstraintBuilder {
    val constraints = mutableListOf<Constraint>()
}

private fun File.rewrite(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): File {
    outputStream().use { bitmap.compress(format, quality, it) }
    return this
}

private fun File.format(): Bitmap.CompressFormat =
    if (extension.equals("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG

/** Scales the photo down, keeping its shape, until it fits [width] × [height]. */
class SizeConstraint(private val width: Int, private val height: Int) : Constraint {
    private fun bounds(file: File) =
        BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(file.path, it) }

    override fun isSatisfied(file: File): Boolean = bounds(file).let { it.outWidth <= width && it.outHeight <= height }

    override fun satisfy(file: File): File {
        val source = BitmapFactory.decodeFile(file.path) ?: return file
        val scale = minOf(width.toFloat() / source.width, height.toFloat() / source.height, 1f)
        val scaled = Bitmap.createScaledBitmap(source, (source.width * scale).toInt().coerceAtLeast(1), (source.height * scale).toInt().coerceAtLeast(1), true)
        return file.rewrite(scaled, file.format(), 100)
    }
}

/** Re-encodes the photo once at [quality]. */
class QualityConstraint(private val quality: Int = 80) : Constraint {
    private var done = false

    override fun isSatisfied(file: File): Boolean = done

    override fun satisfy(file: File): File {
        done = true
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return file
        return file.rewrite(bitmap, file.format(), quality)
    }
}

/** Re-encodes the photo in [format], renaming it to match. */
class FormatConstraint(private val format: Bitmap.CompressFormat) : Constraint {
    private val extension = if (format == Bitmap.CompressFormat.PNG) "png" else if (format == Bitmap.CompressFormat.JPEG) "jpg" else "webp"

    override fun isSatisfied(file: File): Boolean = file.extension.equals(extension, true)

    override fun satisfy(file: File): File {
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return file
        val target = File(file.parentFile, file.nameWithoutExtension + "." + extension)
        target.rewrite(bitmap, format, 100)
        if (target != file) file.delete()
        return target
    }
}

/**
 * Lowers the quality by [stepQuality] per try, at most [maxTries] times, until the file is at most
 * [maxKilobytes] kB.
 */
class RetryConstraint(private val maxKilobytes: Int, private val stepQuality: Int, private val maxTries: Int) : Constraint {
    private var tries = 0
    private var quality = 100

    override fun isSatisfied(file: File): Boolean = file.length() <= maxKilobytes * 1024L || tries >= maxTries || quality <= stepQuality

    override fun satisfy(file: File): File {
        tries++
        quality -= stepQuality
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return file.also { tries = maxTries }
        return file.rewrite(bitmap, Bitmap.CompressFormat.JPEG, quality)
    }
}
