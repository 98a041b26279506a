/*
 * Helpers for music items: converting list items to MediaResourceInfo, keeping a recent-music list
 * in preferences, previewing through the shared AudioPlayer, and adding a track as an audio clip
 * on the timeline.
 */
package app.edit.audio.music;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.AudioMusicsDataItem;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;

import app.audio.market.DownloadableMusicItem;
import media.player.AudioPlayer;
import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.FileUtils;
import app.common.PrefsStore;
import app.json.JsonUtils;
import app.event.ClipEvent;

import java.util.ArrayList;
import java.util.List;

public final class AudioMusicUtils {
    /**
     * Only two item types are converted, both with type 8; any other type, or null, gives null. A
     * DownloadableMusicItem yields its bound audio path (null if no file is bound), audioType 3
     * and no cover.
     */
    public static MediaResourceInfo toMediaResourceInfo(Object item){
        if (null==item){
            return null;
        }
        if (item instanceof AudioMusicsDataItem) {
            MediaResourceInfo mediaResourceInfo=new MediaResourceInfo();
            AudioMusicsDataItem audioMusicsDataItem=(AudioMusicsDataItem)item;
            mediaResourceInfo.type= 8;
            mediaResourceInfo.path=audioMusicsDataItem.getPath();
            mediaResourceInfo.name=audioMusicsDataItem.getName();
            mediaResourceInfo.coverPath=audioMusicsDataItem.getCover();
            mediaResourceInfo.duration= audioMusicsDataItem.getDuration();
            return mediaResourceInfo;
        }else if (item instanceof DownloadableMusicItem){
            MediaResourceInfo mediaResourceInfo=new MediaResourceInfo();
            DownloadableMusicItem downloadableMusicItem=(DownloadableMusicItem) item;
            mediaResourceInfo.type= 8;
            mediaResourceInfo.path=downloadableMusicItem.getSourceKey();
            mediaResourceInfo.name=downloadableMusicItem.getName();
            mediaResourceInfo.duration= downloadableMusicItem.getDuration();
            mediaResourceInfo.audioType=3;
            return mediaResourceInfo;
        }
        return null;
    }

    public static List<MediaResourceInfo> getRecentMusic(){
        String json=PrefsStore.getString("recently_music_record","");
        // An empty preference yields a new, empty and modifiable list.
        if(TextUtils.isEmpty(json)){
            return new ArrayList<>();
        }
        return JsonUtils.fromJson(json,new com.google.gson.reflect.TypeToken<List<MediaResourceInfo>>(){}.getType());
    }

    public static void recordRecentMusic(MediaResourceInfo recentMusic){
        if(null==recentMusic){
            return;
        }
        // The range fields are zeroed before the lookup, so stored entries carry no trim range.
        recentMusic.startUs=0L;
        recentMusic.endUs=0L;
        List<MediaResourceInfo> list= getRecentMusic();
        if(list.contains(recentMusic)){
            int index=list.indexOf(recentMusic);
            // An entry that is already first causes no reordering and no write.
            if(index==0){
               return;
            }
            list.remove(index);
            list.add(0,recentMusic);
            PrefsStore.putString("recently_music_record",JsonUtils.toJson(list));
        }else{
            // A new entry first trims the list to at most nine, so a full list of ten drops its
            // last entry and stays at ten.
            while (list.size()>=10){
                list.remove(list.size()-1);
            }
            list.add(0,recentMusic);
            PrefsStore.putString("recently_music_record",JsonUtils.toJson(list));
        }
    }


    public static void playPreview(String path, MediaPlayer.OnCompletionListener l) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        AudioPlayer.getInstance().playOrResume(path,l);
    }

    public static boolean createMusicClip(String path, long duration) {
        ClipEditManager editManager = ClipEditManager.getInstance();
        // Converts milliseconds to a frame count minus one frame. For example, 2000 ms at 30 fps
        // gives round(60) - 1 = 59, which is used for both the trim and content ranges.
        duration = Math.round(duration * 0.001f * AppDelegate.getInstance().getFrameRate()) - 1; // 1帧时长
        Clip clip = (MediaClip) editManager.getClipFactory().createClip(path, ClipType.TYPE_CLIP_AUDIO);
        clip.setTrimRange(new TimeRange(0, duration));
        clip.setContentRange(new TimeRange(0, duration));
        clip.setDes(FileUtils.getFileNameWithoutExtension(path));
        // The timeline is synced and a ClipEvent posted only when the clip was added; otherwise
        // the method returns false.
        if (editManager.addClip(clip)) {
            editManager.syncTimelineNow();
            LiveEventBus.get(ClipEvent.class).post(new ClipEvent(clip, false));
            return true;
        } else {
            return false;
        }
    }

    public static void pausePreview() {
        AudioPlayer.getInstance().pause();
    }

    public static void stopPreview() {
        // Releases the player, whereas pausePreview only pauses it.
        AudioPlayer.getInstance().release();
    }
}
