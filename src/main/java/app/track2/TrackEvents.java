/*
 * Builds named analytics events for pages, dialogs, resource items, payments and toasts, and sends
 * them either through TrackDispatcher.trackEventMap or through
 * TrackEventManager.INSTANCE.trackEvent. The static wrappers on TrackEvents forward to one shared
 * EventTracker. View durations are timed with pageTimes: startPageView or startDialogView records
 * a start time, and the matching report method computes whole elapsed seconds, sends the event and
 * removes the entry, so a report with no prior start sends nothing. The class can be extended, and
 * ProTrack does so to use the shared tracker.
 */
package app.track2;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.trackevent.RecyclerExposeTracker;

import app.common.LanguageUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * @title ： 代码埋点
 * @description： 统一管理
 */

public class TrackEvents {

    /**
     * The single shared instance behind every static wrapper here and behind subclasses such as
     * ProTrack.
     */
    public static final EventTracker tracker = new EventTracker();
    /**
     * Start times in milliseconds, keyed by page title or by page title joined directly to dialog
     * name; because the join has no separator, page "AB" and page "A" with dialog "B" share one
     * key.
     */
    public static final Map<String, Long> pageTimes = new LinkedHashMap<String, Long>();

    public static final void reportPageView(String pageTitle) {
        tracker.reportPageView(pageTitle);
    }

    public static final void reportDialogView(String pageTitle, String dialogName) {
        tracker.reportDialogView(pageTitle, dialogName);
    }

    public static final void reportDialogClick(String pageTitle, String dialogName, String elementName) {
        tracker.reportDialogClick(pageTitle, dialogName, elementName);
    }

    public static final void reportSourceClick(String sourceType, String sourceName, String sourceIndex, String sourceTab, String sourceMiantab, String pageTitle) {
        tracker.reportSourceClick(sourceType, sourceName, sourceIndex, sourceTab, sourceMiantab, pageTitle);
    }

    public static final void reportPayment(String purchaseContent, boolean isSuccess, String paymentPrice, String paymentType, String source) {
        tracker.reportPayment(purchaseContent, isSuccess, paymentPrice, paymentType, source);
    }


    public static final void startPageView(String pageTitle) {
        tracker.startPageView(pageTitle);
    }

    public static final void startDialogView(String pageTitle, String dialogName) {
        tracker.startDialogView(pageTitle, dialogName);
    }

    public static final void reportSourceDownload(String sourceType, String sourceName, String sourceIndex, String sourceTab, String sourceMiantab, String pageTitle) {
        tracker.reportSourceDownload(sourceType, sourceName, sourceIndex, sourceTab, sourceMiantab, pageTitle);
    }

    public static final void reportToastView(String pageTitle, String toastName) {
        tracker.reportToastView(pageTitle, toastName);
    }

    /**
     * Holds no state of its own; the timers live in the outer pageTimes, so every EventTracker
     * instance reads and writes the same start times.
     */
    public static final class EventTracker {
        public EventTracker() {
        }

        public final Map<String, Long> getPageTimes() {
            // Returns the live shared map, so a change made through it affects pending timers.
            return pageTimes;
        }

        public final void bindExposeTracker(RecyclerView recyclerView, LifecycleOwner lifecycleOwner, RecyclerExposeTracker.ItemExposeListener exposeTrackEvent) {
            // Gets the cached or new tracker for this view's id and passes -1, the lifecycle owner
            // and the listener to its bind method.
            RecyclerTrackerManager.getInstance().getTracker(recyclerView).bind(-1, lifecycleOwner, exposeTrackEvent);
        }

