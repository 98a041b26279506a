/*
 * Reports item exposure events for a RecyclerView with a LinearLayoutManager. startTracking hooks
 * up a scroll listener and a lifecycle observer, and both call reportExposure. reportExposure
 * works out the visible position range, keeps only the positions that the last sent range did not
 * cover, and posts a one-second delayed task. That task sends one event for each position whose
 * provider data is non-null. The last sent range, the last report time, the handler and the
 * pending task are shared by all of these calls. onResume resets the range so everything visible
 * is reported again, onStop drops the pending task, and onDestroy detaches the listener and
 * releases the view and handler.
 */
package com.cydalin.videap.module.track;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * 曝光埋点跟踪
 *
 */
public class RecyclerExposeTracker {
	String logTag = "RecyclerExposeTracker";
	private RecyclerView recyclerView;

	// 记录上次曝光的第一个
	private int lastFirstPosition = -1;

	// 记录上次曝光的最后一个
	private int lastLastPosition = -1;

	// 上次曝光时间
	private long lastExposeTime;

	/**
	 * -1 means there is no marker view, so the plain visible range from the layout manager is
	 * used.
	 */
	private int exposeViewId = -1;
	private String trackTag;

	// 延迟 1 秒才开始记录
	private Handler handler;
	private Runnable exposeRunnable;

	/**
	 * Filled once, on the first report that uses a marker view, and then reused as the list's
	 * on-screen bounds.
	 */
	private Rect visibleRect;
	private DefaultLifecycleObserver lifecycleObserver;

	public RecyclerExposeTracker(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	public void setTrackTag(String tag){
		trackTag = tag;
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	/**
	 * @param exposeViewId  id: 作为是否曝光的依据View
	 */
	public void startTracking(String eventName, int exposeViewId, LifecycleOwner lifecycleOwner,
							  ExposeDataProvider provider) {
		// Kept in a field so that reportExposure, called later from the listener and the observer,
		// sees the id.
		this.exposeViewId = exposeViewId;

		RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				reportExposure(recyclerView,trackTag, eventName, provider);
			}
		};

		recyclerView.b();
		recyclerView.addOnScrollListener(scrollListener);

		// A previous observer is removed from the newly given owner and dropped. A new one is then
		// always built below, capturing this call's eventName and provider.
		if (null != lifecycleObserver) {
			lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
			lifecycleObserver = null;
		}
		if(null == lifecycleObserver) {
			lifecycleObserver = new DefaultLifecycleObserver() {

				@Override
				public void onResume(LifecycleOwner owner) {

					if (null == recyclerView) {
						return;
					}

					Log.i(logTag, "onResume:id = " + recyclerView.getId());

					// Returns early while the direct parent or the list itself is not VISIBLE, so
					// a hidden container does not report on resume.
					ViewParent tpm = recyclerView.getParent();
					if (tpm instanceof ViewGroup && ((ViewGroup) tpm).getVisibility() != View.VISIBLE) {
						return;
					}

					if (recyclerView.getVisibility() != View.VISIBLE) {
						return;
					}

					// Clearing the last range and time makes reportExposure treat this as a first
					// report and send the whole visible range again.
					lastFirstPosition = -1;
					lastLastPosition = -1;
					lastExposeTime = 0;
					reportExposure(recyclerView,trackTag, eventName, provider);
				}


				@Override
				public void onStop(LifecycleOwner owner) {
					// Only the pending task is cancelled; ranges that were already sent stay
					// recorded.
					if (null != handler && null != exposeRunnable) {
						// 退出界面，不再发送埋点
						handler.removeCallbacks(exposeRunnable);
					}
				}

				@Override
				public void onDestroy(LifecycleOwner owner) {
					if (null != recyclerView) {
						recyclerView.removeOnScrollListener(scrollListener);
					}
					// Clearing the outer field makes later onResume calls return early.
					recyclerView = null;

					if (null != handler) {
						// Passing null drops every callback and message on this handler, not just
						// exposeRunnable.
						handler.removeCallbacksAndMessages(null);
						handler = null;
						exposeRunnable = null;
					}

					if (null != lifecycleObserver) {
						owner.getLifecycle().removeObserver(lifecycleObserver);
					}

				}

			};
		}

		// Removing before adding keeps repeated startTracking calls from registering the same
		// observer twice.
		lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
		lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
	}


	private void reportExposure(RecyclerView recyclerView, String trackTag,String eventName,
								ExposeDataProvider provider) {

		// An empty list has nothing to expose.
		if (null == recyclerView || recyclerView.getChildCount() == 0) {
			return;
		}

		if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
			throw new IllegalArgumentException("只支持LinearLayoutManager的RecyclerView!");
		}

		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

		int firstPosition;
		int lastPosition;

