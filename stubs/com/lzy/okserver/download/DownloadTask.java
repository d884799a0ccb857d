// Small replacement for OkServer's DownloadTask: downloads a GET request to folder/fileName with OkHttp on a
// background thread and reports start, progress (at most every 300 ms), finish or error on the main looper.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final OkHttpClient client = new OkHttpClient();
    private static final int START = 0, PROGRESS = 1, ERROR = 2, FINISH = 3;

    public final Progress progress = new Progress();
    private final GetRequest request;
    private final Map<String, DownloadListener> listeners = new LinkedHashMap<String, DownloadListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    public DownloadTask(String tag, GetRequest request) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
    }

    /** Name of the saved file; the url's last path segment when blank. */
    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    /** Keeps the task in OkDownload under its tag. */
    public DownloadTask save() {
        // Kept in memory only, whereas OkServer's save() also writes the task to its database, so
        // there it outlives the process.
        OkDownload.tasks.put(progress.tag, this);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    /** Starts the download unless it is already running. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    private void download() {
        String name = progress.fileName;
        if (name == null || name.trim().length() == 0) {
            name = progress.url.substring(progress.url.lastIndexOf('/') + 1);
        }
        File file = new File(progress.folder, name);
        progress.filePath = file.getAbsolutePath();
        // Each run starts from byte 0 and overwrites the file, unlike OkServer, which resumes a
        // partial download with a Range request.
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.fraction = 0;
        progress.exception = null;
        post(START, null);
        try {
            Response response = client.newCall(request.generateRequest()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + progress.url);
                }
                ResponseBody body = response.body();
                progress.totalSize = body.contentLength();
                file.getParentFile().mkdirs();
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    long lastPost = 0;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        progress.currentSize += len;
                        if (progress.totalSize > 0) {
                            progress.fraction = (float) progress.currentSize / progress.totalSize;
                        }
                        long now = System.currentTimeMillis();
                        if (now - lastPost >= 300) {
                            lastPost = now;
                            post(PROGRESS, null);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            post(PROGRESS, null);
            post(FINISH, file);
        } catch (Exception e) {
            progress.exception = e;
            post(ERROR, null);
        }
    }

    private void post(final int event, final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (event == ERROR || event == FINISH) {
                    running = false;
                }
                for (DownloadListener listener : new ArrayList<DownloadListener>(listeners.values())) {
                    if (event == START) {
                        listener.onStart(progress);
                    } else if (event == PROGRESS) {
                        listener.onProgress(progress);
                    } else if (event == ERROR) {
                        listener.onError(progress);
                    } else {
                        listener.onFinish(file, progress);
                    }
                }
            }
        });
    }
}
