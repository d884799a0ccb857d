/*
 * Builds the audio stream for an edited video from a list of clips, on its own thread. The run
 * opens one MediaExtractor per clip and selects each clip's first audio track. Without background
 * music it passes the clips' compressed audio samples straight to the listener with rebuilt
 * timestamps. With music, two Decoder threads turn the clips and the music into temporary PCM
 * files, and an Encoder thread then mixes the two files through PcmMixer and encodes AAC; the clip
 * decoder fills per-clip durations and sample spacing that the Encoder later uses to timestamp its
 * frames. Results reach the caller through MixListener: onFormat for the track format, onBuffer
 * per sample or encoded frame, then onFinish, or onError on failure.
 */
package com.garvotec.videoeditor.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.garvotec.videoeditor.audio.PcmMixer;
import com.garvotec.videoeditor.bean.MixParams;
import com.garvotec.videoeditor.bean.TrackInfo;
import com.garvotec.videoeditor.player.VideoInfo2;
import com.garvotec.videoeditor.config.BgmConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 使用MediaCodec混音
 */
@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class AudioMixer extends Thread {

    /**
     * Format of the first clip's audio track in the no-music path; it is handed to onFormat and
     * stays null when that clip has no audio track.
     */
    private MediaFormat audioFormat;
    // 音频信息的序号
    private int audioTrackIndex = -1;
    // 每段视频中音轨的序号
    private List<Integer> audioTrackIndexes = new ArrayList<>();
    // 待解码裁剪的音轨信息
    private List<TrackInfo> sources = new ArrayList<>();
    /**
     * True only when music is set and its metadata duration exceeds the sum of the full clip
     * durations, with trims ignored. It lets the music decoder stop once it has caught up with the
     * clip audio, and in the Encoder it decides whether a music input that runs out reuses its
     * last chunk or is replaced by silence.
     */
    private boolean bgmLonger;
    private MixListener listener;
    private MixParams params;
    private List<VideoInfo2> clips;
    /**
     * Fixed start position 0: the first clip and the first decoder are always taken from the start
     * of their lists.
     */
    final int index = 0;
    /**
     * Clip whose extractor encodeSingleTrack is reading; it moves forward as each clip is used up,
     * and the previous clip's extractor is released.
     */
    private TrackInfo currentSource;
    /**
     * Each Decoder sets its flag when its loop ends normally; the music decoder reads audioDone to
     * know the clip audio is complete.
     */
    private AtomicBoolean bgmDone = new AtomicBoolean(false);
    private AtomicBoolean audioDone = new AtomicBoolean(false);
    /**
     * Running totals of the PCM bytes each Decoder wrote to its file, counted after the
     * mono-to-stereo duplication; each counter is written by one decoder thread and both are
     * compared by the music decoder.
     */
    private AtomicInteger bgmBytes = new AtomicInteger(0);
    private AtomicInteger audioBytes = new AtomicInteger(0);
    /**
     * Spacing in µs between Encoder output timestamps; the Encoder replaces this starting value
     * with the first clip's perSampleUs before any output.
     */
    private long sampleDurationUs = 23219L;
    /**
     * Per clip, in clip order: duration in ms (of the part used), average µs per pushed sample, and samples
     * pushed to the decoder.
     */
    private List<Long> trackDurations = new ArrayList<>();
    private List<Long> perSampleUs = new ArrayList<>();
    private List<Integer> sampleCounts = new ArrayList<>();
    /**
     * The Encoder's position in the clip list, and the end of that clip in ms summed over the
     * clips so far; both drive output timestamps.
     */
    private int currentIndex = 0;
    private long currentDurationMs = 0;
    /** The first decoding failure of either Decoder thread, for mixWithBgm to report. */
    private volatile IOException decodeError;

    /**
     * The listener and clips must be non-null: run and the worker threads use them without checks.
     */
    public AudioMixer(List<VideoInfo2> clips, MixParams params, MixListener listener) {
        this.listener = listener;
        this.params = params;
        this.clips = clips;
    }

    /**
     * Once started, this gathers durations when music is set, opens one extractor per clip and
     * selects the first audio track of each, then hands off to mixWithBgm or encodeSingleTrack. An
     * IOException from opening a source goes to listener.onError.
     */
    @Override
    public final void run() {
        MediaExtractor extractor = null;
        try {
            if (params != null && !TextUtils.isEmpty(params.bgmPath)) {
                // Durations come from container metadata in ms, and whole files are summed rather
                // than trimmed parts. Example: clips of 8000 and 6000 ms against 15000 ms of music
                // give 14000 < 15000, so bgmLonger is true.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long totalMs = 0;
                for (int i = 0; i < clips.size(); i++) {
                    retriever.setDataSource(clips.get(i).path);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    totalMs += Long.parseLong(duration);
                }
                retriever.setDataSource(params.bgmPath);
                String bgmDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long bgmMs = Long.parseLong(bgmDuration);
                bgmLonger = totalMs < bgmMs;
                retriever.release();
            }
            // One TrackInfo per clip, in clip order, each owning a fresh extractor. As the code
            // uses them, the copied trim fields hold milliseconds: they are multiplied by 1000 for
            // seekTo, which takes microseconds.
            for (int i = 0; i < clips.size(); i++) {
                extractor = new MediaExtractor();
                VideoInfo2 clip = clips.get(i);
                extractor.setDataSource(clip.path);
                TrackInfo track = new TrackInfo();
                track.extractor = extractor;
                track.path = clip.path;
                track.startSec = clip.startSec;
                track.durationSec = clip.durationSec;
                track.totalSec = clip.totalSec;
                sources.add(track);
            }
            // 为每段视频选中第一条音轨
            for (int i = 0; i < sources.size(); i++) {
                extractor = sources.get(i).extractor;
                // 获取当前视频所有的轨道信息
                int trackCount = extractor.getTrackCount();
                // 遍历所有轨道的format信息
                for (int index = 0; index < trackCount; index++) {
                    MediaFormat format = extractor.getTrackFormat(index);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    // Only the first audio track is selected. A clip without one adds no entry, so
                    // audioTrackIndexes can be shorter than sources, and its positions then no
                    // longer match clip positions.
                    if (mime.startsWith("audio/")) {
                        extractor.selectTrack(index);
                        audioTrackIndexes.add(index);
                        break;
                    }
                }
            }
            // Same test as above, so mixing runs exactly when a music path was given.
            if (params != null && !TextUtils.isEmpty(params.bgmPath)) {
                mixWithBgm();
            } else {
                encodeSingleTrack();
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onError(e);
        }
    }

    /**
     * Finds the music's first audio track and runs a clip decoder and a music decoder in parallel,
     * each writing its own PCM file. It waits for both, then starts the Encoder on its own thread
     * and returns; listener.onFinish comes later from that thread. Any IOException or interrupt
     * goes to listener.onError.
     */
    private void mixWithBgm() {
        MediaExtractor bgmExtractor = new MediaExtractor();
        try {
            bgmExtractor.setDataSource(params.bgmPath);
            int trackCount = bgmExtractor.getTrackCount();
            boolean mixAudio = false;
            int bgmTrackIndex = -1;
            // 遍历所有轨道的format信息
            for (int index = 0; index < trackCount; index++) {
                MediaFormat input = bgmExtractor.getTrackFormat(index);
                String mime = input.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    bgmTrackIndex = index;
                    bgmExtractor.selectTrack(index);
                    mixAudio = true;
                    break;
                }
            }
            // With music, every clip needs an audio track to pair with its decoder.
            if (audioTrackIndexes.size() < sources.size()) {
                throw new IOException("a clip has no audio track");
            }
            // If the BGM has no audio track, nothing is decoded and listener.onError is called.
            if (mixAudio) {
                // Clip PCM and music PCM go to separate temp files, and the Encoder deletes both
                // once it finishes.
                String audioTrack = BgmConfig.tempPath("video/temp/", "audio.pcm");
                String bgmTrack = BgmConfig.tempPath("video/temp/", "bgm.pcm");
                // One-element arrays give the anonymous callbacks a writable flag, because the
                // locals they capture must be effectively final.
                boolean[] audioFinished = new boolean[1];
                audioFinished[0] = false;
                boolean[] bgmFinished = new boolean[1];
                bgmFinished[0] = false;
                // The clip decoder gets every clip with its audio track index. It decodes them one
                // after another into one PCM file and fills the per-clip timing lists.
                Thread decodeAudio = new Thread(new Decoder(sources, audioTrackIndexes, audioTrack, false, new OnDecodeDoneListener() {
                    @Override
                    public void onComplete() {
                        audioFinished[0] = true;
                    }
                }));
                decodeAudio.start();
                // The music is wrapped as a one-source list with its own track index so the same
                // Decoder code can run on it; only the extractor is set on its TrackInfo.
                List<TrackInfo> bgmSources = new ArrayList<>();
                TrackInfo musicInfo = new TrackInfo();
                musicInfo.extractor = bgmExtractor;
                bgmSources.add(musicInfo);
                List<Integer> bgmTracks = new ArrayList<>();
                bgmTracks.add(bgmTrackIndex);
                Thread decodeBgm = new Thread(new Decoder(bgmSources, bgmTracks, bgmTrack, true, new OnDecodeDoneListener() {
                    @Override
                    public void onComplete() {
                        bgmFinished[0] = true;
                    }
                }));
                decodeBgm.start();
                // This polls every 50 ms. Both callbacks run at the end of Decoder.run, also when a
                // decoder stops early through an exception, which it leaves in decodeError.
                do {
                    Thread.sleep(50);
                }
                while (!audioFinished[0] || !bgmFinished[0]);
                // This is checked only after both callbacks have fired, so a failure in either
                // decoder stops the mix before any encoding and reaches listener.onError through
                // the catch below.
                if (decodeError != null) {
                    throw decodeError;
                }
                // Order matters here: the Encoder treats input 0 as the clip audio and input 1 as
                // the music.
                Thread encode = new Thread(new AudioMixer.Encoder(new String[]{audioTrack, bgmTrack}, new OnEncodeDoneListener() {
                    @Override
                    public void onComplete() {
                        listener.onFinish();
                    }
                }));
                encode.start();
            } else {
                throw new IOException("no audio track in " + params.bgmPath);
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            listener.onError(e);
        }
    }

    /**
     * Without music nothing is decoded. Compressed samples of each clip's audio track are read in
     * clip order and passed to listener.onBuffer with a continuous timestamp, and trimmed clips
     * are cut to their part. The first clip's format is the only one reported.
     */
    private void encodeSingleTrack() {
        MediaExtractor extractor;
        extractor = sources.get(0).extractor;
        currentSource = sources.get(index);
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                audioTrackIndex = i;
                audioFormat = format;
                break;
            }
        }
        // The format is reported before any buffer. With no audio track, audioFormat stays null
        // and onError follows instead of buffers and onFinish.
        listener.onFormat(1, audioFormat);
        // One 50 KB buffer is reused for every sample, so the listener must consume its contents
        // within onBuffer before the next read overwrites it.
        ByteBuffer byteBuffer = ByteBuffer.allocate(50 * 1024);
        long lastSampleTimeUs = 0L;
        if (audioTrackIndex != -1) {
            long totalPts = 0;
            boolean diffVideo = false;
            boolean needSeek = false;
            boolean firstRunSeek = true;
            // The seek happens only when the trim window fits within the clip's total length.
            // SEEK_TO_PREVIOUS_SYNC lands at or before the start, so a few samples before startSec
            // can be sent. Example: startSec 2000 seeks to 2,000,000 µs.
            if (currentSource.durationSec > 0 && currentSource.startSec + currentSource.durationSec <= currentSource.totalSec) {
                currentSource.extractor.seekTo(currentSource.startSec * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                needSeek = true;
            }
            int currentIndex = index;
            // Each pass either forwards one sample or switches to the next clip. The loop breaks
            // only when the last clip runs out of samples or passes its trim end.
            while (true) {
                int size = currentSource.extractor.readSampleData(byteBuffer, 0);
                // 检查当前是否到完成一个音轨
                // 完成音轨后换到下一个
                if (size < 0) {
                    // A used-up extractor is released here only when a next clip exists; the final
                    // one is released after the loop.
                    currentIndex++;
                    if (currentIndex < sources.size()) {
                        currentSource.extractor.release();
                        currentSource = sources.get(currentIndex);
                        if (currentSource.durationSec > 0 && currentSource.startSec + currentSource.durationSec <= currentSource.totalSec) {
                            currentSource.extractor.seekTo(currentSource.startSec * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        }
                        diffVideo = true;
                        continue;
                    }
                } else {
                    long sampleTime = currentSource.extractor.getSampleTime();
                    // 检查当前是否超过了截取时间，如果超过立即进入下一个音轨
                    if (currentSource.durationSec > 0 && currentSource.startSec + currentSource.durationSec <= sampleTime / 1000) {
                        currentIndex++;
                        if (currentIndex < sources.size()) {
                            currentSource.extractor.release();
                            currentSource = sources.get(currentIndex);
                            if (currentSource.durationSec > 0 && currentSource.startSec + currentSource.durationSec <= currentSource.totalSec) {
                                currentSource.extractor.seekTo(currentSource.startSec * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            }
                            diffVideo = true;
                            continue;
                        }
                    } else {
                        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                        info.offset = 0;
                        info.size = size;
                        // Every forwarded sample is flagged as a key frame.
                        info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        // Timestamps are rebuilt rather than copied. A new clip continues 23219 µs
                        // after the last sent timestamp, samples taking the needSeek or
                        // firstRunSeek branch get 0, and the rest add their gap to the previous
                        // sample of the same clip. Example: previous pts 1,000,000 with samples at
                        // 5,023,000 and 5,046,219 µs gives 1,023,219.
                        if (diffVideo) {
                            diffVideo = false;
                            info.presentationTimeUs = totalPts + 23219L;
                        } else if (needSeek) {
                            needSeek = false;
                            info.presentationTimeUs = 0;
                        } else if (firstRunSeek) {
                            firstRunSeek = false;
                            info.presentationTimeUs = 0;
                        } else {
                            info.presentationTimeUs = totalPts + (currentSource.extractor.getSampleTime() - lastSampleTimeUs);
                        }
                        // Both values carry into the next sample's delta. lastSampleTimeUs is on
                        // the current clip's own timeline, which is why a clip switch uses the
                        // fixed step instead of a delta.
                        totalPts = info.presentationTimeUs;
                        lastSampleTimeUs = currentSource.extractor.getSampleTime();
                        listener.onBuffer(1, byteBuffer, info);
                        // The advance comes after onBuffer because the next read refills the same
                        // buffer.
                        currentSource.extractor.advance();
                        continue;
                    }
                }
                break;
            }
            currentSource.extractor.release();
            // The last extractor is released before onFinish; earlier ones were released when the
            // next clip took over.
            listener.onFinish();
        } else {
            listener.onError(new IOException("no audio track in " + currentSource.path));
        }
    }

    /**
     * Called by a Decoder at the end of its run, both after success and after an IOException.
     */
    interface OnDecodeDoneListener {
        void onComplete();
    }

    /**
     * Called once by the Encoder after the encoder is released and the temp files are deleted.
     */
    interface OnEncodeDoneListener {
        void onComplete();
    }

    // 解码出来的都是PCM data
    private final class Decoder implements Runnable {
        /**
         * One configured decoder per source, created up front. Only the current source's decoder
         * is started, and each is stopped and released when its source ends.
         */
        private List<MediaCodec> decoders;
        private String outputPath;
        private List<TrackInfo> sources;
        private List<Integer> trackIndexes;
        private MediaCodec currentDecoder;
        private TrackInfo currentSource;
        /**
         * isBgm decides which byte counter and done flag this decoder updates, whether it fills
         * the per-clip timing lists, and whether it may stop early.
         */
        private boolean isBgm;
        private OnDecodeDoneListener listener;

        public Decoder(List<TrackInfo> sources, List<Integer> trackIndexes, String outputPath, boolean isBgm, OnDecodeDoneListener listener) {
            this.sources = sources;
            this.trackIndexes = trackIndexes;
            this.isBgm = isBgm;
            this.outputPath = outputPath;
            this.listener = listener;
        }

        /**
         * Decodes its sources in order into one PCM file. It feeds compressed samples from the
         * current extractor, drains decoded output to the file, and on each end-of-stream output
         * moves to the next source with that source's decoder. The clip decoder also counts pushed
         * samples per clip and turns them into perSampleUs at the end.
         */
        @Override
        public final void run() {
            FileOutputStream outputStream = null;
            decoders = new ArrayList<>();
            for (int i = 0; i < sources.size(); i++) {
                MediaExtractor extractor = sources.get(i).extractor;
                MediaFormat format = extractor.getTrackFormat(trackIndexes.get(i));
                try {
                    MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                    decoder.configure(format, null, null, 0);
                    decoders.add(decoder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Example: a 12000 ms clip with startSec 4000 and durationSec 10000 stores min(10000,
            // 8000) = 8000; an untrimmed clip stores its full metadata duration.
            if (!isBgm) {
                MediaMetadataRetriever metadata = new MediaMetadataRetriever();
                for (int i = 0; i < sources.size(); i++) {
                    metadata.setDataSource(sources.get(i).path);
                    String duration = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A trimmed clip pushes only its part's samples, so its part is its duration.
                    TrackInfo clip = sources.get(i);
                    trackDurations.add(clip.durationSec > 0 ? Math.min(clip.durationSec, Long.parseLong(duration) - clip.startSec) : Long.parseLong(duration));
                }
                try {
                    metadata.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Decoding starts with the first source's decoder; the others stay configured but idle
            // until their turn.
            currentDecoder = decoders.get(0);
            currentDecoder.start();
            currentSource = sources.get(index);
            // 按第一段视频的裁剪信息定位起点 (the music starts at its beginning)
            TrackInfo firstClip = AudioMixer.this.sources.get(0);
            // AudioMixer.this.sources is the outer clip list, not this decoder's own list, and the
            // isBgm test keeps the music extractor at its start.
            if (!isBgm && firstClip.durationSec > 0 && firstClip.startSec + firstClip.durationSec <= firstClip.totalSec) {
                currentSource.extractor.seekTo(firstClip.startSec * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            // Before LOLLIPOP these arrays are the only way to reach codec buffers, so they are
            // fetched again after every decoder switch.
            ByteBuffer[] inputBuffers = currentDecoder.getInputBuffers();
            ByteBuffer[] outputBuffers = currentDecoder.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo ptsInfo = new MediaCodec.BufferInfo();
            try {
                // done ends the loop after the last source's end-of-stream output. endOfStream
                // stops feeding once the current extractor is exhausted and is reset on a switch.
                // audioCount counts the pushed samples of the current clip.
                boolean done = false;
                boolean diffVideo = false;
                boolean firstRunSeek = true;
                long lastSampleTimeUs = 0;
                boolean endOfStream = false;
                int audioCount = 0;
                int currentSourceIndex = index;
                outputStream = new FileOutputStream(outputPath);
                while (!done) {
                    // 是否需要塞入数据
                    if (!endOfStream) {
                        // Feeds at most as many samples as the codec has input buffers, without
                        // waiting: dequeueInputBuffer(0) returns a negative index when no buffer
                        // is free, and that slot is skipped.
                        for (int i = 0; i < inputBuffers.length; i++) {
                            int inputIndex = currentDecoder.dequeueInputBuffer(0);
                            if (inputIndex >= 0) {
                                ByteBuffer buffer = inputBuffers[inputIndex];
                                // 通过clear()重置读写指针等信息
                                buffer.clear();
                                int size = currentSource.extractor.readSampleData(buffer, 0);
                                if (size < 0) {
                                    currentDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    endOfStream = true;
                                } else {
                                    long sampleTime = currentSource.extractor.getSampleTime();
                                    boolean canPush = true;
                                    // Samples outside the trim window are still consumed: an empty
                                    // buffer is queued to hand the slot back to the codec, and the
                                    // extractor advances. With startSec 2000 and durationSec 3000,
                                    // samples from 2000 through 5000 ms after integer division are
                                    // pushed. Past the end, reading goes on to the file's end,
                                    // because a clip ends only at the extractor's end-of-stream.
                                    if (currentSource.durationSec > 0 && sampleTime / 1000 < currentSource.startSec) {
                                        currentDecoder.queueInputBuffer(inputIndex, 0, 0, 0, 0);
                                        canPush = false;
                                    }
                                    if (currentSource.durationSec > 0 && sampleTime / 1000 > currentSource.durationSec + currentSource.startSec) {
                                        currentDecoder.queueInputBuffer(inputIndex, 0, 0, 0, 0);
                                        canPush = false;
                                    }
                                    if (canPush) {
                                        ptsInfo.offset = 0;
                                        ptsInfo.size = size;
                                        ptsInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                                        // ptsInfo runs on across clips. The first pushed sample of
                                        // a new clip adds 23219 µs to the last timestamp and
                                        // closes the previous clip's count in sampleCounts, only
                                        // the very first pushed sample gets 0, and the rest add
                                        // their gap to the previous sample read.
                                        if (diffVideo) {
                                            diffVideo = false;
                                            if (!isBgm) {
                                                sampleCounts.add(audioCount);
                                                audioCount = 0;
                                            }
                                            ptsInfo.presentationTimeUs += 23219L;
                                        } else if (firstRunSeek) {
                                            firstRunSeek = false;
                                            ptsInfo.presentationTimeUs = 0;
                                        } else {
                                            ptsInfo.presentationTimeUs += (currentSource.extractor.getSampleTime() - lastSampleTimeUs);
                                        }
                                        audioCount++;
                                        currentDecoder.queueInputBuffer(inputIndex, ptsInfo.offset, size, ptsInfo.presentationTimeUs, 0);
                                    }
                                    // This runs for skipped samples too, so the first pushed
                                    // sample after a skipped run measures its gap from the last
                                    // skipped sample.
                                    lastSampleTimeUs = currentSource.extractor.getSampleTime();
                                    currentSource.extractor.advance();
                                }
                            }
                        }
                    }
                    boolean outputDone = false;
                    // 取出所有可用的输出数据
                    while (!outputDone) {
                        // Drains every ready output without blocking; INFO_TRY_AGAIN_LATER ends
                        // the pass and feeding resumes.
                        int outIndex = currentDecoder.dequeueOutputBuffer(info, 0);
                        switch (outIndex) {
                            // 暂无可用输出
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                outputDone = true;
                                break;
                            // 表示MediaCodec缓冲的ByteBuffer数据发生了变化
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                outputBuffers = currentDecoder.getOutputBuffers();
                                break;
                            // 输出格式发生了变化
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                // The new format is read and discarded; the PCM is written as raw
                                // bytes with no header, so the file itself records no format.
                                currentDecoder.getOutputFormat();
                                break;
                            // 有可用的解码数据
                            default:
                                if (outIndex >= 0) {
                                    ByteBuffer buffer;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        buffer = currentDecoder.getOutputBuffer(outIndex);
                                    } else {
                                        buffer = outputBuffers[outIndex];
                                    }
                                    // info.size bytes are copied out before releaseOutputBuffer
                                    // hands the buffer back to the codec.
                                    byte[] pcmData = new byte[info.size];
                                    buffer.get(pcmData);
                                    buffer.clear();
                                    // 数据较少时把每个16位采样复制一份，按双声道写出
                                    if (pcmData.length < 4096) {
                                        // Example: a 2048-byte buffer becomes 4096 bytes, and each
                                        // byte pair a,b is written as a,b,a,b. Buffers of 4096
                                        // bytes or more are written unchanged, since size is the
                                        // only test applied.
                                        byte[] stereoData = new byte[info.size * 2];
                                        for (int y = 0; y < pcmData.length; y = y + 2) {
                                            stereoData[y * 2 + 0] = pcmData[y];
                                            stereoData[y * 2 + 1] = pcmData[y + 1];
                                            stereoData[y * 2 + 2] = pcmData[y];
                                            stereoData[y * 2 + 3] = pcmData[y + 1];
                                        }
                                        pcmData = stereoData;
                                    }
                                    // Each counter is read and then set rather than incremented
                                    // atomically; only this decoder writes it, while the music
                                    // decoder reads both below.
                                    if (isBgm) {
                                        int pcmBytes = bgmBytes.get();
                                        pcmBytes += pcmData.length;
                                        bgmBytes.set(pcmBytes);
                                    } else {
                                        int pcmBytes = audioBytes.get();
                                        pcmBytes += pcmData.length;
                                        audioBytes.set(pcmBytes);
                                    }
                                    outputStream.write(pcmData);
                                    outputStream.flush();
                                    currentDecoder.releaseOutputBuffer(outIndex, false);
                                    // An end-of-stream output marks the end of the current source,
                                    // so switching happens on the output side. The next extractor
                                    // is moved to its trim start when it is trimmed, and the old
                                    // decoder is stopped and released before the next one starts.
                                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        currentSourceIndex++;
                                        if (currentSourceIndex < sources.size()) {
                                            currentSource.extractor.release();
                                            currentSource = sources.get(currentSourceIndex);
                                            if (currentSource.durationSec > 0) {
                                                currentSource.extractor.seekTo(currentSource.startSec * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                            }
                                            currentDecoder.stop();
                                            currentDecoder.release();
                                            currentDecoder = decoders.get(currentSourceIndex);
                                            currentDecoder.start();
                                            // diffVideo makes the next pushed sample take the
                                            // fixed step and close the finished clip's count.
                                            diffVideo = true;
                                            done = false;
                                            inputBuffers = currentDecoder.getInputBuffers();
                                            outputBuffers = currentDecoder.getOutputBuffers();
                                            endOfStream = false;
                                        } else {
                                            done = true;
                                            endOfStream = true;
                                            // The last clip's count is added here because no later
                                            // clip closes it.
                                            if (!isBgm) {
                                                sampleCounts.add(audioCount);
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    // Once the clip decoder has finished and the music PCM is at least as many
                    // bytes as the clip PCM, the music decoder leaves its loop. Example: with
                    // 5,000,000 clip bytes, it stops after the first drain pass that brings
                    // bgmBytes to 5,000,000 or more.
                    if (isBgm && bgmLonger && audioDone.get()) {
                        if (bgmBytes.get() >= audioBytes.get()) {
                            break;
                        }
                    }
                }
                // The flag is set right after the loop, before the file closes, so the music
                // decoder can react as soon as the clip decoder stops decoding.
                if (isBgm) {
                    bgmDone.set(true);
                } else {
                    audioDone.set(true);
                }
                if (!isBgm) {
                    // sampleCounts and trackDurations are matched by position: one entry per clip,
                    // in clip order.
                    for (int i = 0; i < sampleCounts.size(); i++) {
                        long ms = trackDurations.get(i);
                        // This is the average spacing per pushed sample in the clip: its duration
                        // (the trimmed part's) in ms times 1000, divided by pushed samples. Example: 10000 ms
                        // and 431 samples give 10_000_000 / 431 = 23201 µs. A clip with zero
                        // pushed samples throws ArithmeticException here.
                        long perUs = (ms * 1000) / sampleCounts.get(i);
                        perSampleUs.add(perUs);
                    }
                }
                // The file is closed before onComplete, so the Encoder, started only after both
                // callbacks, reads complete files.
                outputStream.close();
                currentDecoder.stop();
                currentDecoder.release();
                currentSource.extractor.release();
                if (listener != null) {
                    listener.onComplete();
                }
            } catch (IOException e) {
                e.printStackTrace();
                decodeError = e;
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }
    }

    // 混合PCM data，编码出AAC
    private final class Encoder implements Runnable {
        /**
         * inputPaths[0] is the clip PCM and inputPaths[1] the music PCM; run reads finished[0] and
         * finished[1] directly, so exactly two inputs are expected.
         */
        private String[] inputPaths;
        private int encodedCount = 0;
        private OnEncodeDoneListener listener;

        public Encoder(String[] inputPaths, OnEncodeDoneListener listener) {
            this.inputPaths = inputPaths;
            this.listener = listener;
        }

        /**
         * Reads both PCM files in 8192-byte chunks, mixes each pair of chunks with PcmMixer at the
         * given volumes and feeds the result to an AAC encoder. Encoded frames go to the outer
         * listener with timestamps rebuilt from the clip timing lists. After the end-of-stream
         * output it deletes the temp files and calls its onComplete.
         */
        @Override
        public final void run() {
            try {
                // 此处假设两个PCM data均已经被解码过,配置音轨
                MediaFormat format =
                        MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
                // Fixed output settings, independent of the source formats: 44100 Hz stereo AAC-LC
                // at 128 kbit/s, with a 500 KB input size limit.
                format.setInteger(MediaFormat.KEY_BIT_RATE, 128 * 1000);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                        MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 500);
                MediaCodec aacEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                aacEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                aacEncoder.start();
                ByteBuffer[] inputBuffers = aacEncoder.getInputBuffers();
                ByteBuffer[] outputBuffers = aacEncoder.getOutputBuffers();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean allEncoded = false;
                int inputCount = inputPaths.length;
                FileInputStream[] inputStreams = new FileInputStream[inputCount];
                for (int i = 0; i < inputCount; i++) {
                    String path = inputPaths[i];
                    inputStreams[i] = new FileInputStream(path);
                }
                byte[] pcmData = new byte[8192];
                byte[][] chunks = new byte[inputCount][];
                boolean[] finished = new boolean[inputCount];
                boolean firstSeek = true;
                // Timestamp state begins with the first clip: the first boundary is its duration
                // in ms and the step is its perSampleUs. This relies on the clip decoder having
                // filled both lists, which mixWithBgm ensures by waiting for it.
                currentDurationMs = trackDurations.get(currentIndex);
                sampleDurationUs = perSampleUs.get(currentIndex);
                long lastSampleTimeUs = 0;
                while (!allEncoded) {
                    // Input is fed while either stream is unfinished; once the end-of-stream
                    // buffer is queued both flags are set and only draining continues.
                    if (!finished[0] || !finished[1]) {
                        int inputIndex = aacEncoder.dequeueInputBuffer(0);
                        if (inputIndex >= 0) {
                            ByteBuffer byteBuffer = inputBuffers[inputIndex];
                            byteBuffer.clear();
                            // 两路PCM相加的时候，有可能某个PCM已经完毕，需要做取舍
                            for (int i = 0; i < inputCount; i++) {
                                FileInputStream input = inputStreams[i];
                                int read;
                                // read returns up to 8192 bytes, and chunks[i] is cut to the count
                                // read so a short final read carries no stale bytes.
                                if (!finished[i] && (read = input.read(pcmData)) != -1) {
                                    chunks[i] = Arrays.copyOf(pcmData, read);
                                } else {
                                    // With a longer BGM, the end of the clip audio (input 0) ends
                                    // the stream. An ended BGM input is just skipped and keeps its
                                    // previous chunk in chunks[1].
                                    if (bgmLonger) {
                                        if (i == 0) {
                                            finished[i] = true;
                                            finished[1] = true;
                                            aacEncoder.queueInputBuffer(inputIndex, 0, 0, 0,
                                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                            for (int k = 0; k < inputCount; k++) {
                                                FileInputStream stream = inputStreams[k];
                                                stream.close();
                                            }
                                            break;
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        // When the music is not the longer input it may run out
                                        // first. skip(0) moves nothing, so the read hits end of
                                        // file again, and a zero-filled 8192-byte chunk is mixed
                                        // in as silence until the clip audio ends.
                                        if (i == 1) {
                                            input.skip(0);
                                            int re = input.read(pcmData);
                                            if (re > 0) {
                                                chunks[i] = Arrays.copyOf(pcmData, re);
                                            } else {
                                                chunks[i] = new byte[pcmData.length];
                                            }
                                        } else {
                                            // The clip audio ending always ends the stream: an
                                            // empty end-of-stream buffer takes the dequeued slot,
                                            // both inputs are closed, and the input loop exits.
                                            finished[i] = true;
                                            finished[1] = true;
                                            aacEncoder.queueInputBuffer(inputIndex, 0, 0, 0,
                                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                            for (int k = 0; k < inputCount; k++) {
                                                FileInputStream stream = inputStreams[k];
                                                stream.close();
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            // 已送入结束标记时只需取出剩余的输出
                            if (!(finished[0] & finished[1])) {
                                // PcmMixer.mix receives the music volume before the clip volume; a
                                // null result leaves the main loop at once without queuing
                                // end-of-stream.
                                byte[] newData = PcmMixer.mix(chunks, params.bgmVolume, params.audioVolume);
                                if (newData == null) {
                                    break;
                                }
                                byteBuffer.put(newData);
                                // Input timestamps are left at 0; real timestamps are assigned on
                                // the output side.
                                aacEncoder.queueInputBuffer(inputIndex, 0, newData.length, 0, 0);
                            }
                        }
                    }
                    // 是否获取到数据
                    boolean outputDone = false;
                    // Drains without blocking. A codec-config output is released without being
                    // passed on and ends this drain pass.
                    while (!outputDone) {
                        int outIndex = aacEncoder.dequeueOutputBuffer(info, 0);
                        ByteBuffer outBuffer;
                        switch (outIndex) {
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                outputDone = true;
                                break;
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                outputBuffers = aacEncoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
                                MediaFormat newFormat = aacEncoder.getOutputFormat();
                                // The outer listener receives the encoder's output format through
                                // the same onFormat the no-music path uses.
                                AudioMixer.this.listener.onFormat(1, newFormat);
                            }
                            break;
                            default:
                                if (outIndex >= 0) {
                                    // The end-of-stream output ends both loops and is not
                                    // forwarded.
                                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        allEncoded = true;
                                        outputDone = true;
                                    } else if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                        aacEncoder.releaseOutputBuffer(outIndex, false);
                                        outputDone = true;
                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            outBuffer = aacEncoder.getOutputBuffer(outIndex);
                                        } else {
                                            outBuffer = outputBuffers[outIndex];
                                        }
                                        // 按各段视频的时长和每帧时长计算时间戳
                                        if (firstSeek) {
                                            firstSeek = false;
                                            lastSampleTimeUs = 0;
                                        } else {
                                            lastSampleTimeUs = lastSampleTimeUs + sampleDurationUs;
                                        }
                                        // When the running time reaches the current clip's end,
                                        // the next clip's spacing takes over and the boundary
                                        // grows by that clip's duration; past the last clip it
                                        // wraps to the first. Example: a 10000 ms clip at 23201 µs
                                        // then a 5000 ms clip at 23000 µs: frame 432 lands at
                                        // 10,022,832 µs and crosses 10,000,000, so from frame 433
                                        // the step is 23000 until 15,000,000 µs.
                                        if (lastSampleTimeUs >= currentDurationMs * 1000) {
                                            currentIndex++;
                                            if (currentIndex >= trackDurations.size()) {
                                                currentIndex = 0;
                                            }
                                            currentDurationMs = currentDurationMs + trackDurations.get(currentIndex);
                                            sampleDurationUs = perSampleUs.get(currentIndex);
                                        }
                                        info.presentationTimeUs = lastSampleTimeUs;
                                        encodedCount++;
                                        // The buffer is released right after onBuffer returns, so
                                        // the listener must use the frame within the call.
                                        AudioMixer.this.listener.onBuffer(1, outBuffer, info);
                                        aacEncoder.releaseOutputBuffer(outIndex, false);
                                    }
                                }
                                break;
                        }
                    }
                }
                aacEncoder.stop();
                aacEncoder.release();
                // 删除临时文件
                for (int i = 0; i < inputPaths.length; i++) {
                    File temp = new File(inputPaths[i]);
                    if (temp.exists()) {
                        temp.delete();
                    }
                }
                if (listener != null) {
                    listener.onComplete();
                }
            } catch (IOException e) {
                AudioMixer.this.listener.onError(e);
            }
        }
    }

}
