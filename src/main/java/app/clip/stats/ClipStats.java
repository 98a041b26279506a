/*
 * Computes counts and lists over the clips of the editor's current project, which it gets from the
 * ClipEditManager singleton on every call, so each result reflects the project at the moment of
 * the call. Some methods walk every clip from getDataSource().getClips(); others walk only the
 * clips returned by getMainTrack().getClip(). reportMaterials builds a JSON object of material
 * fields for each qualifying clip. A second part reads the process's /proc/<pid>/maps into the
 * shared static mappedLibraries list to check for a native library. aspectRatioName turns an
 * integer ratio code into a display label.
 */
package app.clip.stats;

import android.text.TextUtils;
import android.util.Log;

import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.json.JsonUtils;
import app.clip.edit.ClipEditManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 片段统计
 */
public class ClipStats extends ClipStatsPresenter {


    public void handleArgs(String[] args) {

    }


    /**
     * Counts clips of type TYPE_CLIP_AUDIO across every clip in the data source, not only the main
     * track; null entries are skipped and an empty list gives 0.
     */
    public int countMusicClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return 0;
        }
        int musicCount = 0;
        for (Clip clip : all) {
            if (clip != null && clip.getType() == ClipType.TYPE_CLIP_AUDIO) {
                musicCount++;
            }
        }
        return musicCount;
    }

    /**
     * Collects getDes() of effect clips (TYPE_CLIP_EFFECT or TYPE_CLIP_EFFECT_VIDEO) whose level
     * is -9999 or -9998; a null description is still added, so the list can hold nulls.
     */
    public List<String> getEffectDescriptions() {
        List<String> effectDescs = new ArrayList<>();
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return effectDescs;
        }
        // A project holding exactly one clip yields an empty list even if that clip matches,
        // because the loop only runs when there are at least two clips.
        if (all.size() > 1) {
            for (Clip clip : all) {
                if (clip != null &&
                        (clip.getType() == ClipType.TYPE_CLIP_EFFECT
                                || clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO)
                        && (clip.getLevel() == -9999 || clip.getLevel() == -9998)) {
                    String des = clip.getDes();
                    effectDescs.add(des);
                }
            }
        }
        return effectDescs;
    }

    /**
     * Counts effect clips of both effect types over all clips, then lowers the total by one.
     */
    public int countEffectClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return 0;
        }
        int effectCount = 0;
        for (Clip clip : all) {
            if (clip != null &&
                    (clip.getType() == ClipType.TYPE_CLIP_EFFECT
                            || clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO)) {
                effectCount++;
            }
        }
        // The decrement applies only when something was counted, so the result never goes below 0:
        // 3 matches return 2, 1 match returns 0 and 0 matches return 0.
        if (effectCount >= 1) {
            effectCount -= 1;
        }
        return effectCount;
    }

    /**
     * Reads only main-track clips and returns the filter's effect name for each MediaClip that has
     * a filter; repeated names are kept once per clip, in track order.
     */
    public List<String> getFilterNames() {
        List<String> filterNames = new ArrayList<>();
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getMainTrack().getClip();
        if (all.isEmpty()) {
            return filterNames;
        }
        for (Clip clip : all) {
            if (clip != null && clip instanceof MediaClip) {
                MediaClip mClip = (MediaClip) clip;
                if (mClip.getFilter() != null) {
                    String filterName = "name" + ":" + mClip.getFilter().getEffectName();
                    filterNames.add(mClip.getFilter().getEffectName());
                }

            }
        }

        return filterNames;
    }

    /**
     * Uses the same MediaClip-with-filter test as getFilterNames, so this count equals the size of
     * the list that method returns for the same project.
     */
    public int countFilteredClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getMainTrack().getClip();
        if (all.isEmpty()) {
            return 0;
        }
        int filterCount = 0;
        for (Clip clip : all) {
            if (clip != null && clip instanceof MediaClip) {
                if (((MediaClip) clip).getFilter() != null) {
                    filterCount++;
                }
            }
        }
        return filterCount;
    }

    /**
     * Counts clips whose type is TYPE_CLIP_IMAGE across all clips.
     */
    public int countAdjustClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return 0;
        }
        int adjustCount = 0;
        for (Clip clip : all) {
            if (clip != null && clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                adjustCount++;
            }
        }
        return adjustCount;
    }

    /**
     * Adds up the sizes of every clip's key-frame list across all clips; for example, clips with
     * 3, 0 and 2 key frames give 5.
     */
    public int countKeyFrames() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (CollectionUtils.isEmpty(all)) {
            return 0;
        }
        int keyFrameInfos = 0;
        for (Clip clip : all) {
            if (clip != null && !CollectionUtils.isEmpty(clip.getKeyFrameInfoList())) {
                keyFrameInfos += clip.getKeyFrameInfoList().size();
            }
        }
        return keyFrameInfos;
    }

    /**
     * Counts main-track MediaClips with a non-empty animation string; instanceof is false for
     * null, so null entries drop out without a separate check.
     */
    public int countAnimatedMediaClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getMainTrack().getClip();
        if (all.isEmpty()) {
            return 0;
        }
        int animationCount = 0;
        for (Clip clip : all) {
            if (clip instanceof MediaClip) {
                String animation = clip.getAnimation();
                if (!TextUtils.isEmpty(animation)) {
                    animationCount++;
                }
            }
        }
        return animationCount;
    }

    /**
     * Same sum as countKeyFrames but limited to MediaClips on the main track, so it is never
     * larger than countKeyFrames when the main-track clips also appear in getClips().
     */
    public int countMediaKeyFrames() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getMainTrack().getClip();
        if (all.isEmpty()) {
            return 0;
        }
        int keyFrameCount = 0;
        for (Clip clip : all) {
            if (clip instanceof MediaClip) {
                if (!CollectionUtils.isEmpty(clip.getKeyFrameInfoList())) {
                    keyFrameCount += clip.getKeyFrameInfoList().size();
                }
            }
        }
        return keyFrameCount;
    }

    /**
     * Counts main-track MediaClips whose getReverse() flag is set.
     */
    public int countReversedClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getMainTrack().getClip();
        if (all.isEmpty()) {
            return 0;
        }
        int reversedCount = 0;
        for (Clip clip : all) {
            if (clip instanceof MediaClip) {
                boolean reverse = ((MediaClip) clip).getReverse();
                if (reverse) {
                    reversedCount++;
                }
            }
        }
        return reversedCount;
    }

    /**
     * Counts main-track MediaClips whose speed ratio is not one.
     */
    public int countSpeedChangedClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getMainTrack().getClip();
        if (all.isEmpty()) {
            return 0;
        }
        int speedChangedCount = 0;
        for (Clip clip : all) {
            if (!(clip instanceof MediaClip)) {
                continue;
            }
            Rational speed = ((MediaClip) clip).getSpeed();
            // Compares numerator and denominator directly without reducing: 1/1 and 2/2 count as
            // unchanged, while 2/1 and 1/2 count as changed; a null speed is not counted.
            if (speed != null && speed.den != speed.num) {
                speedChangedCount++;
            }
        }
        return speedChangedCount;
    }

    /**
     * Counts clips whose type is TYPE_CLIP_PIP across all clips.
     */
    public int countTransitionClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return 0;
        }
        int transitionCount = 0;
        for (Clip clip : all) {
            if (clip != null && clip.getType() == ClipType.TYPE_CLIP_PIP) {
                transitionCount++;
            }
        }
        return transitionCount;
    }

    /**
     * Returns null when the project has no clips; otherwise gathers getDes() of every sticker or
     * emoji clip and hands that list, possibly empty, to JsonUtils.toJson.
     */
    public String joinStickerDescriptions() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return null;
        }
        List<String> stickers = new ArrayList<>();
        for (Clip clip : all) {
            if (clip != null &&
                    (clip.getType() == ClipType.TYPE_CLIP_STICKER
                            || clip.getType() == ClipType.TYPE_CLIP_EMOJI)) {
                stickers.add(clip.getDes());
            }
        }
        return JsonUtils.toJson(stickers);
    }

    /**
     * Uses the same sticker-or-emoji test as joinStickerDescriptions, so the count matches the
     * number of descriptions that method collects.
     */
    public int countStickerClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return 0;
        }
        int stickerCount = 0;
        for (Clip clip : all) {
            if (clip != null &&
                    (clip.getType() == ClipType.TYPE_CLIP_STICKER
                            || clip.getType() == ClipType.TYPE_CLIP_EMOJI)) {
                stickerCount++;
            }
        }
        return stickerCount;
    }

    /**
     * Counts TextClips with a non-empty animation string across all clips, unlike
     * countAnimatedMediaClips, which looks only at the main track.
     */
    public int countAnimatedTextClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return 0;
        }
        int animationCount = 0;
        for (Clip clip : all) {
            if (clip instanceof TextClip) {
                String animation = clip.getAnimation();
                if (!TextUtils.isEmpty(animation)) {
                    animationCount++;
                }
            }
        }
        return animationCount;
    }

    /**
     * Counts TYPE_CLIP_TEXT clips only; template text clips are counted separately by
     * countTitleClips, while reportMaterials treats both as subtitle.
     */
    public int countSubtitleClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return 0;
        }
        int subtitleCount = 0;
        for (Clip clip : all) {
            if (clip != null && clip.getType() == ClipType.TYPE_CLIP_TEXT) {
                subtitleCount++;
            }
        }
        return subtitleCount;
    }

    public int countTitleClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return 0;
        }
        int tilteCount = 0;
        for (Clip clip : all) {
            if (clip != null && clip.getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
                tilteCount++;
            }
        }
        return tilteCount;
    }

    /**
     * Counts clips whose type is TYPE_CLIP_VIDEO across all clips.
     */
    public int countVideoClips() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return 0;
        }
        int videoCount = 0;
        for (Clip clip : all) {
            if (clip != null) {
                if (clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
                    videoCount++;
                }
            }
        }
        return videoCount;
    }

    /**
     * Walks all clips and, for each one that maps to a material type, builds a JSON object holding
     * its material id, name, type and pro flag.
     */
    public void reportMaterials() {
        List<Clip> all = ClipEditManager.getInstance().getDataSource().getClips();
        if (all.isEmpty()) {
            return;
        }
        for (Clip clip : all) {
            if (clip == null) {
                continue;
            }

            // Clips at levels -9998, -9999 or 9999 are skipped before their type is examined.
            if (clip.getLevel() == -9998 || clip.getLevel() == -9999
                    || clip.getLevel() == 9999) {
                continue;
            }

            // An empty type at the end of the switch means the clip is skipped; filter is set only
            // for media clips and decides whose material fields are written.
            String type = "";

            Clip filter = null;

            int clipType = clip.getType();
            switch (clipType) {
                case ClipType.TYPE_CLIP_EMOJI:
                case ClipType.TYPE_CLIP_STICKER:
                    type = ClipStats.MATERIAL_TYPE_STICKER;
                    break;
                case ClipType.TYPE_CLIP_TEXT:
                case ClipType.TYPE_CLIP_TEXT_TEMPLATE:
                    type = ClipStats.MATERIAL_TYPE_SUBTITLE;
                    break;
                case ClipType.TYPE_CLIP_VIDEO:
                case ClipType.TYPE_CLIP_IMAGE:
                case ClipType.TYPE_CLIP_PIP:
                    // The cast relies on video, image and PIP clips being MediaClip instances; a
                    // clip of one of these types that is not a MediaClip would throw
                    // ClassCastException here.
                    filter = ((MediaClip) clip).getFilter();
                    // A media clip becomes a filter entry only when its filter is itself of type
                    // TYPE_CLIP_FILTER; otherwise type stays empty and the clip is skipped.
                    if (filter != null && filter.getType() == ClipType.TYPE_CLIP_FILTER) {
                        type = "filter";
                    }
                    break;
                case ClipType.TYPE_CLIP_FILTER:
                    type = "filter";
                    break;
                case ClipType.TYPE_CLIP_AUDIO:
                    type = ClipStats.MATERIAL_TYPE_MUSIC;
                    break;
                case ClipType.TYPE_CLIP_EFFECT_VIDEO:
                case ClipType.TYPE_CLIP_EFFECT:
                    type = ClipStats.MATERIAL_TYPE_EFFECT;
                default:
                    break;
            }

            if (TextUtils.isEmpty(type)) {
                continue;
            }

            try {
                JSONObject effectObj = new JSONObject();
                // When a filter was picked, the filter's material fields are written, not those of
                // the clip that carries it; the pro flag is stored as 1 or 0.
                if (filter != null) {
                    effectObj.put(ClipStats.MATERIAL_UNIQUE_ID, filter.getMaterialId());
                    effectObj.put(ClipStats.MATERIAL_NAME, filter.getMaterialName());
                    effectObj.put(ClipStats.MATERIAL_TYPE, type);
                    effectObj.put(ClipStats.IS_PRO_MATERIAL, filter.getMaterialPro() ? 1 : 0);
                } else {
                    effectObj.put(ClipStats.MATERIAL_UNIQUE_ID, clip.getMaterialId());
                    effectObj.put(ClipStats.MATERIAL_NAME, clip.getMaterialName());
                    effectObj.put(ClipStats.MATERIAL_TYPE, type);
                    effectObj.put(ClipStats.IS_PRO_MATERIAL, clip.getMaterialPro() ? 1 : 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (CollectionUtils.isEmpty(ClipEditManager.getInstance().getDataSource().getTransitions())) {

        }
    }

    /**
     * Refreshes the shared mappedLibraries list from the process maps file, then returns true as
     * soon as any mapped path contains "libNLE5x.so".
     */
    public boolean hasNleLibrary() {
        mappedLibraries = loadMappedLibraries();
        for (int i = 0; i < mappedLibraries.size(); i++) {
            if (mappedLibraries.get(i).contains("libNLE5x.so")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Rebuilds the static mappedLibraries list from /proc/<pid>/maps for the current process and
     * returns that same shared list.
     */
    public final List<String> loadMappedLibraries() {
        if (mappedLibraries == null) {
            mappedLibraries = new ArrayList<>();
        }
        // Clearing is required because readMappedLibraries only appends; without it, each call
        // would add every path again on top of the previous result.
        mappedLibraries.clear();
        String pid = String.valueOf(android.os.Process.myPid());
        String fileName = "/proc/" + pid + "/maps";
        File f = new File(fileName);
        // If the maps file is missing, the error is logged and an empty list is returned.
        if (!f.exists() || !f.isFile()) {
            Log.e("CLOUDWISE", "不存在[" + fileName + "]文件.");
        } else {
            readMappedLibraries(f.getAbsolutePath());
        }

        // Only entries under /data/app/ are logged, one per line; the returned list still holds
        // every mapped .so path.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mappedLibraries.size(); i++) {
            String item = mappedLibraries.get(i);
            if (item.startsWith("/data/app/")) {
                sb.append(mappedLibraries.get(i) + "\n");
            }
        }
        Log.e("CLOUDWISE", sb.toString());

        return mappedLibraries;
    }

    /**
     * Appends to the static mappedLibraries list the path of each maps line ending in ".so"; any
     * read failure is printed and stops reading, keeping the entries added so far.
     */
    public static void readMappedLibraries(String fileName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(fileName)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // In a maps line such as "7f00-7f10 r-xp 00000000 fd:01 123
                // /system/lib64/libc.so", the path starts at the first "/" and the substring from
                // there is stored; a library mapped in several regions is added once per line.
                if (line.endsWith(".so")) {
                    int index = line.indexOf("/");
                    if (index != -1) {
                        String libName = line.substring(index);
                        mappedLibraries.add(libName);
                    }
                }
            }

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Keys of the JSON object built in reportMaterials.
     */
    private static final String MATERIAL_NAME = "material_name";
    private static final String MATERIAL_TYPE = "material_type";
    private static final String IS_PRO_MATERIAL = "is_pro_material";

    private static final String MATERIAL_UNIQUE_ID = "material_unique_id";

    /**
     * Material type values written under MATERIAL_TYPE; filter entries use the literal "filter"
     * instead.
     */
    private static final String MATERIAL_TYPE_STICKER = "sticker";
    private static final String MATERIAL_TYPE_EFFECT = "effect";
    private static final String MATERIAL_TYPE_MUSIC = "music";
    private static final String MATERIAL_TYPE_SUBTITLE = "subtitle";

    /**
     * Shared by every instance and by the static reader, so concurrent calls to
     * loadMappedLibraries would clear and fill the same list.
     */
    public static List<String> mappedLibraries = new ArrayList<>();


    /**
     * Maps the ratio codes listed in the switch to labels, e.g. 5007 gives "16:9"; any other code
     * returns "origin".
     */
    public String aspectRatioName(int ratio) {
        String aspectRatio = "origin";
        switch (ratio) {
            case 5003:
                aspectRatio = "9:16";
                break;
            case 5102:
                aspectRatio = "1:1";
                break;
            case 5004:
                aspectRatio = "4:5";
                break;
            case 5007:
                aspectRatio = "16:9";
                break;
            case 5008:
                aspectRatio = "5:4";
                break;
            default:
                break;
        }

        return aspectRatio;
    }

}
