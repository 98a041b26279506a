package shared.core.ui.animation;

import com.veltatix.sdk.bean.edit.AssetsItem;

import java.util.List;

import shared.core.ui.adapter.AssetsAdapter;

/** The clip, sticker and caption animation cells (in, out, combo: the asset type says which). */
public class AnimationAssetAdapter extends AssetsAdapter {
    public AnimationAssetAdapter(List<AssetsItem> data) {
        super(data);
    }
}
