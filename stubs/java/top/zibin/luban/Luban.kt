// Stand-in for Luban 1.1.x (top.zibin.luban; only a fork with another listener API is served).
// It really compresses: each loaded picture larger than ignoreBy KB is decoded with a power-of-two
// inSampleSize (long side brought under 1920 px) and written as a JPEG (quality 60) to a new file
// in the target dir (default: <cache>/luban_disk_cache). Work runs on one background thread, the
// listener is called on the main thread, once per loaded picture, in order.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executors

class Luban private constructor(private val context: Context) {
    private val paths = mutableListOf<String>()
    private var ignoreSizeKb = 100
    private var targetDir: String? = null
    private var listener: OnCompressListener? = null

    fun load(path: String): Luban = apply { paths.add(path) }

    fun load(file: File): Luban = apply { paths.add(file.absolutePath) }

    fun load(list: List<String>): Luban = apply { paths.addAll(list) }

    fun ignoreBy(sizeKb: Int): Luban = apply { ignoreSizeKb = sizeKb }

    fun setTargetDir(dir: String?): Luban = apply { targetDir = dir }

    fun setCompressListener(listener: OnCompressListener?): Luban = apply { this.listener = listener }

    fun launch() {
        // Loaded paths are kept after launch, so a second launch compresses them again; Luban
        // removes each path as it queues it.
        val sources = paths.toList()
        val main = Handler(Looper.getMainLooper())
        for (path in sources) {
            // Every onStart is posted before any result, so starts and results do not interleave;
            // Luban's worker signals each start just before that file is compressed.
            main.post { listener?.onStart() }
            worker.execute {
                val result = runCatching { compress(File(path)) }
                main.post {
                    result.onSuccess { listener?.onSuccess(it) }.onFailure { listener?.onError(it) }
                }
            }
        }
    }

    private fun compress(source: File): File {
        if (!source.isFile) throw IOException("no such picture: ${source.path}")
        if (source.length() <= ignoreSizeKb * 1024L) return source
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.absolutePath, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1920) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("not a picture: ${source.path}")
        val dir = File(targetDir ?: File(context.externalCacheDir ?: context.cacheDir, "luban_disk_cache").path)
        dir.mkdirs()
        val out = File(dir, "${System.currentTimeMillis()}${(Math.random() * 1000).toInt()}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
        bitmap.recycle()
        return out
    }

    companion object {
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "luban").apply { isDaemon = true } }

        @JvmStatic
        fun with(context: Context): Luban = Luban(context)
    }
}
