/*
 * Downloads a file over HTTP to a local path and drives a download notification whose builder is
 * kept per notification id. download streams the response body in the background and reports a
 * whole-number percentage to a DownloadCallback. showNotification creates and stores a builder,
 * while updateProgress and notifyFinished look it up again by id, so showNotification must have
 * run first for that id. installApk opens a finished package file for installation.
 */
package com.valdebex.tech.videoshow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dou361.ijkplayer.utils.FileProvider7;
import com.valdebex.tech.videoshow.DownloadCallback;
import com.valdebex.tech.videoshow.helper.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadNotifier {
    /**
     * Entries are added by showNotification, and nothing here removes them.
     */
    public static HashMap<Integer, NotificationCompat.Builder> notifications = new HashMap<>();

    public static void download(String url, String savePath, final DownloadCallback callback) {
        final File file = new File(savePath);
        // Nothing happens when the URL is blank or a file already exists at savePath, so an
        // existing file is never downloaded again.
        if (!StringUtil.isBlank(url) && !file.exists()) {
            Request request = new Request.Builder().url(url).get().build();
            // enqueue runs the request off the calling thread, and its callbacks, including
            // callback.onProgress, run on an OkHttp worker thread.
            AppHelper.getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only logged; the DownloadCallback is not told.
                    com.a.a.e.a(e, "doDownload#ERR: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    InputStream is = null;
                    byte[] buf = new byte[4096];
                    int len = 0;
                    FileOutputStream fos = null;

                    try {
                        is = response.body().byteStream();
                        // An error answer is no file.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        long total = response.body().contentLength();
                        com.a.a.e.a("doDownload#onResponse#contentLength: " + total);

                        long sum = 0;

                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // The percentage of bytes so far, e.g. 2048 of 8192 gives 25. A
                            // content length of 0 makes this division throw ArithmeticException,
                            // which the catch handles like any other error.
                            int progress = (int) (sum * 100 / total);
                            // progressing...
                            callback.onProgress(progress);
                        }
                        fos.flush();

                    } catch (Exception e) {
                        // Errors are logged, and a partly written file is removed, so a later
                        // download fetches it again.
                        com.a.a.e.a(e, "ERR: " + e.getMessage());
                        if (fos != null) {
                            file.delete();
                        }
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            com.a.a.e.a(e, "ERR: " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    public static void notifyFinished(int notifyId) {
        // Throws NullPointerException if no builder was stored for notifyId.
        notifications.get(notifyId)
                .setContentText("Finished.");
        notifications.get(notifyId).setSmallIcon(android.R.drawable.stat_sys_download_done);
        AppHelper.getNotificationManager().notify(notifyId, notifications.get(notifyId).build());
    }

    public static void updateProgress(String title, int progress, long contentLength, int notifyId) {
        NotificationCompat.Builder builder = notifications.get(notifyId);

        // The amount shown is derived from the percentage, not a byte count: 5242880 bytes at 40
        // gives 2097152, shown as "2.0/5.0 MB".
        long currentAmount = contentLength * progress / 100;
        // 1048576 and 1024 are the MB and KB thresholds; below 1024, raw numbers are shown with no
        // unit. Locale.ENGLISH keeps '.' as the decimal separator.
        if (contentLength >= 1048576) {
            builder.setContentText(
                    String.format(Locale.ENGLISH, "%.1f", (currentAmount * 1.0f / 1048576)) + "/" + String.format(Locale.ENGLISH, "%.1f", (contentLength * 1.0f / 1048576)) + " MB");
        } else if (contentLength >= 1024) {
            builder.setContentText(String.format(Locale.ENGLISH, "%.1f", (currentAmount * 1.0f / 1024)) + "/" + String.format(Locale.ENGLISH, "%.1f", (contentLength * 1.0f / 1024)) + " Kb");
        } else {
            builder.setContentText(currentAmount + "/" + contentLength);
        }

        // The title reads e.g. "40% | title", and the bar is determinate out of 100.
        notifications.get(notifyId).setContentTitle(progress + "% | " + title);
        notifications.get(notifyId).setProgress(100, progress, false);
        AppHelper.getNotificationManager().notify(notifyId, notifications.get(notifyId).build());
    }

    public static void showNotification(Context context, String title, String content, int notifyId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(android.R.drawable.stat_sys_download);
        AppHelper.getNotificationManager().notify(notifyId, builder.build());
        // The builder is stored after the first notify, so later updates reuse it and re-post
        // under the same id.
        notifications.put(notifyId, builder);
    }

    public static void installApk(Activity activity, String path) {
        File file = new File(path);
        // A missing file is silently ignored.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK starts the installer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FileProvider7.setIntentDataAndType(activity,
                    intent,
                    "application/vnd.android.package-archive",
                    file,
                    true);
            activity.startActivity(intent);
        }
    }
}
