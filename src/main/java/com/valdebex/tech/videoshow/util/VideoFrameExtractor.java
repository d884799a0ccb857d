/*
 * extractFrame saves a frame from a caller-supplied MediaMetadataRetriever and returns its path;
 * sendResult wraps a path and a time in a VideoEditInfo and posts it to the handler with what 0.
 * The caller sets running between frames.
 */
package com.valdebex.tech.videoshow.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import com.valdebex.tech.videoshow.entity.response.VideoEditInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves frames of a video as JPEG files for FrameExtractThread and hands each one to the handler
 * as a VideoEditInfo (message obj).
 */
public final class VideoFrameExtractor {

    /** Set to true to stop the extraction before its next frame. */
    public volatile boolean running;

    /**
     * Messages go to whichever thread owns this handler's looper.
     */
    private final Handler handler;

    /** The frames are saved at the video's own size; frameHeight and frameWidth are not applied. */
    public VideoFrameExtractor(int frameHeight, int frameWidth, Handler handler) {
        this.handler = handler;
    }

    /**
     * Saves the sync frame nearest to timeMs into outputDir and returns the file's path, or null
     * when the video gives no frame there or the file can't be written.
     */
    public static String extractFrame(MediaMetadataRetriever mmr, long timeMs, String outputDir) {
        // getFrameAtTime takes microseconds, hence timeMs * 1000. The closest sync frame can lie
        // before or after the requested time.
        Bitmap bitmap = mmr.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(outputDir);
        // If the directory can't be created, the FileOutputStream below throws, and the method
        // returns null.
        dir.mkdirs();
        // The name joins the current wall-clock milliseconds and timeMs, so two saves of the same
        // time in the same millisecond would share a file.
        File file = new File(dir, System.currentTimeMillis() + "_" + timeMs + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            com.a.a.e.a(e, "extractFrame#ERR: " + e.getMessage());
            return null;
        } finally {
            // The bitmap is recycled on every path, whether the save succeeded or failed, so it
            // can't be used after this method.
            bitmap.recycle();
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
                com.a.a.e.a(e, "extractFrame#ERR: " + e.getMessage());
            }
        }
    }

    public void sendResult(String path, long time) {
        VideoEditInfo info = new VideoEditInfo();
        info.path = path;
        info.time = time;
        // sendToTarget delivers the message on the handler's thread, with the info object in obj.
        handler.obtainMessage(0, info).sendToTarget();
    }
}
