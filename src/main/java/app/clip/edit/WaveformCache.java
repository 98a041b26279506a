/*
 * Caches per-file loudness curves used as waveforms, keyed by audio file path. A shared instance
 * is created lazily and initialised once, and createTask supplies a WaveformTask for each key. The
 * task's loadValue decodes the file's first audio track with MediaExtractor and MediaCodec and
 * turns each decoded output buffer into one loudness fraction. readValue and writeValue move a
 * list of these floats through data streams, with writeValue putting the count first.
 */
package app.clip.edit;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.common.TimeFormatUtils;
import app.log.LogManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class WaveformCache extends FrameCache<String, List<Float>> {
    public static final String TAG = "d";
    /**
     * Volatile so the unlocked first check in applyFrameRate never sees a partly built cache.
     */
    public static volatile WaveformCache instance;

    /**
     * Double-checked locking on FrameCache.class: initCache runs before the field is assigned, so
     * other threads see either null or an initialised cache. Only the first caller's context is
     * ever used.
     */
    public static WaveformCache applyFrameRate(Context mContext) {
        if (instance == null) {
            synchronized (FrameCache.class) {
                if (instance == null) {
                    WaveformCache cache = new WaveformCache();
                    cache.initCache(mContext);
                    instance = cache;

                }
            }
        }
        return instance;
    }

    @Override
    public FrameCache<String, List<Float>>.LoadTask createTask(String key) {
        return new WaveformCache.WaveformTask(key);
    }

    @Override
    public List<Float> readValue(DataInputStream dataInputStream, int size) {
        List<Float> frameGains = null;
        // An IOException discards the values read so far and returns null.
        try {
            frameGains = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                float byteCount = dataInputStream.readFloat();
                frameGains.add(byteCount);
            }

        } catch (IOException e) {
            e.printStackTrace();
            frameGains = null;
        }

        return frameGains;
    }

    @Override
    public void writeValue(DataOutputStream dataOutputStream, List<Float> value) {
        try {
            dataOutputStream.writeInt(value.size());
            for (Float aShort : value) {
                float g = aShort;
                dataOutputStream.writeFloat(g);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }




    }

    /**
     * Load task for one audio path; loading is the synchronous decode below, and onLoaded adds
     * nothing.
     */
    public class WaveformTask extends LoadTask {

        public WaveformTask(String key) {
            super(key);
        }

        @Override
        public List<Float> loadValue(String key) {
            List<Float> frameGains = decodeAudio(key);
            if (frameGains != null) {
                return frameGains;
            }
            LogManager.debug(TAG, "mFrameGains == null");
            return null;
        }

        @Override
        public void onLoaded(List<Float> value) {

        }

        /**
         * Counts bytes above 8 in the half-open range start..end. Bytes are signed, so only 9..127
         * count; for {0, 10, -50, 9} the result is 2.
         */
        public final int countLoudSamples(byte[] buffer, int start, int end) {
            int loud = 0;
            for (int i = start; i < end; i++) {
                if (buffer[i] > 8) {
                    loud++;
                }
            }
            return loud;
        }

        /**
         * 解码音频
         *
         * @param audioPath 音频文件路径
         */
        public final List<Float> decodeAudio(String audioPath) {
            // 存储音频数据
            List<Float> rawData = new ArrayList<>();
            MediaExtractor extractor = null;
            // After the track loop breaks, this holds the selected audio track's format, which is
            // then reused to pick and configure the decoder.
            MediaFormat mediaFormat = null;
            MediaCodec codec = null;

            try {
                // 开始时间
                long beginTime = System.currentTimeMillis();
                extractor = new MediaExtractor();
                //设置需要解析的媒体文件
                extractor.setDataSource(audioPath);
                int trackCount = extractor.getTrackCount();
                // trackCount serves as the not-found marker, since no real track index can equal
                // it.
                int audioTrackIndex = trackCount;
                //遍历媒体文件所包含的各个track，直到发现音轨
                for (int i = 0; i < trackCount; ++i) {
                    mediaFormat = extractor.getTrackFormat(i);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("audio/")) {
                        audioTrackIndex = i;
                        extractor.selectTrack(audioTrackIndex);
                        break;
                    }
                }

                if (audioTrackIndex != trackCount) {
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    // The decoder is chosen from the audio track's MIME type and configured with
                    // no surface, no crypto and no flags.
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(mediaFormat, null, null, 0);
                    // 开始解码
                    codec.start();

                    ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
                    ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    // isInput turns true once end of stream has been queued on the input side.
                    // isOutput turns true when an output buffer carries the end-of-stream flag,
                    // which ends the loop.
                    boolean isInput = false, isOutput = false;
                    // Reusable copy buffer, grown only when an output buffer is larger than any
                    // seen so far.
                    byte[] buffer = new byte[0];

                    while (!isOutput) {//循环解码，直到数据全部解码完成
                        if (!isInput) {
                            // Timeouts are 1000 microseconds, so the loop polls instead of
                            // blocking; a negative index just means no input buffer was free this
                            // round.
                            int inputIndex = codec.dequeueInputBuffer(1000);
                            if (inputIndex >= 0) {
                                ByteBuffer inputBuffer = codecInputBuffers[inputIndex];
                                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                                // A negative sample size means the extractor is exhausted. An
                                // empty buffer flagged end of stream is then queued once, and
                                // input stops.
                                if (sampleSize < 0) {
                                    LogManager.debug(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                    isInput = true;
                                    codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                } else {
                                    // 压入解码器
                                    codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }
                        int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
                        switch (outputIndex) {
                            // The output buffer array is fetched again so later indices point into
                            // the current set.
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                codecOutputBuffers = codec.getOutputBuffers();
                                break;
                            default:
                                // Other negative codes, such as try-again or format-changed, are
                                // skipped until the next pass.
                                if (outputIndex < 0) {
                                    break;
                                }
                                // 编解码器配置数据不参与统计
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    codec.releaseOutputBuffer(outputIndex, false);
                                    break;
                                }

                                // Empty buffers add no value but are still released and checked
                                // for end of stream below.
                                if (bufferInfo.size != 0) {

                                    try {
                                        ByteBuffer outputBuffer = codecOutputBuffers[outputIndex];
                                        outputBuffer.position(bufferInfo.offset);
                                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                        if (bufferInfo.size > buffer.length) {
                                            buffer = new byte[bufferInfo.size];
                                        }
                                        //将输出数据读入buffer中
                                        outputBuffer.get(buffer, 0, bufferInfo.size);

                                        // One value per output buffer: the share of its bytes
                                        // above 8. For example, 512 such bytes in a 4096-byte
                                        // buffer gives 0.125, so the list length follows the
                                        // decoder's buffer count.
                                        float ptsData = countLoudSamples(buffer, 0, bufferInfo.size) * 1.0f / bufferInfo.size;

                                        rawData.add(ptsData);
                                        LogManager.debug(TAG, " pts :" + bufferInfo.presentationTimeUs + " ptsData " + ptsData + " size :" + bufferInfo.size + " flags " + bufferInfo.flags);
                                    } catch (Exception e) {
                                        LogManager.debug(TAG, "get outputByteBuffer err: " + e);
                                    }
                                }
                                //释放缓冲区
                                codec.releaseOutputBuffer(outputIndex, false);
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    isOutput = true;
                                }
                                break;
                        }
                    }

                    LogManager.debug(TAG, "耗时: " + TimeFormatUtils.formatTimeWithTenths(System.currentTimeMillis() - beginTime));
                } else {
                    // A file with no audio track is handled like any other failure: the exception
                    // is caught below, logged, and null is returned.
                    throw new Exception("No audio track found in " + audioPath);
                }
            } catch (Exception e) {
                LogManager.debug(TAG, "Exception = " + e.toString());
                e.printStackTrace();
                return null;
            } finally {
                // Runs on success and on failure. An IllegalStateException from stop is logged so
                // the codec release and the extractor release still run.
                if (codec != null) {
                    try {
                        codec.stop();
                    } catch (IllegalStateException e) {
                        LogManager.debug(TAG, "codec stop err: " + e);
                    }
                    codec.release();
                }

                if (extractor != null) {
                    extractor.release();
                }
            }
            return rawData;
        }
    }
}