        /**
         * 界面访问
         *
         * @param pageTitle 界面名称
         */
        public final void reportPageView(String pageTitle) {
            Long startTime = getPageTimes().get(pageTitle);
            if (getPageTimes().containsKey(pageTitle) && startTime != null) {
                // Whole seconds, truncated: a start at 10000 ms and a report at 12900 ms give 2900
                // / 1000 = 2.
                long pageTime = (System.currentTimeMillis() - startTime.longValue()) / 1000;
                Map<String, String> params = new HashMap(2);
                params.put("page_title", pageTitle);
                params.put("view_duration", String.valueOf(pageTime));
                TrackDispatcher.trackEventMap("Universal", "app_page_view", params);
                // Removing the entry means a second report without a new startPageView sends
                // nothing.
                getPageTimes().remove(pageTitle);
            }
        }
        /**
         * 弹窗访问
         *
         * @param pageTitle 界面名称
         * @param dialogName 弹窗名称
         */
        public final void reportDialogView(String pageTitle, String dialogName) {

            try {
                // keeps the JSONException handler valid for the compiler
                if (false) {
                    throw (JSONException) null;
                }
                // Looks up the same joined key that startDialogView stored; "Home" with "Rate"
                // gives "HomeRate".
                Long startTime = getPageTimes().get(pageTitle + dialogName);
                if (!getPageTimes().containsKey(pageTitle + dialogName)||startTime==null) {
                    return;
                }
                // startTime is non-null here because of the return above, so unboxing it cannot
                // fail.
                long pageTime = (System.currentTimeMillis() - startTime) / 1000;
                // A LinkedHashMap keeps the parameters in insertion order: page_title,
                // dialog_name, view_duration.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("page_title", pageTitle);
                params.put("dialog_name", dialogName);
                params.put("view_duration", String.valueOf(pageTime));
                TrackEventManager.INSTANCE.trackEvent("Universal", "app_dialog_view", params);
                // As with pages, removing the timer means each startDialogView yields at most one
                // dialog view event.
                getPageTimes().remove(pageTitle + dialogName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 弹窗点击
         *
         * @param pageTitle 界面名称
         * @param dialogName 弹窗名称
         * @param elementName 元素名称
         */

        public final void reportDialogClick(String pageTitle, String dialogName, String elementName) {

            try {
                if (false) {
                    throw (JSONException) null;
                }
                // The names go in as given, without String.valueOf, so a null argument stays null
                // in the map.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("page_title", pageTitle);
                params.put("element_name", elementName);
                params.put("dialog_name", dialogName);
                TrackEventManager.INSTANCE.trackEvent("Universal", "app_dialog_click", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 资源点击
         *
         * @param sourceType 资源类型
         * @param sourceName 资源名称
         * @param sourceIndex 资源位置
         * @param sourceTab 资源分类
         * @param sourceMiantab 资源主分类
         * @param pageTitle 界面名称
         */

        public final void reportSourceClick(String sourceType, String sourceName, String sourceIndex, String sourceTab, String sourceMiantab, String pageTitle) {

            try {
                if (false) {
                    throw (JSONException) null;
                }
                // Each value passes through String.valueOf, so a null argument becomes the text
                // "null" instead of a null entry.
                Map<String, String> params = new HashMap<>();
                params.put("source_type", String.valueOf(sourceType));
                params.put("source_name", String.valueOf(sourceName));
                params.put("source_index", String.valueOf(sourceIndex));
                params.put("source_tab", String.valueOf(sourceTab));
                params.put("source_miantab", String.valueOf(sourceMiantab));
                params.put("page_title", String.valueOf(pageTitle));
                // Unlike the dialog and element events, resource events go through TrackDispatcher
                // and are therefore also sent to Firebase, Flurry and Sensors.
                TrackDispatcher.trackEventMap("Source", "source_click", params);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 支付事件
         *
         * @param purchaseContent 购买内容
         * @param isSuccess 是否成功
         * @param paymentPrice 支付价格
         * @param paymentType 支付类型
         * @param source 来源
         */
        public final void reportPayment(String purchaseContent, boolean isSuccess, String paymentPrice, String paymentType, String source) {
            Map<String, String> params = new HashMap<>();
            // The country is read from LanguageUtils when the event is reported, not taken from
            // the caller.
            params.put("purchase_content", String.valueOf(purchaseContent));
            params.put("purchase_country", String.valueOf(LanguageUtils.getCountry()));
            // isSuccess is sent as the text "true" or "false".
            params.put("is_success", String.valueOf(isSuccess));
            params.put("payment_price", String.valueOf(paymentPrice));
            params.put("payment_type", String.valueOf(paymentType));
            params.put("source", String.valueOf(source));
            TrackEventManager.INSTANCE.trackEvent("Payment", "payment", params);
        }


        /**
         * 界面开始
         *
         * @param pageTitle 界面名称
         */

        public final void startPageView(String pageTitle) {
            // Calling this again before a report overwrites the start time, so the duration counts
            // from the latest start.
            getPageTimes().put(pageTitle, System.currentTimeMillis());
        }
        /**
         * 弹窗开始
         *
         * @param pageTitle 界面名称
         * @param dialogName 弹窗名称
         */
        public final void startDialogView(String pageTitle, String dialogName) {
            // Uses the same separator-free key as reportDialogView; a repeated start for the same
            // page and dialog restarts the timer.
            getPageTimes().put(pageTitle + dialogName, System.currentTimeMillis());
        }

        /**
         * 资源下载事件
         *
         * @param sourceType 资源类型
         * @param sourceName 资源名称
         * @param sourceIndex 资源位置
         * @param sourceTab 资源分类
         * @param sourceMiantab 资源主分类
         * @param pageTitle 界面名称
         */

        public final void reportSourceDownload(String sourceType, String sourceName, String sourceIndex, String sourceTab, String sourceMiantab, String pageTitle) {
            try {
                if (false) {
                    throw (JSONException) null;
                }
                Map<String, String> params = new HashMap<>();
                params.put("source_type", String.valueOf(sourceType));
                params.put("source_name", String.valueOf(sourceName));
                // source_index is stored as is, unlike the other fields, so a null index stays
                // null instead of becoming "null".
                params.put("source_index", sourceIndex);
                params.put("source_tab", String.valueOf(sourceTab));
                params.put("source_miantab", String.valueOf(sourceMiantab));
                params.put("page_title", String.valueOf(pageTitle));
                TrackDispatcher.trackEventMap("Source", "source_download", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * 元素点击
         *
         * @param pageTitle 界面名称
         * @param elementName 元素名称
         */
        public final void reportElementClick(String pageTitle, String elementName) {
            try {
                if (false) {
                    throw (JSONException) null;
                }
                // Needs no prior start call and sends an event on every call, with page_title
                // placed before element_name.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("page_title", pageTitle);
                params.put("element_name", elementName);
                TrackEventManager.INSTANCE.trackEvent("Universal", "app_element_click", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 资源曝光
         *
         * @param sourceType 素材类型
         * @param sourceName  素材名称
         * @param sourceIndex 素材索引
         * @param sourceTab  素材Tab名称
         * @param sourceMiantab MainTab名称
         * @param pageTitle 界面名称
         */
        public final void reportSourceExposure(String sourceType, String sourceName, String sourceIndex, String sourceTab, String sourceMiantab, String pageTitle) {
            try {
                if (false) {
                    throw (JSONException) null;
                }
                // Uses the same six keys as reportSourceClick and differs only in the event name,
                // so exposure and click events carry matching fields.
                Map<String, String> params = new HashMap<>();
                params.put("source_type", String.valueOf(sourceType));
                params.put("source_name", String.valueOf(sourceName));
                params.put("source_index", String.valueOf(sourceIndex));
                params.put("source_tab", String.valueOf(sourceTab));
                params.put("source_miantab", String.valueOf(sourceMiantab));
                params.put("page_title", String.valueOf(pageTitle));
                TrackDispatcher.trackEventMap("Source", "source_exposure", params);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Toast 展示
         *
         * @param pageTitle 界面名称
         * @param toastName Toast 名称
         */
        public final void reportToastView(String pageTitle, String toastName) {
            try {
                if (false) {
                    throw (JSONException) null;
                }
                Map<String, String> params = new LinkedHashMap<>();
                // Both names pass through String.valueOf, so a null argument is sent as the text
                // "null".
                params.put("page_title", String.valueOf(pageTitle));
                params.put("toast_name", String.valueOf(toastName));
                TrackEventManager.INSTANCE.trackEvent("Universal", "app_toast_view", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
