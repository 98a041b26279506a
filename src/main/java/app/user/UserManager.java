/*
 * Acts as a singleton Retrofit client for the account server. Each call builds its fields and
 * hands the Retrofit call to enqueue, which unwraps the HttpResult envelope into a ResultCallback
 * on the main thread. The signed-in user lives only in PrefsStore keys, so isLoggedIn,
 * getUserToken and the other getters read preferences each time. Calls made before sign-in
 * authorize with accessToken, and calls for the user authorize with the stored user token. logout
 * clears the preferences but keeps the old token in memory for deleteRemoteToken.
 */
package app.user;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydalin.message.common.http.bean.HttpResult;
import com.cydalin.user.iab.bean.PurchaseRecord;
import com.cydalin.user.user.bean.UserBean;
import com.cydalin.videap.business.user.bean.CheckUserExistBean;
import com.cydalin.videap.business.user.bean.LoginHttpInfo;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.PrefsStore;
import app.log.LogManager;
import app.net.api.ServerUrls;
import app.network2.ApiClient;
import app.user.api.AccountApi;
import app.user.api.ResultCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The account client: signs in (password, Google id token), registers with an e-mail code, keeps
 * the signed-in user's token and data in preferences, and signs out. Before sign-in the calls
 * carry the app's client-credentials token (loginWithClientCredentials, then setAccessToken).
 * The server's base URL is a setting (app.net.api.ServerUrls).
 */
public class UserManager extends ApiClient<AccountApi> {
    public static final String TAG = "UserManager";
    public static final String BASE_URL = "https://account-api.example/";
    public static final String CLIENT_ID = "videap-android";

    public static UserManager instance;

    /**
     * Created lazily; the second null check under the class lock keeps two racing callers from
     * building two clients.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /** The client-credentials token, for the calls made before a user signs in. */
    public String accessToken;
    /** A signed-out user's token, kept until deleteRemoteToken revokes it on the server. */
    public String revokedToken;
    public int lastFromType;
    public String lastLoginMethod;

    private UserManager() {
        super(AccountApi.class);
    }

    @Override
    public void configureRetrofit(Retrofit.Builder builder) {
        super.configureRetrofit(builder);
        // The base URL goes through ServerUrls.resolve, so a setting can replace the built-in one.
        builder.baseUrl(ServerUrls.resolve(BASE_URL));
        builder.addConverterFactory(GsonConverterFactory.create());
        Handler main = new Handler(Looper.getMainLooper());
        // Makes Retrofit run onResponse and onFailure on the main thread, which is why every
        // ResultCallback runs there.
        builder.callbackExecutor(main::post);
    }

    /**
     * Until this is set, calls using accessToken send a header of just "Bearer ".
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isLoggedIn() {
        // Signed in means a non-empty stored token; logout writes an empty string, so this turns
        // false.
        return !TextUtils.isEmpty(getUserToken());
    }

    public String getUserToken() {
        return PrefsStore.getString("user_token", "");
    }

    public String getUserEmail() {
        return PrefsStore.getString("user_email", "");
    }

    public void setUserEmail(String email) {
        PrefsStore.putString("user_email", email);
    }

    public long getUserId() {
        // 0 when no user is stored.
        return PrefsStore.getLong("user_id", 0L);
    }

    /** Remembers where a sign-in started (the from-type posted with user_login_success) and how. */
    public void setLastCode(int fromType, String method) {
        lastFromType = fromType;
        lastLoginMethod = method;
    }

    /** Keeps the signed-in user: tokens, id, e-mail and the VIP time the server holds for it. */
    public void saveUser(UserBean user) {
        // Empty tokens in a reply do not overwrite stored ones. For example, a reply without a
        // refresh token keeps the earlier one for autoLogin, while id, e-mail and VIP time are
        // always overwritten.
        if (!TextUtils.isEmpty(user.getAccess_token())) {
            PrefsStore.putString("user_token", user.getAccess_token());
        }
        if (!TextUtils.isEmpty(user.refresh_token)) {
            PrefsStore.putString("user_refresh_token", user.refresh_token);
        }
        PrefsStore.putLong("user_id", user.getUid());
        setUserEmail(user.getEmail());
        PrefsStore.putLong("user_id_vip_expire_time", user.vip_expire_time);
    }

    public void onLoginSuccess(UserBean user) {
        saveUser(user);
        // Posts whatever setLastCode stored last, or 0 if it was never called, so callers set it
        // before starting a sign-in.
        LiveEventBus.get("user_login_success").post(lastFromType);
    }

    /** Forgets the user here; the token stays for deleteRemoteToken to revoke. */
    public void logout() {
        // Captured before the token below is cleared.
        revokedToken = getUserToken();
        PrefsStore.putString("user_token", "");
        PrefsStore.putString("user_refresh_token", "");
        PrefsStore.putLong("user_id", 0L);
        PrefsStore.putString("user_email", "");
        PrefsStore.putLong("user_id_vip_expire_time", 0L);
    }

