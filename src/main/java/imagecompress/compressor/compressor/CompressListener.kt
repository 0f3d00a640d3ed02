/*
 * onSuccess takes a nullable File, though ImageCompressor always passes Luban's non-null file.
 */
package imagecompress.compressor.compressor

import java.io.File

/** What [ImageCompressor] reports about one picture's compression (on the main thread). */
interface CompressListener {
    fun onStart()

    fun onSuccess(file: File?)

    fun onError(e: Throwable)
}
