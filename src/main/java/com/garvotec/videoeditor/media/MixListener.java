/*
 * Callback contract. trackType tells which track a format or buffer belongs to, and info carries
 * each buffer's offset, size, timestamp and flags as MediaCodec fills them.
 */
package com.garvotec.videoeditor.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Receives AudioMixer's output: the audio format first, then each sample of the track, then the
 * end, or onError instead of the end when the mix fails. The buffer is reused after onBuffer
 * returns, so it must be consumed there.
 */
public interface MixListener {
    void onFormat(int trackType, MediaFormat format);

    void onBuffer(int trackType, ByteBuffer buffer, MediaCodec.BufferInfo info);

    void onFinish();

    void onError(Exception e);
}
