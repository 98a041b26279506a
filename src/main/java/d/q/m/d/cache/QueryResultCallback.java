/*
 * Main-thread bridge that passes the queried list to the caller's callback. invoke casts its
 * argument to ArrayList, so it must be paired with a task that returns one.
 */
package d.q.m.d.cache;

import com.cydalin.message.bean.WGPNotification;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

public final class QueryResultCallback extends Lambda implements Function1 {
   public final Function1 callback;

   public final void onNotifications(ArrayList<WGPNotification> it) {
      this.callback.invoke(it);
   }

   public QueryResultCallback(Function1 callback) {
      super(1);
      this.callback = callback;
   }

   @Override
   public Object invoke(Object it) {
      this.onNotifications((ArrayList)it);
      return Unit.INSTANCE;
   }
}
