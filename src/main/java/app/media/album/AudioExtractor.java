/*
 * Copies the first audio track of a local media file into a new file under the audio extract
 * directory by remuxing samples, with no re-encoding, and reports the run to a listener.
 * extractAudio runs on the calling thread and blocks until it finishes. Each event is posted as a
 * Message with a code (0 start, 1 progress, 2 cancel, 3 success, 4 error) to a main-looper
 * handler, which forwards it to the stored callback. cancel can be called from another thread and
 * stops the copy loop through the shared volatile flag.
 */
package app.media.album;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cydalin.edit.R;

import app.file.FileUtils;
import app.log.LogManager;
import app.storage.StoragePaths;
import app.common.ResourceUtils;

import java.io.File;
import java.nio.ByteBuffer;

/**
 *描述: 音频提取相关, 只支持单轨
*/
public class AudioExtractor {

    public static final String TAG = "p";

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-constructed
     * instance.
     */
    public static volatile AudioExtractor INSTANCE;

    /**
     * Static and overwritten by every extractAudio call. The handler reads it when it processes a
     * message, so messages still queued from an earlier run go to the newest listener.
     */
    public static ExtractCallback callback;

    public static ExtractCallback getCallback() {
        return callback;
    }

    /**
     * Reset to false at the start of each extractAudio, and checked once per copied sample.
     */
    public volatile boolean canceled = false;

    public static AudioExtractor getInstance() {
        if (INSTANCE == null) {
            synchronized (AudioExtractor.class) {
                if (INSTANCE == null) {

                    INSTANCE = new AudioExtractor();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * 取消当前提取任务
     */
    public void cancel(){
        // Code 2 is posted at once, so onCancel fires even when no extraction is running. The copy
        // loop stops at its next check, and extractAudio then deletes the partial output.
        canceled = true;
        postMessage(2, null);
    }

    /**
     * 主线程更新UI
     */
    public final void postMessage(int what, Object obj) {

        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Code 0 always comes first. Each early return below follows it with code 4 and a short
     * reason.
     */
    public void extractAudio(Context context, String filePath, long id, ExtractCallback listener) {
        this.callback = listener;
        canceled = false;
        postMessage(0, null);
        if (context == null) {
            postMessage(4, "context null");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            postMessage(4, "file null");
            return;
        }

        File sourceFile = new File(filePath);
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            postMessage(4, "file not exist");
            return;
        }

        File targetFile = null;

        MediaExtractor extractor = null; // 分离器

        MediaMuxer muxer = null;    // 封装器

        try {
            extractor = new MediaExtractor();

            int trackIndex = -1;
            MediaFormat audioFormat = null;
            ByteBuffer buffer = null;

            long sampleTime = 0;
            long frameTime = 0;

            // 1.获取音频轨道索引和采样时间
            extractor.setDataSource(sourceFile.getAbsolutePath());
            // The first pass finds the first track whose MIME starts with "audio" and measures one
            // frame's duration from the gap between its first two sample timestamps, for example 0
            // and 23219 µs giving 23219. The extractor is then released and replaced, so the
            // second pass starts from the beginning with no track selected.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = extractor.getTrackFormat(i);
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio")) {
                    trackIndex = i;
                    audioFormat = mediaFormat;

                    // One buffer, sized by the track's maximum input size, is reused for every
                    // sample in the copy loop.
                    buffer = ByteBuffer.allocate(mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));

                    extractor.selectTrack(i);
                    extractor.readSampleData(buffer, 0);
                    sampleTime = extractor.getSampleTime();
                    extractor.advance();
                    frameTime = Math.abs(extractor.getSampleTime() - sampleTime);
                    extractor.unselectTrack(i);
                    extractor.release();
                    extractor = new MediaExtractor();
                    break;
                }
            }

            // 没有音频轨道时不提取
            if (trackIndex != -1) {
                // 2.提取音频数据
                extractor.setDataSource(sourceFile.getAbsolutePath());
                extractor.selectTrack(trackIndex);

                FileUtils.createDirectoryPath(StoragePaths.getAudioExtractDir());

                targetFile = new File(StoragePaths.getAudioExtractDir(), id + "_audio.mp3");

                muxer = new MediaMuxer(targetFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                // The muxer must receive its track before start() is called.
                int audioTrackId = muxer.addTrack(audioFormat);
                muxer.start();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                info.presentationTimeUs = 0;

                int offset = 0;
                // Estimates the sample count as the duration divided by the frame time, rounded
                // up. For example, 1,000,000 / 23219 is 43 with a remainder, so 44. A frameTime of
                // zero makes this division throw ArithmeticException, which the catch reports as
                // code 4.
                long sampleCount = audioFormat.getLong(MediaFormat.KEY_DURATION) / frameTime;
                if (audioFormat.getLong(MediaFormat.KEY_DURATION) % frameTime > 0) {
                    sampleCount += 1;
                }

                int readCount = 0;
                while (!canceled) {
                    int size = extractor.readSampleData(buffer, offset);
                    // readSampleData returns -1 once the track has no more samples.
                    if (size <= -1) {
                        break;
                    }
                    readCount++;
                    // Progress is truncated to two decimals: sample 11 of 44 gives 0.25.
                    float progress = (int)(readCount/(sampleCount * 1.0f)*100)/100f;
                    postMessage(1, progress);
                    // Each sample is written from offset 0 with its original flags and timestamp,
                    // so the output keeps the source timing.
                    info.offset = offset;
                    info.size = size;
                    info.flags = extractor.getSampleFlags();
                    info.presentationTimeUs = extractor.getSampleTime();
                    muxer.writeSampleData(audioTrackId, buffer, info);
                    extractor.advance();
                }
                muxer.stop();
                muxer.release();
            }
        } catch (Exception e) {
            // Any failure, including a missing MediaFormat key, is reported as code 4 and skips
            // the success and delete steps below.
            e.printStackTrace();
            postMessage(4, e.getMessage());
            return;
        } finally {
            // The cleanup releases both objects again and swallows any error this raises, so a
            // release failure cannot replace the result already posted.
            try {
                if (extractor != null) {
                    extractor.release();
                }
                if (muxer != null) {
                    muxer.release();
                }
            } catch (Exception e) {
            }
        }

        // Nothing is posted here for a canceled run, because cancel already sent code 2.
        if (!canceled) {
            if (targetFile != null && targetFile.exists()) {
                postMessage(3, targetFile);
            } else {
                postMessage(4, ResourceUtils.getString(R.string.extract_audio_failed_tips));
            }
        }

        if (canceled && targetFile != null && targetFile.exists()) {
            targetFile.delete();
        }
    }

    /**
     * Bound to the main looper, so the callback always runs on the UI thread, whatever thread
     * posted the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ExtractCallback callback = getCallback();
            // If no listener is stored, the message is dropped.
            if (callback == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    callback.onStart();
                    break;
                case 1:
                    // Code 1 carries a boxed Float, which this cast unboxes.
                    callback.onProgress((float) msg.obj);
                    break;
                case 2:
                    callback.onCancel();
                    break;
                case 3:
                    callback.onSuccess((File) msg.obj);
                    break;
                case 4:
                    LogManager.error(TAG, (String) msg.obj);
                    callback.onError((String) msg.obj);
                    break;
            }
        }
    };

    public interface ExtractCallback {

        void onStart();

        void onProgress(float percent);

        void onSuccess(File file);

        void onCancel();

        void onError(String msg);
    }
}
