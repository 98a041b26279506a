/*
 * Drives a two-phase timeline effect edit on the clip data source. One flow previews template
 * clips from the playhead and then finishes them; another clears template clips over a played
 * range; a one-shot variant inserts template clips from position 0. In each two-phase flow, a
 * start call snapshots the data source and the ending call pauses the player. When the player
 * reports status 103, onStatusChanged posts message 2000 or 2001 to a main-looper handler, which
 * restores the snapshot and computes the final clips through SollaRenClipCalcHelper.
 * operationStatus is the shared state that orders these calls: endSollaRen and endClearSollaRen
 * refuse to run from any other state than the one their start call set. attach supplies the
 * timeline view and the handler that the finishing steps use, and release undoes it.
 */
package app.timeline.sollaren;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenTimeLineInfo;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.undo.ModifiedClipRecord;
import com.cydalin.mid.utils.CollectionUtils;

import app.clip.edit.ClipEditManager;
import app.common.FeatureFlags;
import app.common.ResourceUtils;
import app.log.LogManager;
import app.player.PlayerManager;
import app.timeline.core.view.TimelineView;
import template.effect.listener.SollaRenActionListener;
import template.effect.listener.SollaRenListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Registered in attach as a player listener and as a clip data source listener, so onStatusChanged
 * and onClipDataSourceChanged below are the callbacks that move operationStatus out of states 2, 4
 * and 5.
 */
public class SollaRenManager extends SollaRenClipListener {
   // 0: idle, 1: started, 2: ending apply, 3: clearing, 4: ending clear, 5: applying to all
   public volatile int operationStatus = 0;
   /**
    * Slug of the effect begun by startSollaRen; endSollaRen rejects any item whose slug differs,
    * and reset sets it back to null.
    */
   public String activeSlug = null;
   /**
    * Result of the helper's startClearSollaRen; an empty value leads to a post on the start_play
    * event instead of the onStartClearSollaRen notification.
    */
   public String clearReason = "";
   /**
    * Playhead position captured when clearing starts; it bounds the cleared range both in
    * updateProgress and in finishClearSollaRen.
    */
   public long clearStartPosition;
   /**
    * Gates applyProgress; true from a successful startSollaRen until reset, or until endSollaRen
    * fails its slug or clip-list check.
    */
   public boolean effectStarted = false;
   public Project project;
   public TimelineView timeline;
   /**
    * Data source copy restored by the matching finish step; reset sets it to null.
    */
   public NonLinearEditingDataSource tempDataSource;
   /**
    * Template clips built from the item; startSollaRen and finishApplySollaRen both copy from this
    * list, so it has to survive until the apply finishes.
    */
   public List<Clip> selectedClips;
   public static volatile SollaRenManager instance;
   public List<SollaRenListener> listeners = new ArrayList<>();
   /**
    * Item handed over by endSollaRen for finishApplySollaRen, which may run later on the main
    * thread; null means there is no apply to finish.
    */
   public SollaRenItem pendingItem;
   public String lastAppliedSlug;
   public Observer<Object> undoRedoObserver;
   /**
    * Null before attach and after release; onStatusChanged then posts nothing, so a pending
    * operation stays in state 2 or 4.
    */
   public Handler statusHandler;
   /**
    * Told onOpen after an apply finishes and onClose after a clear finishes.
    */
   public SollaRenActionListener callback;
   /**
    * Set from the project in attach only when the feature flag is on; startSollaRen then writes it
    * over the item's slug.
    */
   public String templateId;

   /**
    * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
    * built instance, and the second check inside the lock keeps two threads from both creating
    * one.
    */
   public static SollaRenManager getInstance() {
      if (instance == null) {
         synchronized(SollaRenManager.class) {
            if (instance == null) {
               instance = new SollaRenManager();
            }
         }
      }

      return instance;
   }

