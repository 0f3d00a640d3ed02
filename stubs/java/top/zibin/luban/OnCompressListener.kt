// Stand-in for Luban 1.1.x's listener (top.zibin.luban; the served fork has another interface).
package top.zibin.luban

import java.io.File

interface OnCompressListener {
    /** Called on the main thread before a file is compressed. */
    fun onStart()

    /** Called on the main thread with the compressed file (or the source, when it was small enough). */
    fun onSuccess(file: File)

    /** Called on the main thread when a file could not be read, decoded or written. */
    fun onError(e: Throwable)
}
