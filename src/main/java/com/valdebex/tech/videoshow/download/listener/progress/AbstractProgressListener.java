/*
 * Turns raw progress reports into Android Messages sent to a ProgressHandler, which hands each one
 * back to this listener's onStart, onProgressChanged or onFinish. The first report also sends a
 * start message, and a report with done set also sends a finish message. Subclasses implement only
 * onProgressChanged and may override the two no-op hooks.
 */
package com.valdebex.tech.videoshow.download.listener.progress;

import android.os.Handler;
import android.os.Message;

import com.valdebex.tech.videoshow.download.listener.ProgressListener;
import com.valdebex.tech.videoshow.progress.handler.ProgressHandler;
import com.valdebex.tech.videoshow.progress.model.ProgressModel;

public abstract class AbstractProgressListener implements ProgressListener {

    /**
     * Each override skips the callback when the handler passes it a null listener.
     */
    private static final class ProgressMessageHandler extends ProgressHandler {

        public ProgressMessageHandler(AbstractProgressListener listener) {
            super(listener);
        }

        @Override
        public final void onStart(AbstractProgressListener listener, long progress, long total, boolean done) {
            if (listener != null) {
                listener.onStart(progress, total, done);
            }
        }

        @Override
        public final void onProgress(AbstractProgressListener listener, long progress, long total) {
            if (listener != null) {
                listener.onProgressChanged(progress, total);
            }
        }

        @Override
        public final void onFinish(AbstractProgressListener listener, long progress, long total, boolean done) {
            if (listener != null) {
                listener.onFinish(progress, total, done);
            }
        }
    }

    private final Handler handler;

    /**
     * Set on the first report and never cleared, so one instance sends its start message only
     * once.
     */
    private boolean started;

    public AbstractProgressListener() {
        started = false;
        handler = new ProgressMessageHandler(this);
    }

    public void onStart(long bytesRead, long contentLength, boolean done) {

    }

    public abstract void onProgressChanged(long progress, long total);

    public void onFinish(long bytesRead, long contentLength, boolean done) {

    }

    /**
     * Reports (0,100,false), (50,100,false), (100,100,true) send start, progress, progress,
     * progress, finish: five messages in that order, each with its own ProgressModel snapshot.
     */
    @Override
    public final void onProgress(long bytesRead, long contentLength, boolean done) {
        if (!started) {
            // 第一次回调时发送开始消息
            Message start = Message.obtain();
            start.obj = new ProgressModel(bytesRead, contentLength, done);
            // The what codes tell the messages apart: 2 for start, 1 for progress and 3 for
            // finish.
            start.what = 2;
            this.handler.sendMessage(start);
            started = true;
        }

        // 发送进度
        Message progressMessage = Message.obtain();
        progressMessage.obj = new ProgressModel(bytesRead, contentLength, done);
        progressMessage.what = 1;
        this.handler.sendMessage(progressMessage);

        if (done) {
            // 完成时发送结束消息
            Message finish = Message.obtain();
            finish.obj = new ProgressModel(bytesRead, contentLength, done);
            finish.what = 3;
            this.handler.sendMessage(finish);
        }
    }
}