   public List<SollaRenTimeLineInfo> getTimeLineInfos(boolean updateRange) {
      return SollaRenTimeLineCalc.getInstance().refreshInfoList(updateRange);
   }

   /**
    * Calls applyProgress first, then acts by phase: states 1 and 2 pass seekTime to applyInfoAt,
    * states 3 and 4 clear the info range between seekTime and clearStartPosition; state 0 and
    * state 5, which has no case, do nothing.
    */
   public void updateProgress(float seekTime) {
      this.applyProgress(seekTime);
      switch (this.operationStatus) {
         case 0:
            break;
         case 1:
         case 2:
            SollaRenTimeLineCalc.getInstance().applyInfoAt(seekTime);
            break;
         case 3:
         case 4:
            SollaRenTimeLineCalc.getInstance().clearInfoRange(seekTime, this.clearStartPosition);
            break;
      }

   }

   /**
    * Rebuilds the info list with updateRange true and registers for player and data-source events.
    * The player listener is added before the handler exists, so a status reported in between is
    * dropped by the null check in onStatusChanged.
    */
   public void attach(Project project, TimelineView timeView) {
      this.project = project;
      this.timeline = timeView;
      this.observeUndoRedo();
      this.getTimeLineInfos(true);
      if (FeatureFlags.isEnabled()) {
         this.templateId = project.getTemplateId();
      }

      PlayerManager.getInstance().addListener(this);
      ClipEditManager.getInstance().getDataSource().addClipDataSourceListener(this);
      // Finishes the pending operation on the main thread once the player reports the pause
      this.statusHandler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            switch (msg.what) {
               case 2000:
                  SollaRenManager.this.finishApplySollaRen();
                  break;
               case 2001:
                  SollaRenManager.this.finishClearSollaRen();
            }

         }
      };
   }

   public void setCallback(SollaRenActionListener callback) {
      this.callback = callback;
   }

   public void addListener(SollaRenListener listener) {
      this.listeners.add(listener);
   }

   /**
    * Undoes attach and forces state 0. Removing queued messages means a 2000 or 2001 already
    * posted never runs, so an operation in progress is abandoned, not finished. Listeners, the
    * callback and the snapshot fields are kept.
    */
   public void release() {
      LogManager.debug("SollaRenManager", "release()");
      this.removeUndoRedoObserver();
      this.operationStatus = 0;
      SollaRenTimeLineCalc.getInstance().clearAll();
      PlayerManager.getInstance().removeListener(this);
      if (this.statusHandler != null) {
         this.statusHandler.removeCallbacksAndMessages(null);
         this.statusHandler = null;
      }

      ClipEditManager.getInstance().getDataSource().removeClipDataSourceListener(this);
   }

   /**
    * Clears the per-operation fields but leaves operationStatus alone; each caller sets or keeps
    * the status itself.
    */
   public void reset() {
      LogManager.debug("SollaRenManager", "reset()");
      this.effectStarted = false;
      this.activeSlug = null;
      SollaRenTimeLineCalc.getInstance().clearSelectedInfo();
      this.tempDataSource = null;
      this.selectedClips = null;
      this.pendingItem = null;
   }

   /**
    * Only requests the pause; the finish step runs later, when the player reports status 103 and
    * onStatusChanged posts the message matching the current state.
    */
   public void endPlay(String source) {
      LogManager.debug("SollaRenManager", "endPlay(), " + source + " currentPosition：" + ClipEditManager.getInstance().getCurrentPosition());
      PlayerManager.getInstance().pause();
   }

   /**
    * Builds template clips for the whole timeline and inserts them from position 0 in one step,
    * with no snapshot and no second phase. Returns false without touching the state when no
    * template clips are built.
    */
   public boolean applyToAllClips(SollaRenItem templateItem) {
      long frameCount = ClipEditManager.getInstance().getTimelineDuration();
      LogManager.debug("SollaRenManager", "applyAllSollaRen(), current position: " + 0 + ", frame count: " + frameCount);
      this.selectedClips = SollaRenClipCalcHelper.getInstance().buildTemplateClips(templateItem, true);
      if (CollectionUtils.isEmpty(this.selectedClips)) {
         LogManager.error("SollaRenManager", "applyAllSollaRen(), select template clip list is null");
         return false;
      } else {
         if (!CollectionUtils.isEmpty(this.listeners)) {
            for (SollaRenListener listener : this.listeners) {
               listener.onStartApplyAllSollaRen();
            }
         }

         // State 5 is set before the clips are added; the next data-source change seen by
         // onClipDataSourceChanged returns it to 0 and sends onEndApplyAllSollaRen.
         this.operationStatus = 5;
         List<Clip> targetClips = SollaRenClipCalcHelper.getInstance().insertTemplateClips(0, this.selectedClips, templateItem.getPackageSlug());
         // This loop and the one over all clips below only log.
         for (Clip clip : this.selectedClips) {
            if (SollaRenClipCalcHelper.getInstance().isTemplateClip(clip)) {
               SollaRenClipCalcHelper.getInstance().logClip(clip, "applyAllSollaRen(), start to check clip");
            }
         }

         if (!CollectionUtils.isEmpty(targetClips)) {
            for (Clip clip : targetClips) {
               ClipEditManager.getInstance().addClipAt(clip, new ClipLayoutParam(clip.getLevel(), clip.getPosition(), 0));
               LogManager.debug("SollaRenManager", "applyAllSollaRen(), clip position: " + clip.getPosition() + ", range: " + clip.getTrimRange().toString());
            }
         }

         for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            SollaRenClipCalcHelper.getInstance().logClip(clip, "applyAllSollaRen(), set to bottom all clip ");
         }

         ClipEditManager.getInstance().syncTimelineNow();
         ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.module_edit_operation_template_apply_all));
         // reset runs after the undo item is pushed and before the timeline calc receives the
         // inserted clips; it leaves state 5 in place.
         this.reset();
         SollaRenTimeLineCalc.getInstance().applyClips(targetClips);
         SollaRenClipCalcHelper.getInstance().setFullAlgorithmRange();
         return true;
      }
   }

   /**
    * Second step of an apply. The checks run in order. A slug mismatch or an empty clip list also
    * clears effectStarted, which stops applyProgress. A call from any state but 1 changes nothing.
    */
   public boolean endSollaRen(SollaRenItem item, boolean needPausePlayer, boolean notifyNow) {
      if (item == null) {
         return false;
      } else if (!TextUtils.equals(item.getPackageSlug(), this.activeSlug)) {
         this.effectStarted = false;
         LogManager.error("SollaRenManager", "endSollaRen(), templateSlug: " + item.getPackageSlug() + ", current template id: " + this.activeSlug);
         return false;
      } else if (CollectionUtils.isEmpty(this.selectedClips)) {
         LogManager.error("SollaRenManager", "endSollaRen(), select template clip list is null");
         this.effectStarted = false;
         return false;
      } else if (!this.effectStarted) {
         LogManager.error("SollaRenManager", "endSollaRen(), is not start template effect");
         return false;
      } else if (this.operationStatus != 1) {
         LogManager.error("SollaRenManager", "endSollaRen(), current operation status is: " + this.operationStatus);
         return false;
      } else {
         // notifyNow adds onSollaRenEndRequested, which always comes before
         // onSollaRenEnding.
         if (notifyNow && !CollectionUtils.isEmpty(this.listeners)) {
            for (SollaRenListener listener : this.listeners) {
               listener.onPauseStart();
            }
         }

         // onPauseEnd goes to every listener whether or not notifyNow is set.
         if (!CollectionUtils.isEmpty(this.listeners)) {
            for (SollaRenListener listener : this.listeners) {
               listener.onPauseEnd();
            }
         }

         // pendingItem and state 2 are set before the pause request, because onStatusChanged posts
         // 2000 only in state 2. With needPausePlayer false the finish runs at once on the
         // caller's thread.
         this.pendingItem = item;
         this.operationStatus = 2;
         LogManager.debug("SollaRenManager", "endSollaRen(), waitPausePlayerStatus: " + needPausePlayer);
         if (needPausePlayer) {
            this.endPlay("endSollaRen");
         } else {
            this.finishApplySollaRen();
         }

         return true;
      }
   }

   public List<Clip> getClipsForSlug(String slug) {
      return SollaRenClipCalcHelper.getInstance().getClipsByTemplateId(slug);
   }

   /**
    * Forwards selection to listeners with an inverted flag: false here, true in onDeselected.
    */
   @Override
   public void onSelected() {
      super.onSelected();
      if (!CollectionUtils.isEmpty(this.listeners)) {
         for (SollaRenListener listener : this.listeners) {
            listener.onSollaRenActivate(false);
         }
      }

   }

   @Override
   public void onDeselected() {
      super.onDeselected();
      if (!CollectionUtils.isEmpty(this.listeners)) {
         for (SollaRenListener listener : this.listeners) {
            listener.onSollaRenActivate(true);
         }
      }

   }

   /**
    * Acts only while an effect is started; the helper receives the raw position, not clamped to
    * the timeline length.
    */
   public void applyProgress(float position) {
      if (this.effectStarted) {
         SollaRenClipCalcHelper.getInstance().updateAlgorithmRange(position);
      }
   }

   public void removeListener(SollaRenListener listener) {
      this.listeners.remove(listener);
   }

   /**
    * First step of an apply. With the flag on and a template id known, the caller's item has its
    * slug overwritten. Returns false for a null item, an empty slug, or no buildable clips; in the
    * last case selectedClips is still replaced.
    */
   public boolean startSollaRen(SollaRenItem sollaRenItem) {
      if (FeatureFlags.isEnabled() && !TextUtils.isEmpty(this.templateId) && sollaRenItem != null) {
         sollaRenItem.setPackageSlug(this.templateId);
      }

      if (sollaRenItem != null && !TextUtils.isEmpty(sollaRenItem.getPackageSlug())) {
         long frameCount = ClipEditManager.getInstance().getTimelineDuration();
         int currentPosition = (int)ClipEditManager.getInstance().getCurrentPosition();
         LogManager.debug("SollaRenManager", "startSollaRen(), current position: " + currentPosition + ", frame count: " + frameCount);
         this.selectedClips = SollaRenClipCalcHelper.getInstance().buildTemplateClips(sollaRenItem, false);
         if (CollectionUtils.isEmpty(this.selectedClips)) {
            LogManager.error("SollaRenManager", "startSollaRen(), select template clip list is null");
            return false;
         } else {
            this.activeSlug = sollaRenItem.getPackageSlug();
            this.effectStarted = true;
            SollaRenTimeLineInfo timelineInfo;
            // Position 0 skips the lookup. Elsewhere, when an info already covers the playhead,
            // the start moves one frame on; for example, playhead 120 inside an info gives start
            // 121.
            if (currentPosition != 0) {
               timelineInfo = SollaRenTimeLineCalc.getInstance().findInfoAt(currentPosition);
               if (timelineInfo != null) {
                  currentPosition += 1;
               }
            }

            // A start at or past the end wraps to 0: with 300 frames, playhead 299 inside an info
            // becomes 300 and then 0.
            if ((long)currentPosition >= frameCount) {
               LogManager.debug("SollaRenManager", "startSollaRen(), current position: " + currentPosition + ", correct current position to 0");
               currentPosition = 0;
            }

            // With 300 frames and start 121, trimEnd is 300 - 121 - 1 = 178; with start 0 it is
            // 299.
            long trimEnd = frameCount - (long)currentPosition - 1L;
            List<Clip> targetClips = SollaRenClipCalcHelper.getInstance().copyClipsForTemplate(true, currentPosition, this.activeSlug, trimEnd, this.selectedClips);
            timelineInfo = new SollaRenTimeLineInfo();
            timelineInfo.addClips(targetClips);
            // The preview clips are wrapped in a new info and set as the timeline calc's selected
            // info; reset clears it again.
            SollaRenTimeLineCalc.getInstance().setSelectedInfo(timelineInfo);
            // Snapshot of the data source taken before any preview clip is added.
            // finishApplySollaRen restores this copy, so the previews vanish and only the
            // final trimmed clips are added back.
            this.tempDataSource = ClipEditManager.getInstance().getDataSource().copy();
            // Overlaps are updated before the clips are added, the same order finishApplySollaRen
            // uses.
            SollaRenClipCalcHelper.getInstance().updateOverlapClips(targetClips);
            if (!CollectionUtils.isEmpty(targetClips)) {
               for (Clip clip : targetClips) {
                  ClipEditManager.getInstance().addClipAt(clip, new ClipLayoutParam(clip.getLevel(), clip.getPosition(), 0));
                  LogManager.debug("SollaRenManager", "startSollaRen(), clip position: " + clip.getPosition() + ", range: " + clip.getTrimRange().toString());
               }
            }

            if (!CollectionUtils.isEmpty(this.listeners)) {
               for (SollaRenListener listener : this.listeners) {
                  listener.onStartSollaRen();
               }
            }

            ClipEditManager.getInstance().syncAndNotify(false, false);
            for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
               if (SollaRenClipCalcHelper.getInstance().isTemplateClip(clip)) {
                  SollaRenClipCalcHelper.getInstance().logClip(clip, "startSollaRen(), set all new clips to bottom ");
               }
            }

            // Set last, once preview clips are added and listeners told. endSollaRen accepts
            // only this status.
            this.operationStatus = 1;
            return true;
         }
      } else {
         return false;
      }
   }

   public String getLastAppliedSlug() {
      return this.lastAppliedSlug;
   }

   public void setLastAppliedSlug(String slug) {
      this.lastAppliedSlug = slug;
   }

   public void clearLastAppliedSlug() {
      this.lastAppliedSlug = null;
   }

   /**
    * Restores the snapshot from startClearSollaRen. The helper then compares its clips with the
    * range from clearStartPosition to the clamped playhead and fills the delete and add lists.
    * Deletes run before adds. The method ends in state 0 after reset and then tells listeners and
    * the callback's onClose.
    */
   public final void finishClearSollaRen() {
      // A pause reported while status is still 4 queues 2001 again; by then reset has dropped the
      // snapshot and the clear is done.
      if (this.tempDataSource == null) {
         LogManager.error("SollaRenManager", "afterPauseEndClearSollaRen(), temp data source is null");
         return;
      }
      ClipEditManager.getInstance().setDataSource(this.tempDataSource);
      ClipEditManager.getInstance().syncAndNotify(false, false);
      // Read after the snapshot is restored and clamped to the last frame: a playhead at 300 on a
      // 300-frame timeline becomes 299.
      int currentPosition = (int)ClipEditManager.getInstance().getCurrentPosition();
      if (currentPosition >= SollaRenClipCalcHelper.getInstance().refreshTimelineLength()) {
         currentPosition = (int)(SollaRenClipCalcHelper.getInstance().refreshTimelineLength() - 1L);
      }

      List<Clip> oldClips = this.tempDataSource.getClips();
      LogManager.debug("SollaRenManager", "afterPauseEndClearSollaRen(), start clear position: " + this.clearStartPosition + ", current position: " + currentPosition);
      List<Clip> addList = new ArrayList<>();
      List<Clip> removeList = new ArrayList<>();
      for (Clip clip : oldClips) {
         if (SollaRenClipCalcHelper.getInstance().isTemplateClip(clip)) {
            SollaRenClipCalcHelper.getInstance().logClip(clip, "afterPauseEndClearSollaRen(), start to check clip");
         }
      }

      SollaRenClipCalcHelper.getInstance().endClearSollaRen(addList, removeList, oldClips, this.clearStartPosition, currentPosition);
      for (Clip clip : removeList) {
         LogManager.debug("SollaRenManager", "afterPauseEndClearSollaRen(), remove clip : " + clip.toString());
         ClipEditManager.getInstance().deleteClip(clip);
      }

      if (!CollectionUtils.isEmpty(addList)) {
         for (Clip clip : addList) {
            LogManager.debug("SollaRenManager", "afterPauseEndClearSollaRen(), add clip : " + clip.toString());
            ClipEditManager.getInstance().addClipAt(clip, new ClipLayoutParam(clip.getLevel(), clip.getPosition(), 0));
         }
      }

      for (Clip clip : oldClips) {
         if (SollaRenClipCalcHelper.getInstance().isTemplateClip(clip)) {
            SollaRenClipCalcHelper.getInstance().logClip(clip, "afterPauseEndClearSollaRen(), set to bottom clip ");
         }
      }

      // The timeline view is rebound and synced before the undo item is pushed; the project is
      // updated afterwards.
      this.timeline.setDataSource(ClipEditManager.getInstance().getDataSource());
      ClipEditManager.getInstance().syncTimelineNow();
      ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.module_edit_operation_template_remove));
      if (this.project != null) {
         this.project.setDataSource(ClipEditManager.getInstance().getDataSource());
      }

      this.reset();
      this.operationStatus = 0;
      // Listeners and the callback are told only after state 0 is set, so a new operation started
      // from them is not refused by a leftover state.
      if (!CollectionUtils.isEmpty(this.listeners)) {
         for (SollaRenListener listener : this.listeners) {
            listener.onEndClearEnd();
         }
      }

      if (this.callback != null) {
         this.callback.onClose();
      }

   }

   /**
    * Needs the snapshot from startClearSollaRen and status 3. Moving to 4 lets the player
    * callback post 2001.
    */
   public void endClearSollaRen() {
      if (this.tempDataSource == null) {
         LogManager.error("SollaRenManager", "endClearSollaRen(), temp data source is null");
      } else if (this.operationStatus != 3) {
         LogManager.error("SollaRenManager", "endClearSollaRen(), current operation status is: " + this.operationStatus);
      } else {
         if (!CollectionUtils.isEmpty(this.listeners)) {
            for (SollaRenListener listener : this.listeners) {
               listener.onEndClearStart();
            }
         }

         LogManager.debug("SollaRenManager", "endClearSollaRen()");
         // Status 4 must be set before the player is paused, as in endSollaRen: the pause is
         // reported on the player's thread, and onStatusChanged posts 2001 only in status 4.
         this.operationStatus = 4;
         this.endPlay("endClearSollaRen");
      }
   }

   /**
    * Finishes an apply. It clamps the playhead, restores the pre-preview snapshot, and copies the
    * selected clips again with the preview flag false and trimEnd set to the clamped playhead.
    */
   public final void finishApplySollaRen() {
      // A second 2000 queued while still in state 2 lands here: the first run's reset has already
      // set pendingItem to null.
      if (this.pendingItem == null) {
         LogManager.error("SollaRenManager", "afterPauseEndSollaRen(), template effect item is null");
      } else {
         // Taken and clamped before the snapshot is restored; for example, playhead 300 on a
         // 300-frame timeline becomes 299.
         int currentPosition = (int)ClipEditManager.getInstance().getCurrentPosition();
         if (currentPosition >= SollaRenClipCalcHelper.getInstance().refreshTimelineLength()) {
            currentPosition = (int)(SollaRenClipCalcHelper.getInstance().refreshTimelineLength() - 1L);
         }

         ClipEditManager.getInstance().setDataSource(this.tempDataSource);
         ClipEditManager.getInstance().syncAll(false);
         long trimEnd = (long)currentPosition;
         LogManager.debug("SollaRenManager", "afterPauseEndSollaRen(), current position: " + currentPosition + ", trimEnd: " + trimEnd);
         List<Clip> resultClips = SollaRenClipCalcHelper.getInstance().copyClipsForTemplate(false, currentPosition, this.pendingItem.getPackageSlug(), trimEnd, this.selectedClips);
         if (!CollectionUtils.isEmpty(resultClips)) {
            for (Clip resultClip : resultClips) {
               if (SollaRenClipCalcHelper.getInstance().isTemplateClip(resultClip)) {
                  // A template clip with zero or negative length gets the range 0 to 0.
                  if (resultClip.getTrimLength() <= 0L) {
                     resultClip.setTrimRange(new TimeRange(0L, 0L));
                  }

                  SollaRenClipCalcHelper.getInstance().logClip(resultClip, "afterPauseEndSollaRen(), selected clip ");
               }
            }
         }

         SollaRenClipCalcHelper.getInstance().updateOverlapClips(resultClips);
         if (!CollectionUtils.isEmpty(resultClips)) {
            for (Clip resultClip : resultClips) {
               ClipEditManager.getInstance().addClipAt(resultClip, new ClipLayoutParam(resultClip.getLevel(), resultClip.getPosition(), 0));
            }
         }

         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         this.timeline.setDataSource(ClipEditManager.getInstance().getDataSource());
         ClipEditManager.getInstance().syncAndNotify(false, true);
         ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.module_edit_operation_template_add));
         LogManager.debug("SollaRenManager", "afterPauseEndSollaRen(), addUndoTips");
         if (this.project != null) {
            this.project.setDataSource(ClipEditManager.getInstance().getDataSource());
         }

         for (Clip resultClip : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (SollaRenClipCalcHelper.getInstance().isTemplateClip(resultClip)) {
               SollaRenClipCalcHelper.getInstance().logClip(resultClip, "afterPauseEndSollaRen(), set new all clips to bottom ");
            }
         }

         // State 0 and lastAppliedSlug are set before reset, which sets pendingItem, the slug's
         // only source here, to null.
         this.operationStatus = 0;
         this.lastAppliedSlug = this.pendingItem.getPackageSlug();
         if (!CollectionUtils.isEmpty(this.listeners)) {
            for (SollaRenListener listener : this.listeners) {
               listener.onContinueEndPlayer();
            }
         }

         this.reset();
         if (this.callback != null) {
            this.callback.onOpen();
         }

      }
   }

   /**
    * First step of a clear. The pause requested here finishes nothing by itself, because
    * onStatusChanged acts only in states 2 and 4, and this method leaves the state at 3.
    */
   public void startClearSollaRen() {
      this.endPlay("startClearSollaRen");
      this.clearReason = "";
      // Copy taken before the helper gets the live clip list. finishClearSollaRen restores
      // it and recomputes the result from it.
      this.tempDataSource = ClipEditManager.getInstance().getDataSource().copy();
      NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
      if (dataSource != null) {
         int currentPosition = (int)ClipEditManager.getInstance().getCurrentPosition();
         this.clearStartPosition = (long)currentPosition;
         List<Clip> clips = dataSource.getClips();
         this.clearReason = SollaRenClipCalcHelper.getInstance().startClearSollaRen(clips, currentPosition);
         // An empty reason posts true on the start_play bus event; a non-empty one notifies
         // listeners instead. Either way the data source is synced and the state becomes 3.
         if (TextUtils.isEmpty(this.clearReason)) {
            LiveEventBus.get("start_play").post(true);
         } else if (!CollectionUtils.isEmpty(this.listeners)) {
            for (SollaRenListener listener : this.listeners) {
               listener.onStartClearSollaRen();
            }
         }

         ClipEditManager.getInstance().syncAndNotify(true, false);
         // Status 3 is set only when a data source exists. endClearSollaRen refuses any
         // other status.
         this.operationStatus = 3;
      }
   }

   public int getOperationStatus() {
      return this.operationStatus;
   }

   public List<Clip> getEffectClips() {
      return SollaRenClipCalcHelper.getInstance().getTemplateClips();
   }

   /**
    * Returns null, not an empty collection, when there is no data source.
    */
   public Collection<SollaRenTimeLineInfo> getCurrentTimeLineInfos() {
      if (ClipEditManager.getInstance().getDataSource() == null) {
         LogManager.error("SollaRenManager", "getCurrentSollaRenInfo(), data source is null");
         return null;
      } else {
         return SollaRenTimeLineCalc.getInstance().getInfoList();
      }
   }

   public void clearEffects() {
      SollaRenClipCalcHelper.getInstance().applyDefaultAlgorithmRange();
   }

   public void flushEffectClips() {
      SollaRenClipCalcHelper.getInstance().updateAlgorithmRangesFromEffects();
   }

   /**
    * Uses the same one-frame shift as startSollaRen when an effect info covers the current
    * position.
    */
   public boolean hasEffectAtCurrentPosition() {
      long currentPosition = ClipEditManager.getInstance().getCurrentPosition();
      SollaRenTimeLineInfo timelineInfo = SollaRenTimeLineCalc.getInstance().findInfoAt((int)currentPosition);
      if (timelineInfo != null) {
         ++currentPosition;
      }

      LogManager.debug("SollaRenManager", "isHasEffectCurrentPosition(), currentPosition: " + currentPosition);
      return SollaRenClipCalcHelper.getInstance().isPositionInEffect(currentPosition);
   }

   public boolean isPlaybackActive() {
      return PlayerManager.getInstance().isPlaying();
   }

   /**
    * observeForever has no lifecycle owner, so the observer stays active until
    * removeUndoRedoObserver runs in release.
    */
   public final void observeUndoRedo() {
      this.undoRedoObserver = (value) -> {
         this.onUndoRedo();
      };
      LiveEventBus.get("undo_redo", Object.class).observeForever(this.undoRedoObserver);
   }

   public final void removeUndoRedoObserver() {
      if (this.undoRedoObserver != null) {
         LiveEventBus.get("undo_redo", Object.class).removeObserver(this.undoRedoObserver);
      }

   }

   /**
    * Any undo or redo resets the timeline calc; the event value is ignored.
    */
   public void onUndoRedo() {
      SollaRenTimeLineCalc.getInstance().reset();
   }

   /**
    * The first data-source change seen in state 5 ends an apply-to-all; in every other state only
    * the base class handles it.
    */
   @Override
   public void onClipDataSourceChanged(NonLinearEditingDataSource dataSource, ModifiedClipRecord record) {
      super.onClipDataSourceChanged(dataSource, record);
      if (this.operationStatus == 5) {
         this.operationStatus = 0;
         if (!CollectionUtils.isEmpty(this.listeners)) {
            for (SollaRenListener listener : this.listeners) {
               listener.onEndApplyAllSollaRen();
            }
         }
      }

   }

   /**
    * Only status 103 acts, and only in state 2 or 4. It posts 2000 or 2001, so the finish step
    * runs on the main looper, not on the thread that delivered the status.
    */
   @Override
   public void onStatusChanged(long status) {
      if ((int)status == 103) {
         LogManager.debug("SollaRenManager", "onStatusChanged(), mCurrentSollaRenOperationStatus: " + this.operationStatus);
         if (this.statusHandler != null) {
            if (this.operationStatus == 2) {
               this.statusHandler.sendEmptyMessage(2000);
            } else if (this.operationStatus == 4) {
               this.statusHandler.sendEmptyMessage(2001);
            }
         }
      }

   }
}
