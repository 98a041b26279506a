/*
 * Shows the signed-in member's avatar, nickname, id and email and offers sign-out. initData fills
 * the views from UserManager's stored email and uid. loadCachedUser then reads the local user,
 * saves it and calls refreshUserInfo, which fetches the user and rebinds. Clicking modify opens a
 * web page and stamps lastModifyTime, which onRestart uses to reload after a long enough absence.
 * Sign-out asks for confirmation, clears the user, starts a logout whose result is ignored, runs
 * startGoogleSignIn and closes the screen.
 */
package com.cydalin.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.lib_common.base.BaseMvpActivity;
import com.cydalin.lib_common.business.user.bean.UserBean;

import h.d.a.c;
import com.app.common.mvp.BasePresenter;
import com.app.common.business.user.UserManager;
import com.app.common.business.user.callback.RequestCallback;
import com.app.common.ui.web.page.WebPageLauncher;
import com.app.common.ui.dialog.CommonDialog;
import com.app.common.util.ToastUtils;
import com.app.stats.session.PauseTracker;
import com.app.track.PageTracker;

@Route(path = "/module_login/member_center")
public class MemberCenterActivity extends BaseMvpActivity {
    public ImageView ivAvatar;
    public TextView tvNickName;
    public TextView tvMemberId;
    public TextView tvMemberEmail;
    public UserBean user;
    /**
     * Time the modify page was opened, in milliseconds; 0 means no reload is pending.
     */
    public long lastModifyTime;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_member_center;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // Binds a partial user from the stored email and uid so the screen has content before any
        // callback arrives.
        UserBean localUser = new UserBean();
        localUser.setEmail(UserManager.getInstance().getEmail());
        localUser.setUid(UserManager.getInstance().getUid());
        bindUserInfo(localUser);
        loadCachedUser();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tv_member_modify) {
            // Stamped before the page opens so onRestart can tell how long the user was away.
            lastModifyTime = System.currentTimeMillis();
            WebPageLauncher.open(this, "https://accounts.example");
        } else if (id == R.id.img_login_out) {
            showSignOutDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void showSignOutDialog() {
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
        builder.setTitle(R.string.sign_out);
        builder.setMessage(R.string.sign_out_tip);
        // Sign-out runs only from the positive button, and that click is then reported to
        // SensorsDataAutoTrackHelper.
        builder.setPositiveButton(R.string.sign_out, (dialog, which) -> {
            signOut();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNegativeButton(R.string.cancel);
        builder.create().show();
    }

    public final void signOut() {
        // Local user data is cleared before the logout request, and both logout callbacks are
        // empty, so the screen closes whatever the server returns.
        UserManager.getInstance().clearUser();
        UserManager.getInstance().logout(new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        startGoogleSignIn();
        finish();
    }

    public final void startGoogleSignIn() {
        //注销Google账号
        GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.q);
        gso.b();
        //获取web clientID，可在服务器端使用，用于获取accessToken和身份验证
        gso.a("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        gso.b("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        h.h.b.b.b.a.h.a.a(this, gso.a()).j();
    }

    @Override
    public void onPause() {
        super.onPause();
        PauseTracker.trackPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.trackResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads only if the modify page was opened more than 10 s before this restart. Opened at
        // t and restarted at t+12 s, it reloads and clears the stamp. At t+5 s nothing happens and
        // the stamp stays, so a later restart can still reload.
        if (lastModifyTime > 0 && System.currentTimeMillis() - lastModifyTime > 10_000) {
            loadCachedUser();
            lastModifyTime = 0;
        }
    }

    public final void loadCachedUser() {
        UserManager.getInstance().loadLocalUser(new RequestCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                // A null local user stops the chain here, so no fetch happens; otherwise it is
                // saved and the fetch runs.
                if (user == null) {
                    return;
                }
                UserManager.getInstance().saveUser(user);
                refreshUserInfo();
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    public final void refreshUserInfo() {
        UserManager.getInstance().fetchUser(new RequestCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                // The fetch may finish after the screen is destroyed, and this check stops toasts
                // and view updates on a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                // A success callback with a null user is shown as a connection error. A real user
                // is kept in the field, its email saved and the views rebound.
                if (user == null) {
                    ToastUtils.showToast(MemberCenterActivity.this, R.string.connection_error);
                } else {
                    MemberCenterActivity.this.user = user;
                    UserManager.getInstance().saveEmail(user.getEmail());
                    bindUserInfo(user);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (isDestroyed()) {
                    return;
                }
                ToastUtils.showToast(MemberCenterActivity.this, message);
            }
        });
    }

    public final void bindUserInfo(UserBean user) {
        // Only the avatar load is guarded; the three text views are set unconditionally and must
        // be bound.
        if (ivAvatar != null) {
            c.a(this)
                    .a(user.getAvatar())
                    .d(R.drawable.ic_icon_account)
                    .c()
                    .a(ivAvatar);
        }
        // An empty nickname shows the uid instead, so uid 42 shows "42" in both the name and the
        // id label.
        tvNickName.setText(TextUtils.isEmpty(user.getNickname()) ? String.valueOf(user.getUid()) : user.getNickname());
        tvMemberId.setText(String.valueOf(user.getUid()));
        tvMemberEmail.setText(user.getEmail());
    }
}
