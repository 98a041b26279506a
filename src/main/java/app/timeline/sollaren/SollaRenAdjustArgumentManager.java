/*
 * Turns a parameter title into display text in the device language, using a list of entries parsed
 * from JSON and a per-title cache. One shared instance is created lazily by getInstance. init
 * parses the JSON once, and getProperty then checks the cache, scans the list through
 * getPropertyByLocal, and falls back to the title itself. Cached values keep whatever language was
 * active at their first lookup until clearCache is called.
 */
package app.timeline.sollaren;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenAdjustArgumentBean;

import com.google.gson.reflect.TypeToken;
import app.log.LogManager;
import com.cydalin.mid.utils.CollectionUtils;
import app.json.JsonUtils;

import java.util.List;
import java.util.Locale;

/**
 * model参数管理类
 */
public class SollaRenAdjustArgumentManager {

    /**
     * volatile makes sure that threads which skip the lock in getInstance see a fully constructed
     * instance.
     */
    public volatile static SollaRenAdjustArgumentManager instance;

    public List<SollaRenAdjustArgumentBean> beanList;

    private static final String TAG = "SollaRenAdjustArgumentManager";

    public boolean initialized = false;

    /**
     * Keyed by title only, not by language: after the device language changes, cached text stays
     * in the old language until clearCache runs.
     */
    public ArrayMap<String, String> valueCache = new ArrayMap<>();

    public static SollaRenAdjustArgumentManager getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from building two instances.
        if (instance == null) {
            synchronized (SollaRenAdjustArgumentManager.class) {
                if (instance == null) {
                    instance = new SollaRenAdjustArgumentManager();
                }
            }
        }
        return instance;
    }

    /**
     * 参数init
     */
    public void init(String json) {
        // Only the first successful call counts. A later call with different JSON is ignored,
        // because nothing resets this flag.
        if (initialized) {
            LogManager.debug(TAG, "init(), had init so return");
            return;
        }
        // Null or empty JSON leaves initialized false, so a later init call can still load the
        // list.
        if (TextUtils.isEmpty(json)) {
            LogManager.error(TAG, "init(), json is null");
            return;
        }
        beanList = JsonUtils.fromJson(json, new TypeToken<List<SollaRenAdjustArgumentBean>>(){}.getType());
        initialized = true;
    }

    /**
     * 判断是否初始化
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 根据参数获取对应的文本
     * @param title 参数标题
     */
    public String getProperty(String title) {

        // Before init, the title is returned without being cached, so the same title gets a real
        // lookup once the list is loaded.
        if (CollectionUtils.isEmpty(beanList)) {
            LogManager.info(TAG, "getProperty(), mBeanList is null, return self");
            return title;
        }

        if (valueCache.get(title) != null) {
            LogManager.info(TAG, "getProperty(), cache value is : " + valueCache.get(title));
            return valueCache.get(title);
        }

        String value = getPropertyByLocal(title);
        // A missing or empty translation falls back to the title. That fallback is cached too, so
        // repeated misses do not rescan the list.
        if (TextUtils.isEmpty(value)) {
            LogManager.info(TAG, "getProperty(), getPropertyByLocal is null, return self");
            value = title;
        }

        valueCache.put(title, value);
        LogManager.info(TAG, "getProperty(), value is : " + value);

        return value;
    }

    /**
     * Relies on beanList being set, as getProperty checks first. It finds the first entry whose
     * title matches ignoring case and returns null when none match.
     */
    public final String getPropertyByLocal(String title) {
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        String value = null;
        // Example: on a de_DE locale this yields "de", so the German text is chosen.
        String languageType = Locale.getDefault().getLanguage();  //语言
        for (SollaRenAdjustArgumentBean bean : beanList) {
            if (title.equalsIgnoreCase(bean.title)) {
                switch (languageType) {  //按语言选择对应文本
                    case "es":
                        value = bean.getES();
                        break;
                    case "de":
                        value = bean.getDE(); //德语
                        break;
                    case "pt":
                        value = bean.getPT(); //葡萄牙语
                        break;
                    case "fr":
                        value = bean.getFR(); //法语
                        break;
                    case "ko":
                        value = bean.getKO(); //韩语
                        break;
                    case "it":
                        value = bean.getIT(); //意大利
                        break;
                    case "ar":
                        value = bean.getAR(); //阿拉伯
                        break;
                    case "ja":
                        value = bean.getJA(); //日文
                        break;
                    case "en": //英文
                    // Every language not listed here, such as "zh", gets the English text.
                    default:
                        value = bean.getEN();
                        break;
                }
                // Stops at the first matching entry, so later duplicates of a title are never
                // read.
                break;
            }
        }

        return value;
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        valueCache.clear();
    }

}
