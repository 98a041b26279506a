/*
 * Copies the first audio track of a local media file into a new file under the extra-audio
 * directory without re-encoding, and reports start, progress, cancel, success or failure to one
 * static listener. extractAudio does the copy on the calling thread, while every listener callback
 * is posted to a main-looper Handler, so callbacks arrive on the main thread. The volatile running
 * flag is shared: extractAudio sets it, the copy loop checks it before each sample, and the
 * Handler clears it on cancel, success or error. cancel only posts a message, so the loop stops
 * after the main thread processes it.
 */
package app.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.log.LogManager;
import app.model.TrackRecord;
import app.storage.StoragePaths;

import com.cydalin.common.bean.MediaResourceInfo;

import java.io.File;
import java.nio.ByteBuffer;

public class AudioExtractor {

    public static final String TAG = AudioExtractor.class.getSimpleName();

    /**
     * True while an extraction is in progress; it is read by the copy loop on the worker thread
     * and cleared on the main thread, hence volatile.
     */
    public volatile boolean running = false;

    /**
     * Static, so the listener passed to the most recent extractAudio call is the one notified.
     */
    private static ExtractListener listener;

    private static AudioExtractor instance;

    public interface ExtractListener {

        void onStart();

        void onProgress(float progress);

        void onSuccess(TrackRecord trackRecord);

        void onCancel();

        void onError(String msg);
    }

    // 消息: 0 开始, 1 进度, 2 取消, 3 成功, 4 失败
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ExtractListener listener = AudioExtractor.getListener();

            // Messages that arrive while no listener is set are dropped.
            if (null == listener) {
                return;
            }

