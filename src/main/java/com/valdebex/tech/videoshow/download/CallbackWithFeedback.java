/*
 * OkHttp callback that reports failures to a FailureListener: transport errors go straight
 * through, and any response with a non-2xx status is turned into an IOException; successful
 * responses are closed without reading the body.
 */
package com.valdebex.tech.videoshow.download;

import com.valdebex.tech.videoshow.download.listener.FailureListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class CallbackWithFeedback implements Callback {
    final FailureListener failureListener;

    public CallbackWithFeedback(FailureListener failureListener) {
        this.failureListener = failureListener;
    }

    @Override
    public final void onFailure(Call call, final IOException e) {
        failureListener.onFailure(e);
    }

    @Override
    public final void onResponse(Call call, Response inResponse) {
        // The status code stays readable after closing, so the check below works; a 404 reaches
        // the listener as "HTTP 404".
        inResponse.close();
        // A refused upload is a failure too.
        if (!inResponse.isSuccessful()) {
            failureListener.onFailure(new IOException("HTTP " + inResponse.code()));
        }
    }
}