		// With a marker view, an edge item counts only according to where its marker sits against
		// the list's visible bounds; otherwise the edge position is dropped from the range.
		if (exposeViewId != -1) {
			if(null == visibleRect) {
				visibleRect = new Rect();
				recyclerView.getGlobalVisibleRect(visibleRect);
			}

			int firstVisiblePosition = layoutManager.H();
			int lastVisiblePosition = layoutManager.J();

			View firstView = recyclerView.getChildAt(0);
			View lastView = recyclerView.getChildAt(lastVisiblePosition - firstVisiblePosition);

			// 有exposeViewId(新插入的View)，则使用它来判断是否曝光（判断最左侧新插入的View是否有显示完全）
			View exposeFirstView = firstView.findViewById(exposeViewId);
			View exposeLastView = lastView.findViewById(exposeViewId);

			// Both edge children must contain the marker view; if either lacks it, the else branch
			// throws.
			if (null != exposeFirstView && null != exposeLastView) {
				Rect firstVisibleRect = new Rect();
				Rect lastVisibleRect = new Rect();

				if (layoutManager.K() == 0) {
					// 水平的
					// 最左侧 新插入的View是否有显示完全
					exposeFirstView.getGlobalVisibleRect(firstVisibleRect);

					// 左 完整显示
					if (firstVisibleRect.left <= visibleRect.left) {
						// Example: with the list's visible left at 0 and the first marker's left
						// at 0 or less, firstVisiblePosition 3 gives firstPosition 4; a marker
						// whose left is 5 keeps 3.
						firstPosition = firstVisiblePosition + 1;
					} else {
						firstPosition = firstVisiblePosition;
					}

					// 最右侧 新插入的View是否有显示完全
					exposeLastView.getGlobalVisibleRect(lastVisibleRect);

					// 右 完整显示
					if (lastVisibleRect.right >= visibleRect.right) {
						// Likewise, a last marker whose right edge reaches the list's right edge
						// drops the last position, so 8 becomes 7.
						lastPosition = lastVisiblePosition - 1;
					} else {
						lastPosition = lastVisiblePosition;
					}
				} else {
					// 垂直的
					exposeFirstView.getGlobalVisibleRect(firstVisibleRect);

					// 上 完整显示
					if (firstVisibleRect.top <= visibleRect.top) {
						firstPosition = firstVisiblePosition + 1;
					} else {
						firstPosition = firstVisiblePosition;
					}

					exposeLastView.getGlobalVisibleRect(lastVisibleRect);

					// 下 完整显示
					if (lastVisibleRect.bottom >= visibleRect.bottom) {
						lastPosition = lastVisiblePosition - 1;
					} else {
						lastPosition = lastVisiblePosition;
					}
				}
			} else {
				throw new IllegalArgumentException("作为是否曝光的依据 View 的 id 设置错误！！！");
			}

		} else {
			// Without a marker, the values from G() and I() are used as the range directly.
			firstPosition = layoutManager.G();
			lastPosition = layoutManager.I();
		}

		// 曝光范围不变，不用再发曝光埋点了
		if (firstPosition == lastFirstPosition && lastPosition == lastLastPosition) {
			return;
		}


		long time = System.currentTimeMillis();
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}

		// 1 秒钟内只曝光一次（曝光范围可能变了，就移除旧的曝光runnable）
		if (time - lastExposeTime < 1000 && exposeRunnable != null) {
			handler.removeCallbacks(exposeRunnable);
		}

		// The time is recorded even when nothing is posted below, so the one-second window
		// restarts on every changed range.
		lastExposeTime = time;

		int start;
		int end;
		// Only positions outside the last sent range are reported. Example: if 0..4 was last sent
		// and 2..7 is now visible, 7 > 4, so start = max(5, 2) = 5 and end = 7. Scrolling back
		// from 5..9 to 3..8 gives 8 <= 9, so start = 3 and end = min(8, 4) = 4.
		if(-1 == lastFirstPosition && -1 == lastLastPosition) {
			start = firstPosition;
			end = lastPosition;
		} else {
			if (lastPosition <= lastLastPosition) {
				// 向左滑动，增加左侧的曝光位置
				start = firstPosition;
				end = Math.min(lastPosition, lastFirstPosition - 1);
			} else {
				// 向右滑动，增加右侧的曝光位置
				start = Math.max(lastLastPosition + 1, firstPosition);
				end = lastPosition;
			}
		}

		// A negative end occurs, for example, when moving back with lastFirstPosition 0, because
		// min(..., -1) is -1; nothing is posted then.
		if (start < 0 || end < 0) {
			return;
		}

		// A range that only shrank adds nothing. For example, going from 5..9 to 6..8 gives start
		// 6 and end 4.
		if(start > end) {
			return;
		}

		// Copies are captured so the task sends the range computed now, even if the fields change
		// before it runs.
		final int exposeStart = start;
		final int exposeEnd = end;
		final int cacheFirstPos = firstPosition;
		final int cacheLastPos = lastPosition;
		exposeRunnable = () -> {
			for (int i = exposeStart; i <= exposeEnd; i++) {
				// Positions with null data are skipped; for the rest, the provider is called a
				// second time to get the value that is sent.
				if(null == provider.getExposeData(i)) {
					continue;
				}
				TrackEventUtil.trackEvent("expose_data", trackTag, eventName,
						provider.getExposeData(i));
			}

			// The range is recorded only when the task runs. Until then, reports compare against
			// the previous sent range, and a cancelled task leaves it unchanged.
			lastFirstPosition = cacheFirstPos;
			lastLastPosition = cacheLastPos;
		};

		// Runs on the main looper after one second; a newer changed range within that second
		// replaces this task.
		handler.postDelayed(exposeRunnable, 1000);
	}

	/**
	 * Maps an adapter position to the string sent with the event, or to null to skip that
	 * position.
	 */
	public interface ExposeDataProvider {
		String getExposeData(int position);
	}
}
