/*
 * Wraps one Google Play BillingClient for the app: it connects, loads purchase history, launches
 * purchases and routes their results to VIP status, user sync and registered listeners. After a
 * successful connection, the in-app history query runs first, and its callback starts the
 * subscription history query. That second callback finally tells VipManager that the Google status
 * is updated. Current subscriptions are also read synchronously to cache a VIP flag. The connected
 * flag gates consume, acknowledge and launch through isReady, which restarts the connection and
 * refuses the call while disconnected. Records from history and new purchases are kept in memory,
 * and subscription history is also stored as JSON in preferences as a fallback.
 */
package purchase.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import app.base.AppDelegate;
import app.common.PrefsStore;
import app.log.LogManager;
import app.user.UserManager;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydalin.user.iab.bean.PurchaseRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
  private static final String TAG = "g";

  private static BillingManager instance;

  /**
   * Creates the singleton lazily under a class lock. Null is checked both outside and inside the
   * lock, so calls after the first skip synchronization.
   */
  public static BillingManager getInstance() {
    if (instance == null) {
      synchronized (BillingManager.class) {
        if (instance == null) {
          instance = new BillingManager();
        }
      }
    }

    return instance;
  }

  private BillingClient billingClient;
  /**
   * Set true only by an OK setup callback and false on disconnect. It is written on billing
   * callbacks and read by isReady from caller threads, which is why it is volatile.
   */
  private volatile boolean connected = false;
  /**
   * Details of the product last accepted by launchBillingFlow. processPurchases reads its type and
   * price, and does nothing while this is null.
   */
  private SkuDetails productDetail;

  /**
   * Created on the first addPurchaseListener call, so it stays null until something registers.
   */
  private List<PurchaseListener> listeners;
  /**
   * Records gathered from both history queries and from new purchases. While it is null or empty,
   * getPurchaseRecords falls back to the subscription history stored in preferences.
   */
  private List<PurchaseRecord> purchaseRecords;
  /**
   * Pay mode of the latest launchBillingFlow call, handed to listeners on success. The
   * two-argument overload sets it to 0.
   */
  private int billingMode;

  private BillingManager() {
    // Builds the client eagerly with the application context and this object as the purchase
    // listener. The library requires pending purchases to be enabled before build.
    BillingClient.Builder builder = BillingClient.newBuilder(AppDelegate.getInstance().getAppContext());
    builder.enablePendingPurchases();
    // 添加监听
    builder.setListener(this);

    billingClient = builder.build();
  }

  /**
   * Starts an asynchronous connection whose result arrives in the state listener below. Without a
   * client it still marks the Google VIP status as updated and returns.
   */
  private void startConnection() {
    if(billingClient == null) {
      LogManager.debug(TAG, "Please call init(); first!");
      VipManager.getInstance().markGoogleVipUpdated(true);
      return;
    }

    billingClient.startConnection(
        new BillingClientStateListener() {
          @Override
          public void onBillingSetupFinished(BillingResult billingResponse) {
            // Only an OK setup marks the client connected and starts the in-app, then
            // subscription, history chain. queryPurchases(SUBS) runs synchronously right after and
            // refreshes the cached subscription flag.
            if (billingResponse.getResponseCode() == BillingResponseCode.OK) {
              LogManager.debug(TAG, "Billing service connected.");
              connected = true;

              // 查询历史订单（先一次性商品，再订阅商品）
              queryInAppHistory();
              // 缓存订阅商品的会员状态
              queryPurchases(BillingClient.SkuType.SUBS);
            } else {
              // Try to restart the connection on the next request to
              // Google Play by calling the startConnection() method.
              VipManager.getInstance().markGoogleVipUpdated(true);
              // A failed setup still marks the Google VIP status as updated, so that signal is
              // sent even when no history was loaded.
              LogManager.debug(
                  TAG, "Billing service connection failure code=" + billingResponse.getResponseCode());
            }
          }

          @Override
          public void onBillingServiceDisconnected() {
            // Clears the flag and reconnects at once. There is no delay, so each disconnect
            // triggers another connection attempt.
            connected = false;
            LogManager.debug(TAG, "Billing service disconnected.");
            reconnectIfNeeded();
          }
        });
  }

  // 初始化并连接 billing 服务，连接成功后会查询历史订单。
  public void init(Context context) {
    // Builds a client only when none exists, but calls startConnection on every call, even when
    // already connected.
    if(billingClient == null) {
      BillingClient.Builder builder = BillingClient.newBuilder(context);
      builder.enablePendingPurchases();
      // 添加监听
      builder.setListener(this);

      billingClient = builder.build();
    }

    startConnection();
  }

  // ---------------------------------- 与launchBillingFlow函数 配套的回调 ----------------------------------------------------------------------
  // 当用户完成付款回退后 回调
  @Override
  public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                 @Nullable List<Purchase> list) {
    LogManager.debug(TAG, "onPurchasesUpdated billingResult=" + billingResult.getResponseCode() + "  List<Purchase>=" + list);
    // Success needs both an OK code and a non-null list. An OK code with a null list falls through
    // to the error branch and notifies onError.
    if(billingResult.getResponseCode() == BillingResponseCode.OK && list != null) {
      onPurchasesReceived(list);

      // Order on success: VIP update (pay mode 1), user sync, memory cache, listeners, then
      // processPurchases.
      VipManager.getInstance().updateVipFromPurchases(list);

      // Converted once and reused for both the user sync and the in-memory cache.
      List<PurchaseRecord> recordList = PurchaseRecord.valueOfPurchase(list);
      // 1. 将新购买的信息同步给用户管理
      UserManager.getInstance().syncPurchases(recordList);

      // 2. 将新购买的信息 缓存到内存中
      addPurchaseRecords(recordList);

      // Listeners get the raw Purchase list plus the billingMode stored by the latest
      // launchBillingFlow call.
      if(!CollectionUtils.isEmpty(listeners)) {
        for (PurchaseListener listener : listeners) {

          // 通知每个监听者购买成功
          listener.onPurchased(list, billingMode);
        }
      }

      processPurchases(list);
    } else if(billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
      if(!CollectionUtils.isEmpty(listeners)) {
        for (PurchaseListener listener : listeners) {

          // 通知每个监听者购买取消
          listener.onCancelled();
        }
      }
    } else {
      if(!CollectionUtils.isEmpty(listeners)) {
        for (PurchaseListener listener : listeners) {

          // 通知每个监听者购买失败
          listener.onError();
        }
      }

      HashMap<String, String> hashMap = new HashMap<>();
      hashMap.put("payment_result", "fail");
      hashMap.put("failure_msg", errorCodeToString(billingResult.getResponseCode()));
    }
  }

  /**
   * Maps a response code to a lowercase label. Codes without a case, OK among them, come back as
   * their decimal string from String.valueOf.
   */
  private String errorCodeToString(@BillingResponseCode int errCode) {
    String errReason = String.valueOf(errCode);
    switch (errCode) {
      case BillingResponseCode.SERVICE_TIMEOUT:
        errReason = "service_timeout";
        break;

      case BillingResponseCode.FEATURE_NOT_SUPPORTED:
        errReason = "feature_not_supported";
        break;

      case BillingResponseCode.SERVICE_DISCONNECTED:
        errReason = "service_disconnected";
        break;

      case BillingResponseCode.USER_CANCELED:
        errReason = "payment_cancel";
        break;

      case BillingResponseCode.SERVICE_UNAVAILABLE:
        errReason = "service_unavailable";
        break;

      case BillingResponseCode.BILLING_UNAVAILABLE:
        errReason = "billing_unavailable";
        break;

      case BillingResponseCode.ITEM_UNAVAILABLE:
        errReason = "item_unavailable";
        break;

      case BillingResponseCode.DEVELOPER_ERROR:
        errReason = "developer_error";
        break;

      case BillingResponseCode.ERROR:
        errReason = "error";
        break;

      case BillingResponseCode.ITEM_ALREADY_OWNED:
        errReason = "item_already_owned";
        break;

      case BillingResponseCode.ITEM_NOT_OWNED:
        errReason = "item_not_owned";
        break;

      default:
        break;
    }
    return errReason;
  }

  // ---------------------------------- 与onPurchasesUpdated函数 配套的设置回调 ----------------------------------------------------------------------
  private void onPurchasesReceived(List<Purchase> purchases) {
    if(CollectionUtils.isEmpty(purchases)) {
      return;
    }
  }

  // ---------------------------------- 与onPurchasesUpdated函数 配套的3：处理收据的回调----------------------------------------------------------------------
  // 处理收据
  private void processPurchases(List<Purchase> list) {
    // Returns early when the list is empty or when no product went through launchBillingFlow in
    // this process.
    if (CollectionUtils.isEmpty(list)) {
      return;
    }

    if(productDetail == null) {
      return;
    }

    String productType = productDetail.getType();
    // Converts micros to units, e.g. 4990000 micros gives 4.99f, and String.valueOf turns that
    // into "4.99".
    String price = String.valueOf(productDetail.getPriceAmountMicros() / 1E06F);
    productDetail.getPriceCurrencyCode();

    for (Purchase purchase : list) {
      // Skus containing "3dayfree" are skipped. Every other purchase is judged by the single type
      // of the cached productDetail, not by its own data.
      if(purchase.getSku().contains("3dayfree")) {
        continue;
      }

      if (BillingClient.SkuType.INAPP.equals(productType)) {
        // 一次性商品：此处不做消耗处理
      } else {
        // 订阅商品：此处不做确认处理
      }
    }
  }

  /**
   * 消耗购买，适用于可以多次购买的一次性商品。
   * @param purchase  收据
   * @param consumeListener 结果监听回调
   */
  public void consumePurchase(Purchase purchase, ConsumeResponseListener consumeListener) {
    // Returns without calling the listener when not ready (which also starts a reconnect), when
    // the state is not PURCHASED (e.g. pending) or when the purchase is already acknowledged.
    if(!isReady()) {
      return;
    }

    if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
      return;
    }

    if(purchase.isAcknowledged()) {
      return;
    }

    ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
    consumeParams.setPurchaseToken(purchase.getPurchaseToken());
    ConsumeParams params = consumeParams.build();
    billingClient.consumeAsync(params, consumeListener);
  }

  // 断线后重新初始化或重新连接
  private void reconnectIfNeeded() {
    if(billingClient == null) {
      init(AppDelegate.getInstance().getAppContext());
    } else {
      startConnection();
    }
  }

  /**
   * 确认购买（非消耗商品）。
   * @param purchase 收据
   * @param acknowledgeListener 结果监听回调
   */
  public void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener acknowledgeListener) {
    // Same guards as consumePurchase: not ready, not PURCHASED, or already acknowledged each
    // return silently without calling the listener.
    if(!isReady()) {
      return;
    }

    if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
      return;
    }

    if(purchase.isAcknowledged()) {
      return;
    }

    AcknowledgePurchaseParams.Builder acknowledgeParams = AcknowledgePurchaseParams.newBuilder();
    acknowledgeParams.setPurchaseToken(purchase.getPurchaseToken());
    AcknowledgePurchaseParams params = acknowledgeParams.build();
    billingClient.acknowledgePurchase(params, acknowledgeListener);
  }

  /**
   * Does not check isReady and goes straight to the client; results arrive only through the given
   * listener.
   */
  public void querySkuDetails(@BillingClient.SkuType String skuType, List<String> skuList, SkuDetailsResponseListener listener) {
    SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
    skuParams.setType(skuType);
    skuParams.setSkusList(skuList);
    SkuDetailsParams params = skuParams.build();
    billingClient.querySkuDetailsAsync(params, listener);
  }

  public void queryInAppSkuDetails(List<String> skuList, SkuDetailsResponseListener listener) {
    querySkuDetails(BillingClient.SkuType.INAPP, skuList, listener);
  }

  public void querySubsSkuDetails(List<String> skuList, SkuDetailsResponseListener listener) {
    querySkuDetails(BillingClient.SkuType.SUBS, skuList, listener);
  }

  /**
   * Launch the billing flow.
   *
   * <p>This type of update launches the billing flow on UI (Activity) and receives the result on
   * onPurchasesUpdated()
   */
  public BillingResult launchBillingFlow(SkuDetails productDetail, Activity activity) {
    return launchBillingFlow(productDetail, activity, 0);
  }

  public BillingResult launchBillingFlow(SkuDetails productDetail, Activity activity, int payMode) {
    // 在每一次发起交易时 覆盖
    this.billingMode = payMode;

    // Returns null rather than a BillingResult when not ready or when arguments are missing, so
    // callers must null-check.
    if(!isReady()) {
      LogManager.debug(TAG, "launchBillingFlow() error . Please call init(); first!");
      return null;
    }

    if (null == productDetail || activity == null) {
      LogManager.debug(TAG, "launchBillingFlow() error . params can not be null!");
      return null;
    }
    // 缓存商品信息，处理收据时用于区分一次性商品和订阅商品
    this.productDetail = productDetail;

    BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();

    flowParamsBuilder.setSkuDetails(productDetail);


    BillingFlowParams flowParams = flowParamsBuilder.build();

    // Only the launch result comes back here; the purchase outcome arrives later in
    // onPurchasesUpdated.
    return billingClient.launchBillingFlow(activity, flowParams);
  }

  /**
   * Has a side effect: when not connected it calls init, which starts a connection, yet it still
   * returns false for this call, so the caller must retry later.
   */
  private boolean isReady() {
    if(billingClient == null || !connected) {
      init(AppDelegate.getInstance().getAppContext());

      return false;
    }

    return true;
  }

  // ---------------------------------- queryPurchases查询商品 回调----------------------------------------------------------------------
  /**
   * 查询当前已购买的订单。 查询订阅商品时会缓存会员状态。
   */
  public List<Purchase> queryPurchases(
      @BillingClient.SkuType String skuTypes) {
    // Synchronous. Returns null when the client is missing or the code is not OK, and only the
    // SUBS type updates the cached VIP flag.
    if (billingClient == null) {
      LogManager.debug(TAG, "acknowledgePurchase(); error . Please call init(); first!");

      init(AppDelegate.getInstance().getAppContext());

      return null;
    }

    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuTypes);
    if(purchasesResult.getResponseCode() == BillingResponseCode.OK) {
      List<Purchase> purchaseList = purchasesResult.getPurchasesList();
      if(skuTypes.equals(BillingClient.SkuType.SUBS)) {
        // 仅缓存订阅商品的会员状态
        cacheSubscriptionStatus(purchaseList);
      }

      return purchaseList;
    }

    return null;
  }

  // ---------------------------------- queryPurchaseHistoryAsync查询商品 回调----------------------------------------------------------------------
  /**
   * 封装了 查询历史订单这接口
   * @param skuType 查询订阅还是一次性商品的历史订单。
   * @param listener 结果监听回调
   */
  public void queryPurchaseHistoryAsync(@BillingClient.SkuType String skuType, PurchaseHistoryResponseListener listener) {
    // No readiness check; the call goes straight to the client.
    billingClient.queryPurchaseHistoryAsync(skuType, listener);
  }

  /**
   * 查询一次性商品的历史订单，完成后再查询订阅商品的历史订单
   */
  private void queryInAppHistory() {
    PurchaseHistoryResponseListener inAppHistoryResponseListener = new PurchaseHistoryResponseListener() {
      @Override
      public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
          if (!CollectionUtils.isEmpty(list)) {
            purchaseRecords.addAll(PurchaseRecord.valueOfHistory(list));

            for (PurchaseHistoryRecord record:list) {
              LogManager.debug(TAG, "inApp一次性商品" + record.toString());
            }
          }

          // Called on any OK response, including an empty list; VipManager returns early for empty
          // record lists.
          VipManager.getInstance().updateVipFromHistory(list);
        } else {
          LogManager.debug(TAG, "queryPurchaseHistoryAsync--InApp " + " return fail;  code=" + billingResult.getResponseCode());
        }

        // The subscription query starts whether the in-app query succeeded or failed, so the chain
        // always reaches its final update signal.
        querySubsHistory();
      }
    };

    // 先查询一次性商品 历史订单
    getInstance().queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, inAppHistoryResponseListener);

    // The field is replaced after the in-app query has been started. Both history callbacks append
    // to whichever list the field holds when they run.
    purchaseRecords = new ArrayList<>();
  }

  // 缓存订阅订单的状态，存在已确认的订阅订单就认为购买了会员
  private void cacheSubscriptionStatus(List<Purchase> purchaseList) {
    // Resets the flag to false first, so a subscription that is no longer returned clears an
    // earlier true. Any acknowledged purchase sets it back to true and sets in-memory VIP;
    // unacknowledged ones are only logged.
    PrefsStore.putBoolean("vip_status_google_cache", false);
    if(CollectionUtils.isEmpty(purchaseList)) {
      return;
    }

    for(Purchase record : purchaseList) {
      String skuId = record.getSku();
      boolean acknowledged = record.isAcknowledged();
      if(acknowledged) {
        PrefsStore.putBoolean("vip_status_google_cache", true);
        VipManager.getInstance().setVip(true);
      }

      LogManager.debug(TAG, "google缓存本地已购买订阅会员：sku:" + skuId +" isAcknowledged:" + acknowledged);
    }
  }

  // ---------------------------------- queryPurchaseHistoryAsync查询Subscription 商品 回调----------------------------------------------------------------------
  // 查询订阅商品的历史订单
  public void querySubsHistory() {
    PurchaseHistoryResponseListener subsHistoryResponseListener = new PurchaseHistoryResponseListener() {
      @Override
      public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
          if (!CollectionUtils.isEmpty(list)) {
            purchaseRecords.addAll(PurchaseRecord.valueOfHistory(list));

            for (PurchaseHistoryRecord record:list) {
              LogManager.debug(TAG, "Subs订阅商品：" + record.toString());
            }
          }

          // Persisted only for an OK response with a non-empty list, so an empty result leaves the
          // previously stored JSON in place.
          cacheSubsHistory(list);

          VipManager.getInstance().updateVipFromHistory(list);
        } else {
          LogManager.debug(TAG, "queryPurchaseHistoryAsync--Subs " + " return fail;  code=" + billingResult.getResponseCode());
        }

        // Runs at the end of the chain on both success and failure.
        VipManager.getInstance().markGoogleVipUpdated(true);
      }
    };

    getInstance().queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, subsHistoryResponseListener);
  }

  /**
   * 将google订阅的历史订单缓存起来
   */
  private void cacheSubsHistory(List<PurchaseHistoryRecord> list) {
    if (CollectionUtils.isEmpty(list)) {
      return;
    }

    List<PurchaseRecord> recordList = PurchaseRecord.valueOfHistory(list);
    String purchaseString = new Gson().toJson(recordList);
    // Overwrites the previous JSON instead of merging with it.
    PrefsStore.putString("subs_history_records", purchaseString);
  }

  /**
   * 从谷歌订阅缓存中获取会员购买信息
   */
  public List<PurchaseRecord> loadSubsHistory() {
    // Returns a fresh empty list, not null, when nothing is stored or the stored JSON parses to an
    // empty or null list.
    List<PurchaseRecord> recordList = new ArrayList<>();

    String json = PrefsStore.getString("subs_history_records", "");
    if(!TextUtils.isEmpty(json)) {
      List<PurchaseRecord> cachedList = new Gson().fromJson(json, new TypeToken<List<PurchaseRecord>>() {
      }.getType());
      if(!CollectionUtils.isEmpty(cachedList)) {
        return cachedList;
      }
    }

    return recordList;
  }

  public List<PurchaseRecord> getPurchaseRecords() {
    // Returns the live in-memory list itself rather than a copy. It falls back to stored
    // subscription history only while that list is null or empty.
    if(CollectionUtils.isEmpty(purchaseRecords)) {
      return loadSubsHistory();
    }

    return purchaseRecords;
  }

  /**
   * No de-duplication is done, so a purchase delivered twice is appended twice.
   */
  private void addPurchaseRecords(List<PurchaseRecord> records) {
    if(CollectionUtils.isEmpty(records)) {
      return;
    }

    if(purchaseRecords == null) {
      purchaseRecords = new ArrayList<>();
    }

    purchaseRecords.addAll(records);
  }


  /**
   * Duplicates are allowed, and a listener added twice is notified twice per update.
   */
  public void addPurchaseListener(PurchaseListener purchaseListener) {
    if(listeners == null) {
      listeners = new ArrayList<>();
    }

    listeners.add(purchaseListener);
  }

  public void removePurchaseListener(PurchaseListener purchaseListener) {
    if(listeners == null) {
      return;
    }

    listeners.remove(purchaseListener);
  }

  /**
   * Callbacks from onPurchasesUpdated. Each update calls exactly one of the three methods on every
   * registered listener.
   */
  public interface PurchaseListener {
    void onPurchased(List<Purchase> list, int billingMode);

    void onCancelled();

    void onError();
  }
}
