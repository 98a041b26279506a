/*
 * Shows the signed-in member's avatar, nickname, ID and email, and offers back, account-edit and
 * sign-out actions. initData first paints what UserManager already holds (email and uid only),
 * then loadCachedUser requests a user token, saves the returned user and chains into
 * fetchUserInfo, which repaints the views with the fetched profile. The view fields and click
 * routing come from MemberCenterActivity_ViewBinding. lastModifyTime links the account-edit click
 * to onRestart, which reloads the profile when the user returns more than ten seconds later.
 */
package com.cydalin.videap.business.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.user.bean.UserBean;
import com.cydalin.videap.business.user.callback.ApiCallback;
import com.cydalin.videap.framework.utils.ui.BrowserHelper;
import com.cydalin.videap.module.base.BaseMvpActivity;
import com.cydalin.videap.module.base.BasePresenter;
import com.cydalin.videap.module.dialog.ConfirmDialog;

/**
 * 个人中心
 */
public class MemberCenterActivity extends BaseMvpActivity {

    /**
     * 用户头像
     */
    ImageView ivAvatar;
    /**
     * 用户昵称
     */
    TextView tvNickName;

    /**
     * 会员ID
     */
    TextView tvMemberId;

    /**
     * 邮箱
     */
    TextView tvMemberEmail;

    /**
     * Time in milliseconds when the account-edit page was opened, with 0 meaning no edit is
     * pending; set in onClick and cleared by onRestart once it starts a reload.
     */
    private long lastModifyTime;
    /**
     * Last profile returned by fetchUserInfo; null until that request succeeds.
     */
    private UserBean currentUser;

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_center;
    }

    @Override
    public void initView() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: every request goes straight through UserManager.
        return null;
    }

    @Override
    public void initData() {
        // Placeholder built from the locally stored email and uid so the screen shows something
        // before the network replies; it has no nickname, so the nickname view falls back to the
        // uid.
        UserBean userBean = new UserBean();
        userBean.setEmail(UserManager.getInstance().getEmail());
        userBean.setUid(UserManager.getInstance().getUid());
        showUserInfo(userBean);
        // The server reply later replaces this placeholder via fetchUserInfo.
        loadCachedUser();
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.img_login_out:
                showSignOutDialog();
                break;
            case R.id.tv_member_modify:
                // Recorded before leaving for the browser so onRestart can tell the user is coming
                // back from the edit page.
                lastModifyTime = System.currentTimeMillis();
                BrowserHelper.openUrl(this, "https://accounts.vendor.example");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only if an edit was started and more than 10000 ms have passed. For example,
        // leaving at t=0 and returning at t=12000 reloads and clears the flag, while returning at
        // t=5000 does nothing and keeps the flag, so a later restart past ten seconds still
        // reloads.
        if (lastModifyTime > 0
                && (System.currentTimeMillis() - lastModifyTime) > 10000) {
            loadCachedUser();
            lastModifyTime = 0;
        }
    }

    /**
     * Starts the screen with no extras; the profile comes from UserManager, not from the intent.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, MemberCenterActivity.class);
        context.startActivity(intent);
    }

    // 展示用户信息
    private void showUserInfo(UserBean userBean) {
        // The avatar request runs only when the image view is bound; the text views below are used
        // without such a check.
        if (ivAvatar != null) {
            Glide.with(this).load(userBean.getAvatar())
                    .c(R.drawable.ic_icon_account)
                    .c().into(ivAvatar);
        }
        // Nickname falls back to the uid as text when it is empty or null; for example, uid 1024
        // with no nickname shows "1024".
        tvNickName.setText(TextUtils.isEmpty(userBean.getNickname()) ? String.valueOf(userBean.getUid()) : userBean.getNickname());
        tvMemberId.setText(String.valueOf(userBean.getUid()));
        tvMemberEmail.setText(userBean.getEmail());
    }

    /*
     * 显示退出登录对话框
     */
    private void showSignOutDialog() {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setTitle(R.string.sign_out);
        builder.setMessage(R.string.sign_out_tip);
        // Only the positive button signs out, and the analytics helper is told of the click after
        // signOut has run; the negative button just closes the dialog.
        builder.setPositiveButton(R.string.sign_out, (dialog, which) -> {
            signOut();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNegativeButton(R.string.cancel);
        builder.build().show();
    }

    // 退出谷歌登录
    private void signOutGoogle() {
        // Google sign-in options are built from the default options and the server client id in
        // resources, then a client made from them is called for this activity.
        String serverClientId = getString(R.string.default_web_client_id);
        GoogleSignInOptions.a optionsBuilder = new GoogleSignInOptions.a(GoogleSignInOptions.q);
        optionsBuilder.b();
        optionsBuilder.a(serverClientId);
        optionsBuilder.b(serverClientId);
        com.google.android.gms.auth.api.signin.a.a(this, optionsBuilder.a()).j();
    }

    // 退出登录
    private void signOut() {
        // Local user data is cleared before the logout request is sent, and both callbacks are
        // empty, so the outcome of the request has no effect on this screen.
        UserManager.getInstance().clearUserInfo();
        UserManager.getInstance().logout(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object tokenBean) {
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
        // Neither the logout request nor the Google call is awaited before finish closes the
        // screen.
        signOutGoogle();
        finish();
    }

    // 请求并保存用户数据，然后获取用户信息
    private void loadCachedUser() {
        // A user is saved and the profile fetched only when the token reply carries a non-null
        // bean; a failure is ignored and the placeholder stays on screen.
        UserManager.getInstance().requestUserToken(new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (userBean != null) {
                    UserManager.getInstance().saveUser(userBean);
                    fetchUserInfo();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }

    // 获取用户信息
    private void fetchUserInfo() {
        UserManager.getInstance().getUserInfo(new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // The reply can arrive after the activity is gone, so views and toasts are skipped
                // then.
                if (isDestroyed()) {
                    return;
                }
                if (userBean == null) {
                    ToastUtils.show(MemberCenterActivity.this, R.string.connection_error);
                } else {
                    currentUser = userBean;
                    // The fetched email is stored so the next initData placeholder shows it.
                    UserManager.getInstance().saveEmail(userBean.getEmail());
                    showUserInfo(currentUser);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (isDestroyed()) {
                    return;
                }
                ToastUtils.show(MemberCenterActivity.this, message);
            }
        });
    }
}
