/*
 * IntentService queues intents and handles them one at a time on its worker thread, so downloads
 * never overlap. startDownload packs the url, folder and file name as extras. onHandleIntent
 * streams the response body to disk in 8 KB chunks, posts a progress event after each chunk, and
 * posts one finish event after the file is closed. An HTTP error status or an I/O failure lands in
 * the catch, which deletes the partial file.
 */
package com.garvotec.videoeditor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.garvotec.videoeditor.ContextHolder;
import com.garvotec.videoeditor.event.DownloadFinishEvent;
import com.garvotec.videoeditor.event.DownloadProgressEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one song per intent, in order, to dir + fileName. Progress and the finish are posted on
 * EventBus; a failed download posts no finish and leaves no file.
 */
public class DownLoadService extends IntentService {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_DIR = "dir";
    private static final String EXTRA_FILE_NAME = "fileName";

    public DownLoadService() {
        super("DownLoadService");
    }

    /**
     * Starts the service with ContextHolder's context. dir must end with a separator.
     */
    public static void startDownload(String url, String dir, String fileName) {
        // ContextHolder's context must already be set by the host.
        Context context = ContextHolder.getInstance().context;
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_DIR, dir);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        String dir = intent.getStringExtra(EXTRA_DIR);
        String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        // The folder is not created here; it must already exist for FileOutputStream to open the
        // file.
        File file = new File(dir, fileName);
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Thrown so that an error status takes the same path as an I/O failure: no finish
                // event is posted and the file is deleted.
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long received = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    received += n;
                    // Example: 409600 of 1638400 bytes gives 25. contentLength is -1 when the size
                    // is unknown, and then progress stays 0.
                    int progress = total > 0 ? (int) (received * 100 / total) : 0;
                    EventBus.getDefault().post(new DownloadProgressEvent(url, progress, total));
                }
            }
            // Posted only after the output stream has been closed, so a subscriber sees the
            // complete file.
            EventBus.getDefault().post(new DownloadFinishEvent(url, dir, fileName));
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }
}
