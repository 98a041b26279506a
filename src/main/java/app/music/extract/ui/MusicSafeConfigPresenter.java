package app.music.extract.ui;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicSafeConfigBean;

import app.base2.SimpleObserver;
import app.evribex.api.MarkCloudClient;

import f.a.h_2;
import f.a.j_2;
import f.a.p.b.a_2;
import f.a.x.b_2;

import n.r;

/**
 * 音乐安全配置 Presenter
 */
public class MusicSafeConfigPresenter extends BaseMusicPresenter {
    public void load() {
        h_2<MusicSafeConfigBean> observable=h_2.a((j_2<MusicSafeConfigBean>) emitter -> {
            r response = null;
            try {
                response = MarkCloudClient.getInstance().getMusicSafeConfig().n();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns without emitting when the request threw or response.d() is false, so the
            // observer gets nothing in that case.
            if (response==null||!response.d()) {
                return;
            }
            MusicSafeConfigBean musicSafeConfigBean = ((MarkCloudBaseRes<MusicSafeConfigBean>) response.a()).getData();
            emitter.a(musicSafeConfigBean);
        }) .b(b_2.c()).a(a_2.a());

        observable.a(new SimpleObserver<MusicSafeConfigBean>() {
            @Override
            public void a(Throwable throwable) {
                super.a(throwable);
            }

            @Override
            public void a(MusicSafeConfigBean musicSafeConfigBean) {

            }
        });
    }
}
