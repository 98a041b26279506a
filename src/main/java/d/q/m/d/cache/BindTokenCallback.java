/*
 * Handles the three-argument result of a push-token bind request: the result code, a message and a
 * machine number. A zero code saves the bound token, wsid, client sign and machine number through
 * PushTokenManager, restarts the refresh timer when pushes are enabled, and optionally fetches
 * notifications. Any other code posts one delayed retry on the main thread, which binds again with
 * the next attempt number.
 */
package d.q.m.d.cache;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import com.cydalin.message.business.message.bean.PushTokenSettingInfo;

public final class BindTokenCallback extends Lambda implements Function3 {
   public final boolean fetchAfterBind;
   public final int attempt;

   public final void onBindResult(int code, String msg, String machineNo) {
      if (code == 0) {
         // Only a success clears this shared flag, so while it stays set a failing result posts no
         // further retry.
         PushTokenManager.retryScheduled = false;
         String pushToken = PushTokenManager.instance.getBaseInfo().getPushToken();
         Long wsId = PushTokenManager.instance.getBaseInfo().getWsId();
         String clientSign = PushTokenManager.instance.getBaseInfo().getClientSign();
         // Missing base-info values and a null machine number are passed on as empty strings or 0.
         PushTokenSettingInfo info = new PushTokenSettingInfo(pushToken != null ? pushToken : "",
               wsId != null ? wsId : 0L, clientSign != null ? clientSign : "", machineNo != null ? machineNo : "");
         PushTokenManager.instance.savePushTokenInfo(info);
         if (PushTokenManager.instance.isEnabled()) {
            PushTokenManager.instance.scheduleRefresh(300);
         }

         if (this.fetchAfterBind) {
            PushTokenManager.instance.fetchNotifications();
         }
      } else if (!PushTokenManager.retryScheduled) {
         // schedule one more bind attempt, with a delay that depends on the attempt count
         PushTokenManager.retryScheduled = true;
         // Worked delay: attempt 0 waits 10000 ms and attempt 4 waits 50000 ms; from attempt 11
         // on, the product of 120000 or more is capped at 120000 ms.
         long delay = RangesKt.coerceAtMost((this.attempt + 1) * 10 * 1000L, 120000L);
         PushTokenManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
               PushTokenManager.instance.bindPushToken(attempt + 1, fetchAfterBind);
            }
         }, delay);
      }

   }

   public BindTokenCallback(boolean fetchAfterBind, int attempt) {
      super(3);
      this.fetchAfterBind = fetchAfterBind;
      this.attempt = attempt;
   }

   @Override
   public Object invoke(Object code, Object msg, Object machineNo) {
      this.onBindResult(((Number)code).intValue(), (String)msg, (String)machineNo);
      return Unit.INSTANCE;
   }
}
