package app.promotion.pop;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydalin.user.market.poster.promotion.bean.PromotionConfig;
import com.cydalin.user.market.poster.promotion.bean.PromotionLocalRecord;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.common.PrefsStore;
import app.log.LogManager;
import app.net.api.EvribexClient;
import app.user.api.ResultCallback;
import purchase.google.VipManager;

/**
 * The promotion pop: keeps the promotion configs that carry a pop, and on a page that asks for it
 * (1 home, 2 subscribe) opens the first one meant for that page that its frequency rules allow:
 * at most pop_times shows (0: no limit), at least pop_frequency hours apart. A Pro user gets none.
 */
public class PromotionPopManager {

    private static final PromotionPopManager INSTANCE = new PromotionPopManager();

    public static PromotionPopManager getInstance() {
        return INSTANCE;
    }

    private final Gson gson = new Gson();
    private List<PromotionConfig> popConfigs = new ArrayList<>();

    private PromotionPopManager() {
    }

    /** Takes the promotion configs; those with a pop are kept, in their order. */
    public void setPopConfigs(List<PromotionConfig> configs) {
        List<PromotionConfig> pops = new ArrayList<>();
        if (configs != null) {
            for (PromotionConfig config : configs) {
                if (config != null && config.getPop_config() != null) {
                    pops.add(config);
                }
            }
        }
        Collections.sort(pops, Comparator.comparingInt(PromotionConfig::getOrder));
        popConfigs = pops;
    }

    /** Fetches the promotion configs from the content server; the pops among them are kept. */
    public void loadPopConfig() {
        EvribexClient.getInstance().fetchBannerConfig(new ResultCallback<ArrayList<PromotionConfig>>() {
            @Override
            public void onSuccess(ArrayList<PromotionConfig> configs) {
                setPopConfigs(configs);
            }

            @Override
            public void onError(int code, String message) {
                LogManager.debug("PromotionPopManager", "no promotion config: " + code + " " + message);
            }
        });
    }

    public void tryShowPop(Activity activity, int page) {
        if (activity == null || activity.isFinishing() || VipManager.getInstance().refreshVip()) {
            return;
        }
        long now = System.currentTimeMillis();
        for (PromotionConfig config : popConfigs) {
            if (config.getShow_pages() != null && !config.getShow_pages().contains(page)) {
                continue;
            }
            if (!isDue(config, now)) {
                continue;
            }
            ARouter.getInstance().build("/module_promotion/promotion")
                    .withSerializable("tag_pop_config", config)
                    .withString("promotion_dialog_from_page", activity.getClass().getName())
                    .navigation(activity);
            return;
        }
    }

    /** Counts one show of the config's pop, at the given time. */
    public void recordClick(PromotionConfig config, long timeMillis) {
        if (config == null) {
            return;
        }
        PromotionLocalRecord record = loadRecord(config);
        record.setClickCount(record.getClickCount() + 1);
        record.setLastClickTimeStamp(timeMillis);
        PrefsStore.putString(recordKey(config), gson.toJson(record));
    }

    private boolean isDue(PromotionConfig config, long now) {
        PromotionConfig.PopConfigBean pop = config.getPop_config();
        PromotionLocalRecord record = loadRecord(config);
        if (pop.getPop_times() > 0 && record.getClickCount() >= pop.getPop_times()) {
            return false;
        }
        return record.getClickCount() == 0
                || now - record.getLastClickTimeStamp() >= pop.getPop_frequency() * 3600_000L;
    }

    private PromotionLocalRecord loadRecord(PromotionConfig config) {
        String tag = config.getId() + "_" + config.getLast_modified();
        String json = PrefsStore.getString(recordKey(config), "");
        if (!TextUtils.isEmpty(json)) {
            PromotionLocalRecord record = gson.fromJson(json, PromotionLocalRecord.class);
            // an edited promotion counts afresh
            if (tag.equals(record.getPromotionTag())) {
                return record;
            }
        }
        return new PromotionLocalRecord(0, 0L, tag);
    }

    private static String recordKey(PromotionConfig config) {
        return "promotion_pop_record_" + config.getId();
    }
}
