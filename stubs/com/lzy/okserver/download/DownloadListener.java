// Small replacement for OkServer's DownloadListener: callbacks of a DownloadTask, made on the main looper.
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

public abstract class DownloadListener {
    /** A task keeps one listener per tag. */
    public final String tag;

    public DownloadListener(String tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    /** o is the downloaded File. */
    public abstract void onFinish(Object o, Progress progress);

    public abstract void onRemove(Progress progress);
}
