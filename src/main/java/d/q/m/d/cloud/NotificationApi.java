/*
 * Retrofit endpoint declarations for the push message service. One is a POST that sends a bind
 * request as its body to bind a push token; the other is a GET that lists messages. Both responses
 * are wrapped in HttpResult.
 */
package d.q.m.d.cloud;

import com.cydalin.message.business.cloud.bean.BindTokenReq;
import com.cydalin.message.business.cloud.bean.BindTokenRes;
import com.cydalin.message.business.cloud.bean.QueryNotificationListRes;
import com.cydalin.message.common.http.bean.HttpResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface NotificationApi {

    @POST("/v1/wms/token/bind")
    Call<HttpResult<BindTokenRes>> bindToken(@Body BindTokenReq bindTokenReq);

    @GET("/v1/wms/messages")
    Call<HttpResult<QueryNotificationListRes>> queryNotifications(@QueryMap Map<String,String> queryMap);
}
