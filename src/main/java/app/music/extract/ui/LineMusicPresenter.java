package app.music.extract.ui;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicCollectionsBean;

import app.base2.SimpleObserver;
import app.evribex.api.MarkCloudClient;

import f.a.h_2;
import f.a.j_2;
import f.a.p.b.a_2;
import f.a.x.b_2;

import java.util.ArrayList;

import n.r;

/**
 * 在线音乐页面
 */
public class LineMusicPresenter extends LineMusicBasePresenter {
    /**
     * Requests the music collections for "1,2" and passes their data to the view.
     */
    public void load() {
        h_2.a((j_2<ArrayList<MusicCollectionsBean>>) emitter-> {
            r response = null;
            try {
                response = MarkCloudClient.getInstance().getMusicCollections("1,2").n();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<MusicCollectionsBean> data = ((MarkCloudBaseRes<ArrayList<MusicCollectionsBean>>) response.a()).getData();
            emitter.a(data);
        })
                .b(b_2.b())
                .a(a_2.a())
                .a(new SimpleObserver<ArrayList<MusicCollectionsBean>>() {
                    // A failure is reported through the same success callback with null, so the
                    // view is always told that loading ended.
                    @Override
                    public void a(Throwable throwable) {
                        LineMusicView view = getView();
                        if (view == null) {
                            return;
                        }
                        view.callLineMusicSuccess(null);
                    }

                    @Override
                    public void a(ArrayList<MusicCollectionsBean> musicCollectionsBeans) {
                        LineMusicView view = getView();
                        if (view == null) {
                            return;
                        }
                        view.callLineMusicSuccess(musicCollectionsBeans);
                    }
                });
    }
}
