/*
 * Reads numeric Firebase Remote Config values for promotion and bonus features. Some getters query
 * Remote Config on every call. The save methods copy a value into PrefsStore, and the matching
 * getters read that copy, so they return 0 until a save has run. Remote Config itself returns 0
 * for a key it lacks.
 */
package app.config;

import app.log.LogManager;
import app.common.PrefsStore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class UserBonusConfig {

    public static final String TAG = "a";

    public static long getPromotionPopConfig() {
        return FirebaseRemoteConfig.getInstance().getLong("promotion_pop_config");
    }

    public static void saveCreateOneUserBonus() {
        long createOneUserBonus = FirebaseRemoteConfig.getInstance().getLong("create_one_user_bonus");
        LogManager.debug(TAG, "create_one_user_bonus:" + createOneUserBonus);
        PrefsStore.putLong("create_one_user_bonus", createOneUserBonus);
    }

    public static long getShowRetentionPop() {
        long showRetentionPopTime = FirebaseRemoteConfig.getInstance().getLong("show_retention_pop");
        LogManager.debug(TAG, "show_retention_pop:" + showRetentionPopTime);
        return showRetentionPopTime;
    }

    public static long getCreateOneUserBonus() {
        return PrefsStore.getLong("create_one_user_bonus", 0);
    }

    /**
     * Reads a PrefsStore key no method here writes; it returns the default 0 unless that key has
     * been stored.
     */
    public static long getLoginSubscribeTest() {
        return PrefsStore.getLong("login_subscribe_test", 0);
    }

    public static void saveSollaRenApplyAll() {
        long sollaRenApplyAll = FirebaseRemoteConfig.getInstance().getLong("template_effect_apply_all");
        LogManager.debug(TAG, "saveSollaRenApplyAllTest(), template_effect_apply_all:" + sollaRenApplyAll);
        PrefsStore.putLong("template_effect_apply_all", sollaRenApplyAll);
    }

    /**
     * Any stored value above zero counts as enabled, e.g. 1 gives true, while 0 or a negative
     * value gives false.
     */
    public static boolean isSollaRenApplyAll() {
        long sollaRenApplyAll = PrefsStore.getLong("template_effect_apply_all", 0);
        boolean result = sollaRenApplyAll > 0;
        LogManager.debug(TAG, "sollaRenApplyAll(), value :" + sollaRenApplyAll + ", result: " + result);
        return result;
    }
}
