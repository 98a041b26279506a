/*
 * Retrofit interface for the token refresh and the two Play Developer API v3 purchase lookups. The
 * lookups take package name, product or subscription id and purchase token as path segments, and
 * the access token as a query parameter.
 */
package purchase.google;

import com.cydalin.user.iab.bean.GoogleAccsessTokenBean;
import com.cydalin.user.iab.bean.ProductPurchase;
import com.cydalin.user.iab.bean.SubscriptionPurchase;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it from the root of the host set in
 * GooglePurchaseManager.configureRetrofit.
 */
public interface  PurchaseApi {
    /**
     * 返回GoogleAccsessTokenBean对象
     * @param refreshToken refreshToken
     * @return Call<GoogleAccsessTokenBean>
     */
    @POST("/oauth2/v4/token")
    Call<GoogleAccsessTokenBean> refreshAccessToken(@Query("client_id") String clientId,
                                                                   @Query("grant_type") String grantType, @Query("client_secret") String clientSecret,
                                                                   @Query("refresh_token") String refreshToken);

    /**
     * 返回ProductPurchase对象
     * @param packageName packageName
     * @param skuId skuId
     * @param pchToken pchToken
     * @param access_token access_token
     * @return Call<ProductPurchase>
     */
    @GET("/androidpublisher/v3/applications/{packageName}/purchases/products/{productId}/tokens/{token}")
    Call<ProductPurchase> getProductPurchase(
            @Path("packageName") String packageName,
            @Path("productId") String skuId,
            @Path("token") String pchToken,
            @Query("access_token") String access_token);

    /**
     * 返回SubscriptionPurchase对象
     * @param packageName packageName
     * @param skuId skuId
     * @param pchToken pchToken
     * @param access_token access_token
     * @return Call<SubscriptionPurchase>
     */
    @GET("/androidpublisher/v3/applications/{packageName}/purchases/subscriptions/{subscriptionId}/tokens/{token}")
    Call<SubscriptionPurchase> getSubscription(
            @Path("packageName") String packageName,
            @Path("subscriptionId") String skuId,
            @Path("token") String pchToken,
            @Query("access_token") String access_token);

}
