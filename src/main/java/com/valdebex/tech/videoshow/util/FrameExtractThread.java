/*
 * Extracts ten frames from a video on its own thread, at evenly spaced times between 0 and
 * endTime. Each saved frame path and its time go to a VideoFrameExtractor built from the given
 * size and Handler. Setting extractor.running to true stops the loop before the next frame.
 */
package com.valdebex.tech.videoshow.util;

import android.media.MediaMetadataRetriever;
import android.os.Handler;

public final class FrameExtractThread extends Thread {

    public VideoFrameExtractor extractor;
    private int frameCount;
    private String outputDir;
    private long endTime;
    private long startTime;
    private String videoPath;

    public FrameExtractThread(int frameHeight, int frameWidth, Handler handler, String videoPath, String outputDir, long endTime) {
        this.videoPath = videoPath;
        this.outputDir = outputDir;
        this.startTime = 0L;//设置起始时间为0
        this.endTime = endTime;
        this.frameCount = 10;
        this.extractor = new VideoFrameExtractor(frameHeight, frameWidth, handler);
    }

    @Override
    public final void run() {
        super.run();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        // Ten frames give nine gaps: an endTime of 9000 ms gives an interval of 1000 and times 0,
        // 1000, ..., 8000 for the first nine frames.
        long interval = (endTime - startTime) / (frameCount - 1);

        for (int i = 0; i < frameCount; i++) {
            if (extractor.running) {
                try { mmr.release(); } catch (java.io.IOException e) { com.a.a.e.a(e, "release#ERR: " + e.getMessage()); }
                break;
            }
            long frameTime = startTime + interval * i;
            String fullPath;
            if (i == frameCount - 1) {
                // The last frame is taken at endTime, or 800 ms earlier when the gap exceeds 1000
                // ms. An endTime of 18000 gives an interval of 2000 and a last frame at 17200,
                // while 9000 keeps 9000.
                if (interval > 1000L) {
                    fullPath = VideoFrameExtractor.extractFrame(mmr, endTime - 800L, outputDir);
                    extractor.sendResult(fullPath, endTime - 800L);
                } else {
                    fullPath = VideoFrameExtractor.extractFrame(mmr, endTime, outputDir);
                    extractor.sendResult(fullPath, endTime);
                }
            } else {
                fullPath = VideoFrameExtractor.extractFrame(mmr, frameTime, outputDir);
                extractor.sendResult(fullPath, frameTime);
            }
        }

        try { mmr.release(); } catch (java.io.IOException e) { com.a.a.e.a(e, "release#ERR: " + e.getMessage()); }
    }
}
