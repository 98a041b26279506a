/*
 * Decides whether the user is a VIP by combining an in-memory flag, expiry times in preferences
 * and the Google subscription flag written by BillingManager. Records from BillingManager history
 * and new purchases flow into updateVipFromRecords. That method skips work when refreshVip already
 * reports VIP; otherwise it sends a permanent purchase or the subscription records to
 * GooglePurchaseManager for verification. The isVip field is shared by refreshVip, setVip and the
 * expiry checks, and those checks return early once it is true.
 */
package purchase.google;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.DurationFormatter;
import app.common.PrefsStore;
import app.log.LogManager;
import app.user.UserManager;
import app.promotion.pop.PromotionPopManager;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.user.iab.bean.PurchaseRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipManager {

    private static String TAG = "h";

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final VipManager INSTANCE = new VipManager();

        private static VipManager get() {
            return INSTANCE;
        }
    }

    public static VipManager getInstance() {
        return SingletonHolder.get();
    }

    private VipManager() { }

    private boolean isVip = false;

    /**
     * payMode is 0 for history records and 1 for a new purchase from onPurchasesUpdated.
     */
    public void updateVipFromRecords(int payMode, List<PurchaseRecord> purchaseRecordList) {
        if(CollectionUtils.isEmpty(purchaseRecordList)) {
            return;
        }

        // 已经是会员就不主动更新会员了
        if(refreshVip()) {
            return;
        }

        List<PurchaseRecord> list = new ArrayList<>();
        for(PurchaseRecord record : purchaseRecordList) {
            String sku = record.getSku();
            // A permanent sku wins and returns at once: subscription records collected before it,
            // and any after it, are not verified. The -1 expiry is stored before verification
            // runs.
            if(sku.contains("pro_permanently")) {
                LogManager.debug(TAG, "历史订单已购买永久会员");

                // 记录过期时间是 -1 表示一辈子都是会员
                PrefsStore.putLong("pro_vip_expire_time", -1L);

                if(payMode == 1) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("order_new_product_type", "permanently");
                    hashMap.put("order_new_expire_time", "-1");
                    hashMap.put("order_new_product_name", record.getSku());
                }

                List<PurchaseRecord> permanentList = new ArrayList<>();
                permanentList.add(record);
                GooglePurchaseManager.getInstance().verifyProductPurchases(permanentList, payMode, () -> {
                    LogManager.debug(TAG, "update inApp vip status success");
                });
                return;
            } else if(sku.contains("pro") && !sku.contains("pro_permanently")) {
                list.add(new PurchaseRecord(record.getSku(), record.getPurchaseToken(), record.getOriginalJson(), record.getSignature(), record.getPurchaseTime()));
            }
        }

        GooglePurchaseManager.getInstance().verifySubscriptions(list, payMode, () -> {
            LogManager.debug(TAG, "update sub vip status success");
        });
    }

    // 请求historyList时使用的完成回调
    public void updateVipFromHistory(List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
        List<PurchaseRecord> purchaseRecordList = PurchaseRecord.valueOfHistory(purchaseHistoryRecordList);
        updateVipFromRecords(0, purchaseRecordList);
    }

    public void updateVipFromPurchases(List<Purchase> purchaseList) {
        List<PurchaseRecord> purchaseRecordList = PurchaseRecord.valueOfPurchase(purchaseList);

        updateVipFromRecords(1, purchaseRecordList);
    }

    /**
     * Reloads the promotion pop configuration; BillingManager calls this when its Google status
     * check finishes or fails.
     */
    public void markGoogleVipUpdated(boolean enable) {
        String message = "setHasUpdateGoogleVipStatus: " + enable;
        PromotionPopManager.getInstance().loadPopConfig();
    }

    /**
     * Login is required first, even when isVip is already true. Otherwise, an expiry of -1 means
     * permanent, and the default 0 is always in the past.
     */
    private boolean hasUserVip() {
        long expireTime = PrefsStore.getLong("user_id_vip_expire_time", 0L);
        boolean logedin = UserManager.getInstance().isLoggedIn();
        if(!logedin) {
            LogManager.debug(TAG, "userId isVip 未登录");
            return false;
        }

        if(isVip) {
            return true;
        }

        // -1 表示永久会员
        if(expireTime == -1) {
            LogManager.debug(TAG, "userId isVip 永久会员");
            return true;
        } else {
            // 比较过期时间
            if (expireTime > System.currentTimeMillis()) {
                return true;
            }
        }

        LogManager.debug(TAG, "userId isVip 非会员或者已到期");

        return false;
    }

    private boolean hasGoogleVipCache() {
        return PrefsStore.getBoolean("vip_status_google_cache", false);
    }

    /**
     * 根据本地缓存的过期时间判断是否为会员
     */
    private boolean checkLocalVipExpiry() {
        // 如果内存里已经是会员了 就不再走本地的数据源了
      if(isVip) {
        return true;
      }

      long expireTime = PrefsStore.getLong("pro_vip_expire_time", 0L);

      // -1 表示永久会员
      if(expireTime == -1) {
        LogManager.debug(TAG, "google isVip 永久会员");
        return true;
      } else {
          // 比较过期时间
          if (expireTime > System.currentTimeMillis()) {
              return true;
          }
      }

      LogManager.debug(TAG, "google isVip 非会员或者已到期");
      return false;
    }

    /**
     * The event is posted only for true, and before the field changes; setting false updates the
     * field silently.
     */
    public void setVip(boolean vip) {
        if(vip) {
            LiveEventBus.get("vip_status_changed").post(true);
        }

      isVip = vip;
    }

    public boolean isVip() {
        return isVip;
    }

    /** The older screens ask the same question as "pro" or "subscribed". */
    public boolean isPro() {
        return isVip();
    }

    public boolean isSubscribed() {
        return isVip();
    }

    public String getProSkuName() {
        return PrefsStore.getString("pro_vip_sku_name", "");
    }

    public boolean hasRemoveLogoPurchase() {
        // Goes through getPurchaseRecords, so it may check stored subscription history when the
        // in-memory records are empty.
        List<PurchaseRecord> recordList = BillingManager.getInstance().getPurchaseRecords();
        if(recordList == null) {
            return false;
        }

        for(PurchaseRecord record : recordList) {
            if("remove_logo_roll".equals(record.sku)) {
                return true;
            }
        }

        return false;
    }

    public boolean has3DayFreePurchase() {
        List<PurchaseRecord> recordList = BillingManager.getInstance().getPurchaseRecords();
        if(recordList == null) {
            return false;
        }

        for(PurchaseRecord record : recordList) {
            // Records with an empty sku are skipped before the substring check.
            if(DurationFormatter.isEmpty((CharSequence) record.sku)) {
                continue;
            }

            if(record.sku.contains("3dayfree")) {
                return true;
            }
        }

        return false;
    }

    // 本地缓存的奖励次数大于0
    public boolean hasBonusNum() {
        return PrefsStore.getInt("user_has_bonus_num", 0) > 0;
    }

    /**
     * Evaluates all three sources. Because checkLocalVipExpiry returns true whenever isVip is set,
     * a true result stays true on later calls until setVip(false) clears it.
     */
    public boolean refreshVip() {
        boolean localVip = checkLocalVipExpiry();

        boolean userVip = hasUserVip();

        boolean googleVipCache = hasGoogleVipCache();

        isVip = localVip || userVip || googleVipCache;
        return isVip;
    }
}