            // Codes 2, 3 and 4 end a run: each clears running before notifying, which is also what
            // makes the copy loop exit on cancel.
            switch (msg.what) {

                case 0:
                    listener.onStart();
                    break;

                case 1:
                    listener.onProgress((float) msg.obj);
                    break;

                case 2:
                    running = false;
                    listener.onCancel();
                    break;

                case 3:
                    running = false;
                    listener.onSuccess((TrackRecord) msg.obj);
                    break;

                case 4:
                    running = false;
                    listener.onError((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    public void setListener(ExtractListener listener) {
        this.listener = listener;
    }

    public static ExtractListener getListener() {
        return listener;
    }


    /**
     * Lazily creates the single shared instance with double-checked locking.
     */
    public static AudioExtractor getInstance() {

        if (instance == null) {
            synchronized (AudioExtractor.class) {
                if (instance == null) {
                    instance = new AudioExtractor();
                }
            }
        }
        return instance;
    }


    /**
     * Has no effect unless a run is active. The real stop happens when the Handler processes code
     * 2 and clears running, so onCancel fires while the copy loop may still be finishing a sample.
     */
    public void cancel() {
        if (running) {
            sendMessage(2, null);
        }
    }

    private void sendMessage(int code, Object obj) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Blocks the calling thread for the whole copy. Code 0 is posted before validation, and each
     * failed check posts code 4 with a short reason. If the file has no audio track, no output
     * file is made and code 4 is posted with a null message.
     */
    public void extractAudio(Context context, MediaResourceInfo mediaResourceInfo, ExtractListener listener) {
        setListener(listener);
        running = true;
        sendMessage(0, null);
        // 判断参数是否有效
        if (null == context) {
            sendMessage(4, "context null");
            return;
        }
        // 获取文件路径，文件名
        String path = mediaResourceInfo.path;
        String fileName = mediaResourceInfo.name;
        LogManager.debug(TAG, fileName);
        if (TextUtils.isEmpty(path)) {
            sendMessage(4, "file null");
            return;
        }
        File sourceFile = new File(path);
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            sendMessage(4, "file not exist");
            return;
        }
        // 初始化
        MediaExtractor mediaExtractor = null;
        MediaMuxer mediaMuxer = null;
        ByteBuffer audioBuffer = null;
        MediaCodec.BufferInfo audioInfo = null;

        int audioTrackIndex = 0;

        File audioFile = null;
        String audioName = null;
        long length = 0;
        try {
            // 初始化
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(sourceFile.getAbsolutePath());
            // 遍历所有轨道，找到mime类型为音频的轨道即可
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                // 判断媒体格式，查找audio
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
                // Only the first track whose MIME type starts with audio is used; the break after
                // muxing skips any later tracks.
                if (mimeType.startsWith("audio")) {
                    // 初始化缓冲区
                    int maxInputSize = mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    // 分配一个新的字节缓冲区
                    audioBuffer = ByteBuffer.allocate(maxInputSize);
                    // The next steps read two consecutive samples to measure the gap between them;
                    // that gap becomes the fixed time step for every written sample and for the
                    // sample-count estimate.
                    audioTrackIndex = i;
                    //选择音轨
                    mediaExtractor.selectTrack(audioTrackIndex);
                    // 查看帧数据
                    mediaExtractor.readSampleData(audioBuffer, 0);
                    //get first frame sample time
                    long firstSampleTime = mediaExtractor.getSampleTime();
                    // 移动到下一个样本（通常是下一帧数据）
                    mediaExtractor.advance();
                    //get second frame sample time
                    long secondSampleTime = mediaExtractor.getSampleTime();
                    //compute time span between samples
                    long timeSpanUS = Math.abs(secondSampleTime - firstSampleTime);
                    // 取消选择audio track
                    mediaExtractor.unselectTrack(audioTrackIndex);
                    // 释放media extractor
                    mediaExtractor.release();

                    // A fresh extractor restarts reading from the first sample, because the
                    // measurement above advanced past it.
                    mediaExtractor = new MediaExtractor();
                    mediaExtractor.setDataSource(sourceFile.getAbsolutePath());
                    mediaExtractor.selectTrack(audioTrackIndex);
                    // 初始化输出文件
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = System.currentTimeMillis() + ".mp3";
                    } else {
                        // Swaps the extension for .mp3: clip.mp4 becomes clip.mp3, while a name
                        // with no dot, or with its last dot at index 0 such as .hidden, gets a
                        // timestamp name instead.
                        int lastIndex = fileName.lastIndexOf(".");
                        if (lastIndex <= 0) {
                            fileName = System.currentTimeMillis() + ".mp3";
                        } else {
                            fileName = fileName.substring(0, lastIndex) + ".mp3";
                        }
                    }
                    audioFile = new File(StoragePaths.getExtraAudioDir(), fileName);
                    audioName = fileName;

                    // 初始化媒体复用器
                    mediaMuxer = new MediaMuxer(audioFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    // add track to muxer
                    int writeAudioIndex = mediaMuxer.addTrack(mediaFormat);
                    //启动复用器
                    mediaMuxer.start();
                    // 初始化样本信息
                    audioInfo = new MediaCodec.BufferInfo();
                    //开始时间
                    audioInfo.presentationTimeUs = 0;

                    // 总长度
                    length = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                    // 进度
                    float progress = 0;
                    // 帧数量
                    long frameTotal = length / timeSpanUS;
                    // Estimated sample count, rounded up: a 10,000,000 µs track with a 23,219 µs
                    // step gives 430 with remainder 15,830, so 431.
                    if (length % timeSpanUS > 0) {
                        frameTotal += 1;
                    }
                    // 循环写入帧数据
                    int sampleSize = 0;
                    while (running) {
                        // 从源文件读取当前位置的数据，数据存放到缓冲区，返回Sample的大小
                        sampleSize = mediaExtractor.readSampleData(audioBuffer, 0);
                        // A negative size means the extractor has no more samples.
                        if (sampleSize <= -1) {
                            break;
                        }
                        // 更新进度
                        progress++;
                        // Progress is posted as a fraction from 0 to 1, truncated to hundredths:
                        // sample 50 of 200 gives temp 25.0 and percent 0.25.
                        float temp = progress / frameTotal * 100;
                        float percent = ((int) temp) / 100f;
                        sendMessage(1, percent);
                        // 输出buffer
                        audioInfo.offset = 0;
                        // The timestamp below is rebuilt as n times the measured step rather than
                        // copied from the source, so the first written sample sits at one step,
                        // not at zero.
                        audioInfo.size = sampleSize;
                        // 取flags
                        audioInfo.flags = mediaExtractor.getSampleFlags();
                        // 时间增加
                        audioInfo.presentationTimeUs += timeSpanUS;
                        // 将buffer写入muxer到mp3文件
                        mediaMuxer.writeSampleData(writeAudioIndex, audioBuffer, audioInfo);
                        // 移动到下一帧
                        mediaExtractor.advance();
                    }

                    // 释放资源
                    mediaMuxer.stop();
                    mediaMuxer.release();
                    break;
                }
            }
        } catch (Exception e) {
            // On any failure the partial output file is removed and the exception message is
            // posted as the error.
            e.printStackTrace();
            if (null != mediaMuxer) {
                try {
                    mediaMuxer.release();
                } catch (Exception ignored) {
                }
            }
            if (null != audioFile && audioFile.exists()) {
                audioFile.delete();
            }
            sendMessage(4, e.getMessage());
            return;
        } finally {
            mediaExtractor.release();
        }

        // running is still true only if no cancel, success or error message was processed; after a
        // cancel the finished file is deleted instead of being reported.
        if (running) {
            if (null == audioFile) {
                sendMessage(4, null);
            } else {
                // The success record carries the new file's name and path, the track duration in
                // microseconds from its format, and the current time as offset.
                TrackRecord record = new TrackRecord();
                record.setName(audioName);
                record.setUrl(audioFile.getPath());
                record.setPriority(1);
                record.setLength(length);
                record.setOffset(System.currentTimeMillis());
                sendMessage(3, record);
            }
        } else {
            if (null != audioFile && audioFile.exists()) {
                audioFile.delete();
            }
        }
    }

}
