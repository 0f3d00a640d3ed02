/*
 * Builder-style wrapper around Luban: with makes the compressor, ignoreBy sets the size limit, and
 * launch hands the file to Luban. Luban's three callbacks are passed one to one to the
 * CompressListener.
 */
package imagecompress.compressor.compressor

import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * One picture's compression (the comic screen's), done by Luban:
 * pictures under ignoreBy KB are kept as they are.
 */
class ImageCompressor private constructor(private val context: Context, private val file: File?) {
    /**
     * The default limit is 100 KB, used when ignoreBy is never called.
     */
    private var ignoreKb = 100

    /**
     * The limit is read only when launch runs, so this call must come before launch.
     */
    fun ignoreBy(kb: Int) { ignoreKb = kb }

    fun launch(listener: CompressListener) {
        // A null file fails at once with FileNotFoundException, and onStart is not called.
        if (file == null) return listener.onError(FileNotFoundException("no picture"))
        Luban.with(context).load(file).ignoreBy(ignoreKb).setCompressListener(object : OnCompressListener {
            override fun onStart() = listener.onStart()
            override fun onSuccess(file: File) = listener.onSuccess(file)
            override fun onError(e: Throwable) = listener.onError(e)
        }).launch()
    }

    companion object {
        fun with(context: Context, file: File?) = ImageCompressor(context, file)
    }
}
