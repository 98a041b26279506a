/*
 * Builds the item lists behind the camera's beauty panel. Each skin and shape item starts from the
 * value saved in the preferences under its parameter name, with the built-in default as fallback.
 * Items are made fresh on every call, so one call's changes are not seen by the next unless saved.
 * Makeup looks are found by listing the assets folder and parsing each look's info.json with Gson.
 * Shape settings come in two forms: getShapeDataList, and getShapeItems, which copies that list
 * into the generic item type.
 */
package core.camera.beauty;

import android.content.Context;

import com.cydalin.camera.R;
import com.google.gson.Gson;
import com.veltatix.sdk.bean.makeup.BeautyData;
import com.veltatix.sdk.bean.makeup.ComposeEffectContent;
import com.veltatix.sdk.bean.makeup.ComposeMakeup;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.camera.beauty.adapter.BeautyItem;
import app.common.PrefsStore;
import core.camera.beauty.adapter.BeautyShapeDataItem;

/**
 * The lists of the camera's beauty panel: skin settings (capture effect parameters), face shape
 * settings (AR scene parameters) and makeup looks (from the app's assets, folder "makeup", one
 * folder per look with its info.json). Values last chosen are kept in the preferences.
 */
public class BeautyDataHelper {
    /**
     * Listed to find the looks, and also the start of each look's info.json and cover path.
     */
    public static final String MAKEUP_ASSET_DIR = "makeup";

    /** Strength, whitening, reddening, and colour correction (a package this build does not ship). */
    public ArrayList<BeautyItem> getBeautyList(Context context, int canUseArFace) {
        // The order is fixed; the panel's positions follow this list.
        ArrayList<BeautyItem> list = new ArrayList<>();
        list.add(skin(context, R.string.camera_beauty_strength, "Beauty Strength"));
        list.add(skin(context, R.string.camera_beauty_whitening, "Beauty Whitening"));
        list.add(skin(context, R.string.camera_beauty_reddening, "Beauty Reddening"));
        list.add(skin(context, R.string.correctionColor, "Adjust Color"));
        return list;
    }

    public List<BeautyItem> getSkinItems(Context context, int canUseArFace) {
        return getBeautyList(context, canUseArFace);
    }

    /**
     * The default of 0.5 goes into the item; a saved value under the parameter name replaces it,
     * and with nothing saved the value stays 0.5.
     */
    private static BeautyItem skin(Context context, int nameRes, String param) {
        BeautyItem item = new BeautyItem(context.getString(nameRes), param, 0.5);
        item.value = PrefsStore.getFloat(param, 0.5f);
        return item;
    }

    /**
     * Each row holds the scene parameter name and its kind. Row i pairs with SHAPE_NAMES[i], so
     * both arrays must keep the same length and order.
     */
    private static final String[][] SHAPES = {
            {"Face Size Warp Degree", "Default"}, {"Eye Size Warp Degree", "Default"}, {"Face Length Warp Degree", "Custom"},
            {"Face Width Warp Degree", "Custom"}, {"Nose Width Warp Degree", "Custom"}, {"Forehead Height Warp Degree", "Custom"},
            {"Chin Length Warp Degree", "Default"}, {"Mouth Size Warp Degree", "Custom"}};
    private static final int[] SHAPE_NAMES = {R.string.camera_shape_face, R.string.camera_shape_eye, R.string.camera_shape_face_length,
            R.string.camera_shape_face_width, R.string.camera_shape_nose, R.string.camera_shape_forehead, R.string.camera_shape_chin,
            R.string.camera_shape_mouth};

    /** The face shape settings; "Default" ones start at -0.5 (the scene's own slimming), "Custom" at 0. */
    public static ArrayList<BeautyShapeDataItem> getShapeDataList(Context context, int unused) {
        ArrayList<BeautyShapeDataItem> list = new ArrayList<>();
        for (int i = 0; i < SHAPES.length; i++) {
            // For example "Eye Size Warp Degree" is Default and starts at -0.5, while "Face Length
            // Warp Degree" is Custom and starts at 0.
            float def = "Default".equals(SHAPES[i][1]) ? -0.5f : 0f;
            BeautyShapeDataItem item = new BeautyShapeDataItem(context.getString(SHAPE_NAMES[i]), SHAPES[i][0], def, SHAPES[i][1]);
            // The saved strength wins; with nothing saved the kind's default from above stays.
            item.strength = PrefsStore.getFloat(SHAPES[i][0], def);
            list.add(item);
        }
        return list;
    }

    public static List<BeautyItem> getShapeItems(Context context, int unused) {
        List<BeautyItem> list = new ArrayList<>();
        for (BeautyShapeDataItem shape : getShapeDataList(context, unused)) {
            // The generic item takes fxName as its parameter and defaultStrength as its default,
            // and its value is the current strength.
            BeautyItem item = new BeautyItem(shape.name, shape.fxName, shape.defaultStrength);
            item.value = shape.strength;
            list.add(item);
        }
        return list;
    }

    /** "None" first, then each look found in the assets. */
    public ArrayList<BeautyData> getMakeupDataList(Context context) {
        ArrayList<BeautyData> list = new ArrayList<>();
        // The "none" entry carries only a label and no effect content.
        BeautyData none = new BeautyData();
        none.nameResId = R.string.camera_makeup_none;
        list.add(none);
        String[] looks;
        try {
            // Listing can throw or return null; both cases end with a list holding only "none".
            looks = context.getAssets().list(MAKEUP_ASSET_DIR);
        } catch (IOException e) {
            looks = null;
        }
        if (looks == null) {
            return list;
        }
        Gson gson = new Gson();
        for (String look : looks) {
            String dir = MAKEUP_ASSET_DIR + "/" + look;
            try (InputStream in = context.getAssets().open(dir + "/info.json");
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                ComposeMakeup makeup = new ComposeMakeup();
                makeup.name = look;
                // The cover path is built, not checked, so a look without cover.png is still
                // listed.
                makeup.coverPath = "file:///android_asset/" + dir + "/cover.png";
                // Gson parse errors are runtime exceptions, so a malformed info.json is caught
                // below and that look is skipped.
                makeup.effectContent = gson.fromJson(reader, ComposeEffectContent.class);
                list.add(makeup);
            } catch (IOException | RuntimeException e) {
                // a folder without a readable info.json is no look
            }
        }
        // Looks follow the order the assets listing returns.
        return list;
    }
}
