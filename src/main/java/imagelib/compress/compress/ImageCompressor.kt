package imagelib.compress.compress

import android.content.Context
import top.zibin.luban.Luban

/** One picture's compression, set up call by call, done by Luban (pictures under threshold KB are kept). */
class ImageCompressor private constructor(private val context: Context) {
    private var path = ""
    private var threshold = 100
    private var listener: FileUploadCallback? = null

    fun load(path: String) { this.path = path }

    fun threshold(kb: Int) { threshold = kb }

    fun setListener(listener: FileUploadCallback) { this.listener = listener }

    fun launch() {
        Luban.with(context).load(path).ignoreBy(threshold).setCompressListener(listener).launch()
    }

    companion object {
        fun with(context: Context) = ImageCompressor(context)
    }
}