    public void deleteRemoteToken(ResultCallback<Object> callback) {
        // Prefers the token kept by logout, else the current one. Clearing revokedToken means a
        // second call after logout sends an empty token.
        String token = !TextUtils.isEmpty(revokedToken) ? revokedToken : getUserToken();
        revokedToken = null;
        enqueue(getService().revokeToken(bearer(token)), callback);
    }

    public void loginWithClientCredentials(ResultCallback<UserBean> callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("grant_type", "client_credentials");
        fields.put("client_id", CLIENT_ID);
        enqueue(getService().token(fields), callback);
    }

    public void loginWithPassword(String email, String password, ResultCallback<UserBean> callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("grant_type", "password");
        fields.put("client_id", CLIENT_ID);
        fields.put("username", email);
        fields.put("password", password);
        enqueue(getService().token(fields), callback);
    }

    public void loginWithGoogleToken(String idToken, ResultCallback<UserBean> callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("grant_type", "google");
        fields.put("client_id", CLIENT_ID);
        // A null id token is sent as an empty field.
        fields.put("id_token", idToken == null ? "" : idToken);
        enqueue(getService().token(fields), callback);
    }

    /** Signs in again with the kept refresh token. */
    public void autoLogin(ResultCallback<UserBean> callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("grant_type", "refresh_token");
        fields.put("client_id", CLIENT_ID);
        // Sends an empty refresh token when none has been stored.
        fields.put("refresh_token", PrefsStore.getString("user_refresh_token", ""));
        enqueue(getService().token(fields), callback);
    }

    public void fetchAccount(ResultCallback<UserBean> callback) {
        enqueue(getService().fetchAccount(bearer(getUserToken())), callback);
    }

    public void checkUserExists(String email, ResultCallback<CheckUserExistBean> callback) {
        // These pre-sign-in calls use the client-credentials token, not the user token.
        enqueue(getService().checkUserExists(bearer(accessToken), email), callback);
    }

    public void sendEmailCaptcha(String email, int type, ResultCallback<Object> callback) {
        enqueue(getService().sendEmailCaptcha(bearer(accessToken), email, type), callback);
    }

    public void validateEmailCaptcha(String email, String code, int type, ResultCallback<Object> callback) {
        enqueue(getService().validateEmailCaptcha(bearer(accessToken), email, code, type), callback);
    }

    public void registerAccount(String email, String password, String firstName, String lastName, String country,
                                ResultCallback<UserBean> callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("email", email);
        fields.put("password", password);
        // Missing names and country are sent as empty strings.
        fields.put("first_name", firstName == null ? "" : firstName);
        fields.put("last_name", lastName == null ? "" : lastName);
        fields.put("country", country == null ? "" : country);
        enqueue(getService().register(bearer(accessToken), fields), callback);
    }

    /** Registers the Google account; 231208 means its e-mail already has an account. */
    public void loginWithGoogle(GoogleSignInAccount account, ResultCallback<LoginHttpInfo.BaseInfoBean> callback) {
        enqueue(getService().registerGoogle(bearer(accessToken), account.getIdToken()), callback);
    }

    /** Links an OAuth id to the account of this e-mail, proven by a type-8 code, and signs in. */
    public void bindCaptchaAccount(String email, String code, String oauthId, ResultCallback<UserBean> callback) {
        enqueue(getService().bindOauth(bearer(accessToken), email, code, oauthId), callback);
    }

    /** Sends new purchases to the signed-in user's account. */
    public void syncPurchases(List<PurchaseRecord> records) {
        // Does nothing when signed out or when there is nothing to send.
        if (!isLoggedIn() || records == null || records.isEmpty()) {
            return;
        }
        // The null callback means the server's answer is ignored.
        enqueue(getService().syncPurchases(bearer(getUserToken()), records), null);
    }

    public static String bearer(String token) {
        // For example, bearer(null) gives "Bearer " and bearer("abc") gives "Bearer abc".
        return "Bearer " + (token == null ? "" : token);
    }

    public static <T> void enqueue(Call<HttpResult<T>> call, final ResultCallback<T> callback) {
        call.enqueue(new Callback<HttpResult<T>>() {
            @Override
            public void onResponse(Call<HttpResult<T>> call, Response<HttpResult<T>> response) {
                // The body is null for non-2xx HTTP replies or empty bodies; the HTTP status and
                // message are then reported instead.
                HttpResult<T> body = response.body();
                if (callback == null) {
                    return;
                }
                // A null callback still lets the call complete; only the answer is dropped.
                if (body == null) {
                    callback.onError(response.code(), response.message());
                } else if (body.getCode() != 0) {
                    callback.onError(body.getCode(), body.getMsg());
                } else {
                    // Code 0 passes the data, which may be null for replies typed Object.
                    callback.onSuccess(body.getData());
                }
            }

            @Override
            public void onFailure(Call<HttpResult<T>> call, Throwable t) {
                LogManager.debug(TAG, "account server unreachable: " + t);
                if (callback != null) {
                    // A null exception message arrives as the text "null".
                    callback.onError(-1, String.valueOf(t.getMessage()));
                }
            }
        });
    }
}
