/*
 * Delivers progress, start and finish events to an AbstractProgressListener on the main thread.
 * Messages sent to this handler from any thread run on the main looper. Each one is unpacked from
 * a ProgressModel and passed to the matching abstract hook, which a subclass implements. The
 * listener is held weakly, so if it has been collected, messages for it are dropped silently.
 */
package com.valdebex.tech.videoshow.progress.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valdebex.tech.videoshow.download.listener.progress.AbstractProgressListener;
import com.valdebex.tech.videoshow.progress.model.ProgressModel;

import java.lang.ref.WeakReference;

public abstract class ProgressHandler extends Handler {

    /**
     * Weak so that a pending message does not keep the listener alive; each case reads it afresh
     * and skips the hook when it is null.
     */
    private final WeakReference<AbstractProgressListener> listenerRef;

    public ProgressHandler(AbstractProgressListener listener) {
        // Binding to the main looper means every hook runs on the UI thread, whichever thread sent
        // the message.
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<>(listener);
    }


    @Override
    public void handleMessage(Message msg) {
        // msg.what picks the callback: 1 progress, 2 start, 3 finish. For these codes msg.obj
        // must be a ProgressModel, or the cast throws.
        switch (msg.what) {
            //进度消息
            case 1:
                AbstractProgressListener listener = listenerRef.get();
                if (null != listener) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    // The progress hook gets no done flag; only start and finish pass it on.
                    onProgress(listener, progressModel.currentBytes, progressModel.contentLength);
                }
                break;
            //开始消息
            case 2:
                AbstractProgressListener listenerStart = listenerRef.get();
                if (null != listenerStart) {
                    ProgressModel progressModelStart = (ProgressModel) msg.obj;
                    onStart(listenerStart, progressModelStart.currentBytes,
                            progressModelStart.contentLength, progressModelStart.done);
                }
                break;
            //结束消息
            case 3:
                AbstractProgressListener listenerFinish = listenerRef.get();
                if (null != listenerFinish) {
                    ProgressModel progressModelFinish = (ProgressModel) msg.obj;
                    onFinish(listenerFinish, progressModelFinish.currentBytes,
                            progressModelFinish.contentLength, progressModelFinish.done);
                }
                break;
            default:
                // Other codes fall through to the base Handler, whose handleMessage does nothing.
                super.handleMessage(msg);
        }
    }

    public abstract void onProgress(AbstractProgressListener listener, long currentBytes, long contentLength);

    public abstract void onStart(AbstractProgressListener listener, long currentBytes, long contentLength,
                                 boolean done);

    public abstract void onFinish(AbstractProgressListener listener, long currentBytes, long contentLength,
                                  boolean done);
}
