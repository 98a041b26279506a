/*
 * Turns the Unit returned by the background insert task into a true result for the caller's
 * completion callback, whenever that task returns.
 */
package d.q.m.d.cache;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class InsertCompleteCallback extends Lambda implements Function1 {
   public final Function1 complete;

   public final void onComplete(Unit it) {
      this.complete.invoke(true);
   }

   public InsertCompleteCallback(Function1 complete) {
      super(1);
      this.complete = complete;
   }

   @Override
   public Object invoke(Object it) {
      this.onComplete((Unit)it);
      return Unit.INSTANCE;
   }
}
