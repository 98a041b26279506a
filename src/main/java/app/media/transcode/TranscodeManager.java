/*
 * Coordinates one batch of media processing: large videos are re-encoded with the LiTr
 * MediaTransformer and oversized images are handed to a TranscodeWorker, with progress and
 * completion broadcast to registered ProcessListeners. startTranscode resets batch state and
 * routes every item through both the video and the image check; items already processed in an
 * earlier run are pointed at their cached output instead. Running video tasks are tracked by id in
 * pendingPaths and queued images by original path in transcodeMap, and each completion callback
 * removes its entry and calls finishIfIdle. That method reports the outcome once both are empty
 * and tears down the transformer and worker, while cancelAll tears them down with onReset instead
 * of a completion report.
 */
package app.media.transcode;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.resource.R;

import com.linkedin.android.litr.MediaTransformer;
import com.linkedin.android.litr.TransformationListener;
import com.linkedin.android.litr.analytics.TrackTransformationInfo;

import app.base.AppDelegate;
import app.common.CodecUtils;
import app.common.FileUtils;
import app.common.ResourceUtils;
import app.log.LogManager;
import app.storage.StoragePaths;

import lombok.SneakyThrows;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TranscodeManager {
	private static final String TAG = "c";
	private int finishCode;
	private MediaTransformer transcoder;
	private Set<String> pendingPaths;
	private HashMap<String, MediaResourceInfo> transcodeMap;
	private int totalCount;
	private List<MediaResourceInfo> failedList;
	private TranscodeWorker imageCompressor;
	/**
	 * Published through double-checked locking in getInstance; volatile makes the constructed
	 * object visible to threads that skip the lock.
	 */
	private static volatile TranscodeManager instance;
	private boolean hasErrors;
	private List<ProcessListener> processListeners = new ArrayList<ProcessListener>();

	public static TranscodeManager getInstance() {
		if (instance == null) {
			synchronized (TranscodeManager.class) {
				if (instance == null) {
					instance = new TranscodeManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns without notifying when nothing is in flight; otherwise video tasks are cancelled,
	 * the transformer released, the worker reset and the map emptied before listeners get onReset.
	 * transcoder only exists after startTranscode has created pendingPaths, so the loop has a set
	 * to walk.
	 */
	public void cancelAll() {
		boolean hasProcess = pendingPaths != null && pendingPaths.size() > 0;
		boolean hasTranscode = transcodeMap != null && !transcodeMap.isEmpty() ? true : false;
		if (!hasProcess && !hasTranscode) {
			return;
		}
		clearTempFiles();

		if (transcoder != null) {
			for (String taskId : pendingPaths)
				transcoder.cancel(taskId);
			hasErrors = false;
			counter.set(0);
			transcoder.release();
			transcoder = null;
		}

		if (imageCompressor != null) {
			imageCompressor.reset();
			imageCompressor = null;
		}

		if (transcodeMap != null) {
			transcodeMap.clear();
		}
		notifyReset();
	}

	private AtomicInteger counter;

	/**
	 * The caller's own list; finishIfIdle removes failed items from it directly, so the caller
	 * sees them dropped.
	 */
	private List<MediaResourceInfo> mediaList = null;

	/**
	 * finishCode is echoed unchanged to onComplete or onCompleteWithErrors. If no item needs work,
	 * completion is reported synchronously before this method returns.
	 */
	public void startTranscode(final List<MediaResourceInfo> transcodeList, int finishCode) {
		this.finishCode = finishCode;
		notifyStart();
		if (pendingPaths == null) {
			pendingPaths = new HashSet<String>();
			counter = new AtomicInteger(0);
		}
		if (transcodeMap == null) {
			transcodeMap = new HashMap<String, MediaResourceInfo>(20);
		}
		mediaList = transcodeList;
		pendingPaths.clear();
		counter.set(0);
		hasErrors = false;
		failedList = null;

		boolean handled = false;
		// Locks on the caller's list while walking it. Every item goes through both methods, each
		// returning false for a type it does not handle, and handled stays true once either starts
		// work.
		synchronized (mediaList) {
			for (MediaResourceInfo mediaInfo : mediaList) {
				handled = transcodeVideoIfNeeded(mediaInfo) | handled;
				handled = transcodeImage(mediaInfo) | handled;
			}
		}

		// handled can be true from videos alone; transcodeImages then returns at once on an empty
		// map, and finishIfIdle waits for the video callbacks.
		if (handled) {
			pendingPaths.size();
			transcodeImages();
		} else {
			notifyComplete(this.finishCode);
		}
	}

	public void addProcessListener(ProcessListener l) {
		if (l != null && !processListeners.contains(l)) {
			processListeners.add(l);
		}
	}

	public void removeProcessListener(ProcessListener l) {
		if (l != null) {
			processListeners.remove(l);
		}
	}

	private void notifyStart() {
		Iterator<ProcessListener> it = processListeners.iterator();
		while (it.hasNext()) {
			it.next().onStart();
		}
	}

	private void notifyReset() {
		Iterator<ProcessListener> it = processListeners.iterator();
		while (it.hasNext()) {
			it.next().onReset();
		}
	}

	private void notifyProgress(boolean isVideo, String progress) {
		Iterator<ProcessListener> it = processListeners.iterator();
		while (it.hasNext()) {
			it.next().onProgress(isVideo, progress);
		}
	}

	private void notifyComplete(int task) {
		Iterator<ProcessListener> it = processListeners.iterator();
		while (it.hasNext()) {
			it.next().onComplete(task);
		}
	}

	private void notifyCompleteWithErrors(int task) {
		Iterator<ProcessListener> it = processListeners.iterator();
		while (it.hasNext()) {
			it.next().onCompleteWithErrors(task);
		}
	}

	private void clearTempFiles() {
		File cacheDir = StoragePaths.getTranscodeDir();
		if (cacheDir.isDirectory()) {
			File[] files = cacheDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					String suffixHead = "temp_cache";
					if (file.getName().startsWith(suffixHead)) {
						return true;
					}
					return false;
				}
			});
			for (File oneFile : files)
				FileUtils.deleteQuietly(oneFile);
		}
	}

	/**
	 * SneakyThrows lets the IOException from transcodeVideo escape without a throws clause.
	 */
	@SneakyThrows
	private boolean transcodeVideoIfNeeded(MediaResourceInfo videoInfo) {
		if (videoInfo.type != MediaResourceInfo.TYPE_VIDEO) {
			return false;
		}
		LogManager.debug(TAG, videoInfo.toString());

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoInfo.path);
		} catch (Exception e) {
			e.printStackTrace();
			retriever.release();
			return false;
		}
		String metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		// Missing metadata counts as 0, which the size check below treats as too small to
		// re-encode.
		int rotation = TextUtils.isEmpty(metadata) ? 0 : Integer.parseInt(metadata);
		metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		int width = TextUtils.isEmpty(metadata) ? 0 : Integer.parseInt(metadata);
		metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		int height = TextUtils.isEmpty(metadata) ? 0 : Integer.parseInt(metadata);

		retriever.release();
		// Both sides must exceed 720: 1920x1080 is re-encoded, while 1280x720 is left as it is.
		if (width <= 720 || height <= 720) {
			return false;
		}
		final String codeName = CodecUtils.encode(videoInfo.path);
		final String outPath = StoragePaths.getTranscodePath(codeName);
		// The output name is derived from the source path, so an earlier result for the same file
		// is reused, with the source kept in orgPath, and false is returned because no task was
		// started.
		if (new File(outPath).exists()) {
			// 已经压缩
			videoInfo.orgPath = videoInfo.path;
			videoInfo.path = outPath;
			try {
				videoInfo.name = outPath.substring(outPath.lastIndexOf("/") + 1);
			} catch (Exception e) {
				videoInfo.name = System.currentTimeMillis() + "_transcode.mp4";
			}
			return false;
		}
		// The encoder writes to a temp_cache-prefixed path, and onCompleted renames it to the
		// final name.
		transcodeVideo(videoInfo, width, height, rotation, StoragePaths.getTranscodePath("temp_cache" + codeName));
		return true;
	}

	private void transcodeVideo(final MediaResourceInfo videoInfo, int width, int height, int rotation, final String outPath) throws IOException {
		if (transcoder == null) {
			transcoder = new MediaTransformer(AppDelegate.getInstance().getAppContext());
		}
		// The counter suffix keeps ids distinct when several tasks start in the same millisecond,
		// giving ids ending in _0, _1 and so on.
		final String taskId = System.currentTimeMillis() + "_" + counter.getAndIncrement();
		pendingPaths.add(taskId);

		transcoder.transform(taskId, Uri.parse(videoInfo.path), outPath, buildVideoFormat(width, height, rotation), null, new TransformationListener() {
			@Override
			public void onStarted(String task) {
				LogManager.debug(TAG, "onStarted:" + task);
			}

			@Override
			public void onProgress(String task, float progress) {
				Integer.parseInt(taskId.split("_")[1]);
				// Values below 10 get a leading space so the text keeps its width: 0.05 gives "
				// 5%", 0.42 gives "42%".
				int percent = (int) (100.0F * progress);
				String progressText = percent >= 10 ? percent + "%" : " " + percent + "%";
				notifyProgress(true, progressText);
				LogManager.debug(TAG, "onProgress:" + progressText);
			}

			@Override
			public void onCompleted(String task, List<TrackTransformationInfo> successDataSources) {
				// Recomputes the final path from the still unchanged source path, moves the temp
				// output there, then points the item at the result with the source kept in
				// orgPath.
				String orgPath = videoInfo.path;
				String transcodePath = StoragePaths.getTranscodePath(CodecUtils.encode(orgPath));
				new File(outPath).renameTo(new File(transcodePath));
				videoInfo.orgPath = orgPath;
				videoInfo.path = transcodePath;
				try {
					videoInfo.name = transcodePath.substring(transcodePath.lastIndexOf("/") + 1);
				} catch (IndexOutOfBoundsException e) {
					videoInfo.name = System.currentTimeMillis() + "_transcode.mp4";
				}
				pendingPaths.remove(task);
				notifyProgress(true, "100%");
				finishIfIdle();
			}

			@Override
			public void onCancelled(String task, List<TrackTransformationInfo> successDataSources) {
				LogManager.debug(TAG, "onCancelled:" + task);
			}

			@Override
			public void onError(String task, Throwable exception, List<TrackTransformationInfo> failedDataSources) {
				// A failed video is recorded for removal from the caller's list and its partial
				// output deleted; the task still leaves pendingPaths so the batch can finish.
				LogManager.debug(TAG, "onError:" + task + "outPath == " + outPath);
				if (failedList == null) {
					failedList = new ArrayList<MediaResourceInfo>(10);
				}
				failedList.add(videoInfo);
				FileUtils.deleteQuietly(new File(outPath));
				hasErrors = true;
				pendingPaths.remove(task);
				finishIfIdle();
			}
		}, 100, null);
	}

	/**
	 * Scales the shorter side to 720 and the longer side by the same ratio, then drops an odd
	 * result by one: 1920x1080 gives 1280x720, and 1030x1000 gives 741, trimmed to 740, by 720.
	 * Callers here pass sides above 720, so neither divisor is 0. Bit rate is 5,120,000 bit/s with
	 * a key frame every second.
	 */
	public MediaFormat buildVideoFormat(int width, int height, int rotation) {
		int targetWidth = 720;
		int targetHeight = 720;
		if (width > height) {
			targetWidth = 720 * width / height;
		} else {
			targetHeight = 720 * height / width;
		}

		// 宽高取偶数
		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, (targetWidth & 1) == 1 ? targetWidth - 1 : targetWidth, (targetHeight & 1) == 1 ? targetHeight - 1 : targetHeight);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 5120000);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		format.setInteger(MediaFormat.KEY_ROTATION, rotation);

		return format;
	}

	private void transcodeImages() {
		if (transcodeMap.isEmpty()) {
			return;
		}
		// Fixed from the map size before handoff; it is the denominator for every image progress
		// text.
		totalCount = transcodeMap.size();
		Collection<MediaResourceInfo> infos = transcodeMap.values();
		Iterator<MediaResourceInfo> it = infos.iterator();
		while (it.hasNext()) {
			imageCompressor.transcode(it.next());
		}
	}

	/**
	 * Returns true only when an image needs compression and is queued under its current path; the
	 * worker is created at most once per batch, since finishIfIdle and cancelAll discard it.
	 */
	public boolean transcodeImage(MediaResourceInfo info) {
		if (info.type != MediaResourceInfo.TYPE_IMAGE) {
			return false;
		}

		if (imageCompressor == null) {
			imageCompressor = new TranscodeWorker();
			imageCompressor.setOnTranscodeListener(new TranscodeWorker.TranscodeListener() {

				@Override
				public void onTranscodeSuccess(int count, int type, boolean isSuc, String oldPath, String newPath) {
					MediaResourceInfo info = transcodeMap.get(oldPath);
					if (isSuc && info != null) {
						info.orgPath = oldPath;
						info.path = newPath;
					} else if (info != null) {
						if (failedList == null) {
							failedList = new ArrayList<MediaResourceInfo>(20);
						}
						failedList.add(info);
						hasErrors = true;
					}
					transcodeMap.remove(oldPath);
					// The worker passes its remaining count, so this converts it to the number
					// done: with 5 images and 3 left, 2 and 5 go into the tip text.
					count = totalCount - count;
					String progressText = ResourceUtils.getString(R.string.on_transcoding_tip, count, totalCount);
					LogManager.warn(TAG, "onTranscodeSuccess count == " + progressText);
					notifyProgress(false, progressText);
				}

				@Override
				public void onTranscodeBegin(int type, String path) {
					String progressText = ResourceUtils.getString(R.string.on_transcoding_tip, 0, totalCount);
					LogManager.warn(TAG, "onTranscodeBegin count == " + progressText);
					notifyProgress(false, progressText);
				}

				@Override
				public void onTranscodeFinished(boolean isFinished) {
					// When the compress task ends, entries still in the map are dropped so
					// finishIfIdle sees the image side as done.
					if (transcodeMap != null) {
						transcodeMap.clear();
					}
					finishIfIdle();
				}
			});
		}

		if (imageCompressor.canTranscode(info.type, info.path)) {
			// A compressed file already stored under the item's name is reused, and the item is
			// not queued.
			if (restoreCachedPath(info)) {
				return false;
			}
			transcodeMap.put(info.path, info);
			return true;
		}
		return false;
	}

	private boolean restoreCachedPath(MediaResourceInfo info) {
		File cachePath = new File(StoragePaths.getCompressImagePath(info.name));
		if (cachePath.exists()) {
			info.orgPath = info.path;
			info.path = cachePath.getAbsolutePath();
			return true;
		}
		return false;
	}

	private void finishIfIdle() {
		// Acts only when no video task and no image remain. Failed items leave the caller's list
		// before listeners are notified; then the error flag, counter, transformer, worker and map
		// are reset for the next batch.
		if (pendingPaths.size() == 0 && transcodeMap.isEmpty()) {
			clearTempFiles();
			// 出现错误，需要将转码失败的数据移除掉
			if (hasErrors) {
				if (failedList != null) {
					mediaList.removeAll(failedList);
				}
				notifyCompleteWithErrors(this.finishCode);
			} else {
				notifyComplete(this.finishCode);
			}
			hasErrors = false;
			counter.set(0);
			if (transcoder != null) {
				transcoder.release();
				transcoder = null;
			}

			if (imageCompressor != null) {
				imageCompressor.reset();
				imageCompressor = null;
			}

			if (transcodeMap != null) {
				transcodeMap.clear();
			}
		}
	}

	public interface ProcessListener {

		void onStart();

		void onReset();

		void onProgress(boolean isVideoTranscode, String progress);

		void onComplete(int task);

		void onCompleteWithErrors(int task);
	}
}
