// Stand-in for the BOS Android SDK's callback.BosProgressCallback (the Android SDK is not served): a bridge
// onto the Java SDK's model.BosProgressCallback, which reports (current, total, data). The Android form hands
// the request first; the Java SDK passes as data what withData(..) attached, and caps current at setTotalSize(..).
package com.baidubce.services.bos.callback;

public abstract class BosProgressCallback<T> extends com.baidubce.services.bos.model.BosProgressCallback<T> {

    public abstract void onProgress(T request, long currentSize, long totalSize);

    @Override
    public final void onProgress(long currentSize, long totalSize, T data) {
        onProgress(data, currentSize, totalSize);
    }
}
