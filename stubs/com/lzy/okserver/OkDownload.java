// Small replacement for the OkServer download manager: one DownloadTask per tag.
package com.lzy.okserver;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.util.HashMap;
import java.util.Map;

public class OkDownload {
    /** Tasks kept by save(), so a second request with the same tag gets the same task. */
    public static final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    public static DownloadTask request(String tag, GetRequest request) {
        DownloadTask task = tasks.get(tag);
        return task != null ? task : new DownloadTask(tag, request);
    }
}
