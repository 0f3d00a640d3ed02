/*
 * Bitmap and file helpers for pictures: read the EXIF rotation, rotate a bitmap, save it, stamp a
 * tiled watermark and copy a file. Each extension form delegates to its top-level function, and
 * its JvmName keeps the two apart for Java.
 */
package com.xw.scan.lightspeed.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/** The rotation (0, 90, 180, 270) the picture's EXIF orientation asks for; 0 when unreadable. */
fun readPictureDegree(path: String): Int = try {
    // A missing orientation tag counts as normal and gives 0; flipped and transposed orientations
    // also give 0.
    when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
} catch (e: Exception) {
    // Any read failure, such as a missing file, gives 0.
    0
}

/**
 * Without it, the extension and the top-level function would both compile to
 * readPictureDegree(String) and clash.
 */
@JvmName("readPictureDegreeOf")
fun String.readPictureDegree(): Int = readPictureDegree(this)

/**
 * A copy of [bm] turned clockwise by [degree]; the source is recycled when a new bitmap was made,
 * so callers go on with the result only.
 */
fun rotateBitmap(bm: Bitmap?, degree: Int): Bitmap? {
    if (bm == null) return null
    val matrix = Matrix().apply { postRotate(degree.toFloat()) }
    val result = try {
        Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
    } catch (e: OutOfMemoryError) {
        // On out of memory the unrotated source comes back unchanged and is not recycled.
        return bm
    }
    // createBitmap can hand back the source itself when nothing changes, so the source is recycled
    // only when a separate bitmap was made.
    if (result != bm) bm.recycle()
    return result
}

@JvmName("rotateBitmapOf")
fun Bitmap.rotateBitmap(degree: Int): Bitmap? = rotateBitmap(this, degree)

/** [bitmap] turned by [angle] degrees (negative = anticlockwise), as for [rotateBitmap]. */
fun rotaingImageView(angle: Int, bitmap: Bitmap): Bitmap? = rotateBitmap(bitmap, angle)

/** Writes [b] to [f]: PNG for a .png name, else JPEG; true when the file was written. */
fun saveBitmap(b: Bitmap, f: File): Boolean = try {
    f.parentFile?.mkdirs()
    // The name check ignores case, so "a.PNG" is saved as PNG.
    val format = if (f.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
    // The quality of 95 affects JPEG only; the result is true only when compress succeeded and the
    // file is not empty.
    FileOutputStream(f).use { b.compress(format, 95, it) } && f.length() > 0
} catch (e: Exception) {
    false
}

@JvmName("saveBitmapTo")
fun Bitmap.saveBitmap(f: File): Boolean = saveBitmap(this, f)

/**
 * A new bitmap: [bitmap] with [text] written over it as a watermark (semi-transparent grey,
 * slanted, repeated over the picture). The input is left as it is. Null when no copy can be made.
 */
fun drawTextToBitmap(context: Context, bitmap: Bitmap, text: String): Bitmap? {
    val result = try {
        // The drawing goes onto a mutable ARGB_8888 copy, so the caller's bitmap stays untouched.
        bitmap.copy(Bitmap.Config.ARGB_8888, true)
    } catch (e: OutOfMemoryError) {
        null
    } ?: return null
    val canvas = Canvas(result)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(110, 128, 128, 128)
        // Text size follows the larger side and the font scale: a 2800-pixel-wide picture at scale
        // 1.0 gets 100-pixel text.
        textSize = maxOf(result.width, result.height) / 28f * context.resources.configuration.fontScale
    }
    // At least 1, so empty text still gives a positive step.
    val textWidth = paint.measureText(text).coerceAtLeast(1f)
    // With 100-pixel text, columns are the text width plus 200 apart and rows are 400 apart.
    val stepX = textWidth + paint.textSize * 2
    val stepY = paint.textSize * 4
    canvas.save()
    // Turns the grid 30 degrees anticlockwise about the picture's centre.
    canvas.rotate(-30f, result.width / 2f, result.height / 2f)
    // The grid reaches half a diagonal beyond every edge so the turned rows still cover the
    // corners.
    val diagonal = Math.hypot(result.width.toDouble(), result.height.toDouble()).toFloat()
    var y = -diagonal / 2
    while (y < result.height + diagonal / 2) {
        var x = -diagonal / 2
        while (x < result.width + diagonal / 2) {
            canvas.drawText(text, x, y, paint)
            x += stepX
        }
        y += stepY
    }
    canvas.restore()
    return result
}

/** Copies the file at [fromFile] to [toFile]: 0 when copied, -1 when it could not be. */
fun copySdcardFile(fromFile: String?, toFile: String): Int = if (fromFile == null) -1 else try {
    // A missing or unreadable source raises an exception and gives -1.
    val from = File(fromFile)
    val to = File(toFile)
    // Missing folders of the destination are created; an existing file there is overwritten.
    to.parentFile?.mkdirs()
    from.inputStream().use { input -> to.outputStream().use { input.copyTo(it) } }
    0
} catch (e: Exception) {
    -1
}

@JvmName("copySdcardFileTo")
fun String?.copySdcardFile(toFile: String): Int = copySdcardFile(this, toFile)
