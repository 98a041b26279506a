/*
 * Runs on the single-thread executor: it invokes the block there and posts the callback, with the
 * block's result, to the main looper.
 */
package d.q.m.d.cache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RunAsyncTask implements Runnable {
   public final Function1 callback;
   public final Function0 block;

   public RunAsyncTask(Function0 block, Function1 callback) {
      this.block = block;
      this.callback = callback;
   }

   @Override
   public final void run() {
      // If the block throws, nothing is posted and the callback never runs.
      final Object res = this.block.invoke();
      PushTokenManager.mainHandler.post(new Runnable() {
         @Override
         public final void run() {
            callback.invoke(res);
         }
      });
   }
}
