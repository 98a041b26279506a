package app.user.api;

import com.cydalin.message.common.http.bean.HttpResult;
import com.cydalin.user.iab.bean.PurchaseRecord;
import com.cydalin.user.user.bean.UserBean;
import com.cydalin.videap.business.user.bean.CheckUserExistBean;
import com.cydalin.videap.business.user.bean.LoginHttpInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account server's API. Every reply is a HttpResult envelope: code 0 and the data, or an
 * error code and message. The Authorization header carries "Bearer " and a token: the app's
 * client-credentials token before sign-in, the user's token after.
 */
public interface AccountApi {

    /** grant_type client_credentials, password (username, password), google (id_token) or refresh_token. */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<HttpResult<UserBean>> token(@FieldMap Map<String, String> fields);

    @DELETE("oauth/token")
    Call<HttpResult<Object>> revokeToken(@Header("Authorization") String authorization);

    @GET("users/exists")
    Call<HttpResult<CheckUserExistBean>> checkUserExists(@Header("Authorization") String authorization, @Query("email") String email);

    /** type 1: registration, 8: binding an OAuth account. */
    @FormUrlEncoded
    @POST("captcha/email")
    Call<HttpResult<Object>> sendEmailCaptcha(@Header("Authorization") String authorization,
                                              @Field("email") String email, @Field("type") int type);

    @FormUrlEncoded
    @POST("captcha/email/verify")
    Call<HttpResult<Object>> validateEmailCaptcha(@Header("Authorization") String authorization,
                                                  @Field("email") String email, @Field("code") String code, @Field("type") int type);

    @FormUrlEncoded
    @POST("users")
    Call<HttpResult<UserBean>> register(@Header("Authorization") String authorization, @FieldMap Map<String, String> fields);

    /** Registers the account of a Google id token. */
    @FormUrlEncoded
    @POST("users/google")
    Call<HttpResult<LoginHttpInfo.BaseInfoBean>> registerGoogle(@Header("Authorization") String authorization, @Field("id_token") String idToken);

    @FormUrlEncoded
    @POST("users/oauth/bind")
    Call<HttpResult<UserBean>> bindOauth(@Header("Authorization") String authorization, @Field("email") String email,
                                         @Field("code") String code, @Field("oauth_id") String oauthId);

    @GET("users/me")
    Call<HttpResult<UserBean>> fetchAccount(@Header("Authorization") String authorization);

    @POST("users/me/purchases")
    Call<HttpResult<Object>> syncPurchases(@Header("Authorization") String authorization, @Body List<PurchaseRecord> records);
}
