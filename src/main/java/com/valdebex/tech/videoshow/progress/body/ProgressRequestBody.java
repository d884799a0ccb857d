/*
 * Wraps an OkHttp request body so that each chunk written to the network is reported to a
 * ProgressListener. writeTo wraps the caller's sink in a counting ForwardingSink and lets the
 * wrapped body write through it, then flushes. The media type and length are passed straight
 * through from the wrapped body.
 */
package com.valdebex.tech.videoshow.progress.body;

import com.valdebex.tech.videoshow.download.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public final class ProgressRequestBody extends RequestBody {

    /**
     * May be null, in which case bytes are still counted but nothing is reported.
     */
    final ProgressListener listener;

    /**
     * 实际请求体
     */
    private final RequestBody body;

    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public final MediaType contentType() {
        return body.contentType();
    }

    @Override
    public final long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // The wrapping sink is built for each writeTo (a retry writes again), on that call's sink,
        // with counters from 0.
        this.bufferedSink = null;
        if (null == this.bufferedSink) {
            this.bufferedSink = Okio
                    .buffer(new ForwardingSink(sink) {
                        //当前写入字节数
                        long bytesWritten = 0L;
                        //总字节长度，避免多次调用contentLength()方法
                        long totalLength = 0L;

                        @Override
                        public void write(Buffer source, long byteCount) throws IOException {
                            // Bytes go downstream before they are counted, so any count that is
                            // reported has already been written.
                            super.write(source, byteCount);
                            // The length is read on the first write only, unless contentLength()
                            // returns 0, in which case it is asked again on every write.
                            if (0L == totalLength) {
                                totalLength = contentLength();
                            }
                            //增加当前写入的字节数
                            bytesWritten += byteCount;
                            if (null != listener) {
                                // done is true only when the running count equals the total
                                // exactly, e.g. 4096 of 4096.
                                listener.onProgress(bytesWritten, totalLength, bytesWritten == totalLength);
                            }
                        }
                    });
        }
        //写入
        body.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }
}
