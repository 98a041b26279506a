package app.media.album;

import com.cydalin.common.bean.MediaResourceInfo;

import app.base2.BaseView;

import java.util.ArrayList;

public interface PixabayImageView extends BaseView {

    /**
     * Delivers one batch of results; total is passed separately from datas.
     */
    public void callPixabayImageResourceSuccess(ArrayList<MediaResourceInfo> datas, int total);

    /**
     * The request for that page failed (no network, timed out): no results come for it.
     */
    public void callPixabayImageResourceFailure(int pageIndex);

}
