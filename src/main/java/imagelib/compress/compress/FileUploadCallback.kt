package imagelib.compress.compress

import top.zibin.luban.OnCompressListener

/** The compress callback under the name OcrUploadAction uses: onStart, onSuccess(file), onError. */
interface FileUploadCallback : OnCompressListener
