package com.valdebex.tech.videoshow.progress.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valdebex.tech.videoshow.download.listener.progress.AbstractProgressListener;
import com.valdebex.tech.videoshow.progress.model.ProgressModel;

import java.lang.ref.WeakReference;

/**
 * Callbacks run on the main looper. The listener is held weakly, so this handler does not keep it
 * alive; once it is collected, messages are dropped.
 */
public abstract class ProgressHandler extends Handler {

    private final WeakReference<AbstractProgressListener> listenerRef;

    public ProgressHandler(AbstractProgressListener listener) {
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<>(listener);
    }


    @Override
    public void handleMessage(Message msg) {
        // msg.what picks the callback: 1 progress, 2 done, 3 state change. For these codes msg.obj
        // must be a ProgressModel, or the cast throws.
        switch (msg.what) {
            //进度消息
            case 1:
                // A null listener means it was collected, so the message is ignored.
                AbstractProgressListener listener = listenerRef.get();
                if (null != listener) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    onProgress(listener, progressModel.currentBytes, progressModel.contentLength);
                }
                break;
            //进度完成
            case 2:
                AbstractProgressListener listenerFinish = listenerRef.get();
                if (null != listenerFinish) {
                    ProgressModel m = (ProgressModel) msg.obj;
                    onProgressDone(listenerFinish, m.currentBytes, m.contentLength, m.done);
                }
                break;
            //进度状态改变
            case 3:
                AbstractProgressListener listenerChange = listenerRef.get();
                if (null != listenerChange) {
                    ProgressModel progressModelChange = (ProgressModel) msg.obj;
                    onStateChanged(listenerChange, progressModelChange.currentBytes,
                            progressModelChange.contentLength, progressModelChange.done);
                }
                break;
            // Any other code goes to the base Handler.
            default:
                super.handleMessage(msg);
        }
    }

    public abstract void onProgress(AbstractProgressListener listener, long currentBytes, long contentLength);

    public abstract void onProgressDone(AbstractProgressListener listener, long currentBytes, long contentLength,
                                        boolean done);

    public abstract void onStateChanged(AbstractProgressListener listener, long currentBytes, long contentLength,
                                        boolean done);
}
