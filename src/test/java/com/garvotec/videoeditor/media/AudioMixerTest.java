/*
 * Runs AudioMixer end to end on Robolectric's media shadows. clip() registers a fake track and a
 * duration for a path. mix() starts the mixer and waits up to ten seconds for onFinish or onError,
 * recording the output format and each buffer's timestamp and first sample. The two shadow
 * subclasses make the fakes behave more like a device: the extractor times samples by byte
 * position, honours seeks and rejects unknown paths, and the codec drops input queued after end of
 * stream. copyCodecs installs a pass-through decoder and encoder so PCM values can be traced from
 * input to output.
 */
package com.garvotec.videoeditor.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.garvotec.videoeditor.bean.MixParams;
import com.garvotec.videoeditor.config.BgmConfig;
import com.garvotec.videoeditor.player.VideoInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** AudioMixer with Robolectric's extractor, retriever and codecs as the device, called as in the README. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioMixerTest.Extractor.class, AudioMixerTest.Codec.class})
public class AudioMixerTest {
    static {
        // BgmConfig reads the setting once, when it loads (here, or in BgmPopupTest if that runs first).
        System.setProperty("videoeditor.bgm.host", "localhost");
    }

    /** Samples timed 10 µs a byte, seekable; reading leaves the buffer's position, as on the device. */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            int size = super.readSampleData(buffer, offset);
            // Moves the position back to the offset after the shadow read has advanced it, so the
            // caller sees the data from where it was written.
            buffer.position(offset);
            return size;
        }

        @Implementation
        protected long getSampleTime() { return read()[0] * 10L; }

        @Implementation
        protected void seekTo(long timeUs, int mode) { read()[0] = (int) (timeUs / 10); }

        /**
         * Reads the shadow's private per-track positions by reflection, so the field name has to
         * match Robolectric's.
         */
        int[] read() { return ReflectionHelpers.getField(this, "trackSampleReadPositions"); }

        /** As on the device, a file that isn't there can't be opened. */
        @Implementation
        protected void setDataSource(String path) {
            // Only paths registered through addTrack open; any other path fails here, before the
            // shadow's own setDataSource runs.
            if (!ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowMediaExtractor.class, "tracksMap").containsKey(DataSource.toDataSource(path))) {
                Extractor.<RuntimeException>raise(new IOException("can't open " + path)); // a checked exception, as the device's
            }
            super.setDataSource(path);
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> void raise(Throwable e) throws T { throw (T) e; }
    }

    /** As on the device, nothing comes out of a codec for input queued after its end of stream. */
    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        boolean ended;

        @Implementation
        protected void native_queueInputBuffer(int index, int offset, int size, long pts, int flags) {
            // After end of stream, input is queued with size 0 and no flags, so the fake codec
            // produces nothing from it.
            super.native_queueInputBuffer(index, offset, ended ? 0 : size, pts, ended ? 0 : flags);
            // The flag is set after queuing so the end-of-stream buffer itself still goes through.
            ended |= (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        }
    }

    MediaFormat format;
    Exception error;
    final List<String> buffers = new ArrayList<>(); // "pts:first value"

    static VideoInfo2 clip(String path, long ms, byte[] samples, long startSec, long durationSec) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        // KEY_DURATION is in microseconds, while the retriever below takes milliseconds as text.
        format.setLong(MediaFormat.KEY_DURATION, ms * 1000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, samples);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        VideoInfo2 clip = new VideoInfo2();
        clip.path = path;
        clip.startSec = startSec;
        clip.durationSec = durationSec;
        clip.totalSec = ms;
        return clip;
    }

    void mix(MixParams params, boolean pcm, VideoInfo2... clips) throws Exception {
        buffers.clear();
        error = null;
        CountDownLatch finished = new CountDownLatch(1);
        new AudioMixer(Arrays.asList(clips), params, new MixListener() {
            public void onFormat(int track, MediaFormat f) { format = f; }

            public void onBuffer(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
                // Duplicating leaves the mixer's own buffer position untouched; little-endian
                // order reads 16-bit PCM samples correctly.
                ByteBuffer b = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                buffers.add(info.presentationTimeUs + ":" + (pcm ? b.getShort(info.offset) : b.get(info.offset)));
            }

            public void onFinish() { finished.countDown(); }

            public void onError(Exception e) {
                error = e;
                finished.countDown();
            }
        }).start();
        // Fails the test when neither onFinish nor onError arrives within ten seconds.
        assertTrue("finished", finished.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void clipsWithoutMusicPassTrimmedSamplesJoinedFromZero() throws Exception {
        byte[] a = new byte[3 * 51200]; // samples fill the mixer's 50 KB buffer: 512 ms each
        byte[] b = new byte[4 * 51200];
        // Marks each 51200-byte chunk with its own value: a's chunks are 10, 11, 12 and b's are 20
        // to 23. The loop runs over b's length and rewrites a with the same values.
        for (int i = 0; i < b.length; i++) {
            a[i % a.length] = (byte) (10 + i % a.length / 51200);
            b[i] = (byte) (20 + i / 51200);
        }
        mix(new MixParams(), false, clip("/a.mp4", 1536, a, 0, 0), clip("/b.mp4", 2048, b, 512, 512));
        assertEquals(1536000, format.getLong(MediaFormat.KEY_DURATION));
        // With no music, the first byte of each buffer is a chunk marker: a's three chunks, then
        // 21, b's chunk at its 512 trim point.
        assertEquals(Arrays.asList("0:10", "512000:11", "1024000:12", "1047219:21"), buffers);
    }

    @Test
    public void musicShorterOrLongerIsMixedWithBothVolumesAndTimedPerClip() throws Exception {
        // Pass-through codecs let sample values survive decoding and encoding, so the mixed sums
        // show up in the output.
        copyCodecs();
        // The first pass uses a 200 ms song of 2 chunks, the second a 2000 ms song of 7 chunks,
        // each filled with 2000.
        for (int longer = 0; longer < 2; longer++) {
            // Clears the previous pass's tracks before the song is registered again.
            ShadowMediaExtractor.reset();
            clip("/music.mp3", 200 + 1800 * longer, pcm(2000, 2 + 5 * longer), 0, 0);
            MixParams params = new MixParams();
            params.bgmPath = "/music.mp3";
            params.bgmVolume = 0.5f;
            params.audioVolume = 1f;
            // Clip a holds 1000 and clip b holds 32000. The music adds 2000 × 0.5 = 1000, giving
            // 2000 while the song plays and 1000 once a short song ends.
            mix(params, true, clip("/a.mp4", 300, pcm(1000, 3), 0, 0), clip("/b.mp4", 400, pcm(32000, 2), 0, 0));
            assertEquals(MediaFormat.MIMETYPE_AUDIO_AAC, format.getString(MediaFormat.KEY_MIME));
            // 8192-byte chunks, stepped 300 ms / 3 then 400 ms / 2; past a shorter song's end, silence;
            // 32000 + 1000 is clamped to 16 bits
            String b = ":" + (32000 + 767 * longer);
            assertEquals(Arrays.asList("0:2000", "100000:2000", "200000:" + (1000 + 1000 * longer),
                    "300000" + b, "500000" + b), buffers);
            // The intermediate PCM files in the temp folder are gone once mixing finishes.
            assertFalse(new File(BgmConfig.tempPath("video/temp/", "audio.pcm")).exists());
            assertFalse(new File(BgmConfig.tempPath("video/temp/", "bgm.pcm")).exists());
        }
    }

    /** A trimmed first clip: its part times the output, and the music still starts at its beginning. */
    @Test
    public void trimmedClipIsTimedByItsPartWhileTheMusicStartsAtZero() throws Exception {
        copyCodecs();
        // The first chunk holds 100 and the other five hold 200, so each output value shows which
        // music chunk was mixed in.
        byte[] music = new byte[6 * 8192];
        System.arraycopy(pcm(100, 1), 0, music, 0, 8192);
        System.arraycopy(pcm(200, 5), 0, music, 8192, 5 * 8192);
        clip("/music.mp3", 5000, music, 0, 0);
        MixParams params = new MixParams();
        params.bgmPath = "/music.mp3";
        params.bgmVolume = 1f;
        params.audioVolume = 1f;
        // From 163 ms on, 200 ms of the clip: three samples (the last a tail), 200 ms / 3 apart.
        mix(params, true, clip("/a.mp4", 400, pcm(1000, 4), 163, 200));
        // 1000 + 100 comes from the song's first chunk, then 1000 + 200; 200 ms split over three
        // samples is 66666 µs, so the third sample sits at 133332.
        assertEquals(Arrays.asList("0:1100", "66666:1200", "133332:1200"), buffers);
    }

    /** A clip that can't be opened, a clip without sound under music, or music that can't be decoded end in onError. */
    @Test
    public void unreadableOrSilentInputEndsInAnError() throws Exception {
        // This path was never registered, so the extractor shadow raises the IOException.
        mix(new MixParams(), false, new VideoInfo2() {{ path = "/missing.mp4"; }});
        assertTrue(error instanceof java.io.IOException);
        copyCodecs();
        MixParams params = new MixParams();
        params.bgmPath = "/music.mp3";
        clip("/music.mp3", 5000, pcm(100, 2), 0, 0);
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 16, 16);
        // The file has only a video track, so it has no sound to mix under the music.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/silent.mp4"), video, new byte[8]);
        ShadowMediaMetadataRetriever.addMetadata("/silent.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "100");
        mix(params, true, clip("/a.mp4", 300, pcm(1000, 1), 0, 0), new VideoInfo2() {{ path = "/silent.mp4"; }});
        assertTrue(error instanceof java.io.IOException);
        File blocked = new File(BgmConfig.tempPath("video/temp/", "bgm.pcm"));
        // A directory at the decoder's output path makes that write fail. It is removed in the
        // finally block so later runs start clean.
        assertTrue(blocked.mkdir()); // the decoder can't write its output
        try {
            mix(params, true, clip("/a.mp4", 300, pcm(1000, 1), 0, 0));
        } finally {
            blocked.delete();
        }
        assertTrue(error instanceof java.io.IOException);
    }

    static void copyCodecs() {
        // Input and output buffers are 8192 bytes each, and every input is copied unchanged to the
        // output.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder("audio/mpeg", copy);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, copy);
    }

    static byte[] pcm(int value, int chunks) {
        // Each chunk is 8192 bytes, which is 4096 little-endian 16-bit samples of the same value.
        ByteBuffer out = ByteBuffer.allocate(chunks * 8192).order(ByteOrder.LITTLE_ENDIAN);
        while (out.hasRemaining()) {
            out.putShort((short) value);
        }
        return out.array();
    }
}
