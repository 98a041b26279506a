/*
 * Shows the signed-in account's avatar, display name, ID and email, and lets the user open an
 * external account-editing page or sign out. initData first binds a local snapshot built from the
 * stored email and user ID, then loadUser runs autoLogin, and on success fetchMemberInfo pulls the
 * account from the server and binds it again. Sign-out happens only after a confirm dialog: it
 * clears the local login, asks for the remote token to be deleted, signs out of Google and closes
 * the screen.
 */
package com.cydalin.setup;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.user.user.bean.UserBean;

import app.ui.ConfirmDialog;
import app.base2.BasePresenter;
import app.common.AppVersions;
import app.common.ToastUtils;
import app.track.page.MemberSettingsTracker;
import app.track2.TrackEvents;
import app.user.UserManager;
import app.user.api.ResultCallback;

@Route(path = "/module_setup/member_center")
public class MemberCenterActivity extends BaseMvpActivity implements View.OnClickListener {

    public ImageView avatarView;
    public TextView nickNameView;
    public TextView memberIdView;
    public TextView emailView;

    /**
     * Last account returned by fetchMemberInfo; it is only assigned there, after the null check.
     */
    public UserBean user;

    // Time the account page was opened; used to refresh the user when coming back
    public long modifyClickTime;

    @Override
    public int getLayoutId() {
        return R.layout.module_setup_activity_member_center;
    }

    @Override
    public void initView() {
        avatarView = findViewById(R.id.iv_avatar);
        nickNameView = findViewById(R.id.tv_nick_name);
        memberIdView = findViewById(R.id.tv_member_id_value);
        emailView = findViewById(R.id.tv_member_email_value);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_member_modify).setOnClickListener(this);
        findViewById(R.id.img_login_out).setOnClickListener(this);
    }

    @Override
    public void initData() {
        UserBean user = new UserBean();
        user.setEmail(UserManager.getInstance().getUserEmail());
        user.setUid(UserManager.getInstance().getUserId());
        bindUser(user);

        // The server refresh runs after the local bind, so the server data overwrites the snapshot
        // when it arrives.
        loadUser();
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; this screen calls UserManager directly.
        return null;
    }

    /**
     * Builds a Google sign-in client only to call signOut on it, which clears the Google account
     * cached on the device during app sign-out.
     */
    public final void configureGoogleSignIn() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestServerAuthCode("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);
        client.signOut();
    }

    /**
     * Clears the local login first, so the screen's state no longer depends on the network call.
     * The empty callbacks mean a failed token deletion does not stop the Google sign-out or the
     * finish.
     */
    public final void signOut() {
        UserManager.getInstance().logout();
        UserManager.getInstance().deleteRemoteToken(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        configureGoogleSignIn();
        finish();
    }

    /**
     * fetchMemberInfo runs only after autoLogin returns a non-null user, and that user is saved
     * before it runs. On an error, or on a null user, the local snapshot from initData stays on
     * screen.
     */
    public final void loadUser() {
        UserManager.getInstance().autoLogin(new ResultCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (userBean != null) {
                    UserManager.getInstance().saveUser(userBean);
                    fetchMemberInfo();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * The callback arrives asynchronously, so both branches check isDestroyed before touching
     * views or showing a toast for a screen that is gone.
     */
    public final void fetchMemberInfo() {
        UserManager.getInstance().fetchAccount(new ResultCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean result) {
                if (isDestroyed()) {
                    return;
                }
                if (result == null) {
                    // A successful call with no account is shown as a connection error, and the
                    // current binding is kept.
                    ToastUtils.showShortToastRes(MemberCenterActivity.this, R.string.module_setup_connection_error);
                    return;
                }
                user = result;
                // Keeps the stored email in step with the server copy, which initData reads the
                // next time this screen opens.
                UserManager.getInstance().setUserEmail(user.getEmail());
                bindUser(user);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isDestroyed()) {
                    return;
                }
                ToastUtils.showShortToast(MemberCenterActivity.this, errorMsg);
            }
        });
    }

    public final void showSignOutDialog() {
        ConfirmDialog.Builder signOutBuilder = new ConfirmDialog.Builder(this);
        signOutBuilder.setTitleRes(R.string.module_setup_sign_out_tip);
        // Sign-out runs only when the user confirms; the cancel button just closes the dialog.
        signOutBuilder.setConfirmButton(R.string.module_setup_sign_out, (dialog, which) -> {
            signOut();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        signOutBuilder.setCancelTextRes(R.string.lib_common_cancel);
        signOutBuilder.create().show();
    }

    /**
     * The nickname falls back to the user ID when it is empty or null. For example, a nickname of
     * "" with uid 42 shows "42" on both the name and ID lines. The avatar is circle-cropped, and
     * the account icon is shown as a placeholder while it loads.
     */
    public final void bindUser(UserBean user) {
        if (avatarView != null) {
            RequestBuilder<Drawable> builder = Glide.with(this)
                    .load(user.getAvatar())
                    .placeholder(R.drawable.module_setup_ic_icon_account);
            builder = builder.circleCrop();
            builder.into(avatarView);
        }
        nickNameView.setText(TextUtils.isEmpty(user.getNickname()) ? String.valueOf(user.getUid()) : user.getNickname());
        memberIdView.setText(String.valueOf(user.getUid()));
        emailView.setText(user.getEmail());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            MemberSettingsTracker.trackMemberClick("返回");
            this.finish();
        } else if (viewId == R.id.tv_member_modify) {
            // Recorded before the browser opens. A nonzero value means a return from the edit page
            // is pending and should be checked in onRestart.
            modifyClickTime = System.currentTimeMillis();
            AppVersions.openBrowser(this, "https://accounts.vendor.example");
            MemberSettingsTracker.trackMemberClick("修改（modify）");
        } else if (viewId == R.id.img_login_out) {
            showSignOutDialog();
            MemberSettingsTracker.trackMemberClick("退出登陆");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The reload happens only if more than 10,000 ms have passed. For example, a click at
        // 1,000,000 ms and a restart at 1,005,000 ms gives 5,000 ms, so there is no reload and the
        // timestamp is kept. A later restart past 1,010,000 ms reloads and resets the timestamp to
        // 0.
        if (modifyClickTime > 0 && System.currentTimeMillis() - modifyClickTime > 10 * 1000) {
            loadUser();
            modifyClickTime = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startPageView in onResume, so each visible stretch of the page is reported
        // when it is paused.
        TrackEvents.reportPageView("member页");
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackEvents.startPageView("member页");
    }
}
