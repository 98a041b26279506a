/*
 * Builds and sends notification-service HTTP calls through Retrofit. requestWithService creates a
 * NotificationApi with headers taken from the base info. It then lets the caller's builder pick
 * the endpoint call, enqueues it, and reduces every outcome to a (code, message, data) callback.
 * bindToken and queryNotifications each supply a builder, plus an adapter that forwards data only
 * when the code is 0. Base-info fields are read while headers and request parameters are built, so
 * they must be set before calling.
 */
package d.q.message.cloud;

import com.cydalin.message.bean.WGPBaseInfo;
import com.cydalin.message.business.cloud.bean.BindTokenReq;
import com.cydalin.message.business.cloud.bean.BindTokenRes;
import com.cydalin.message.business.cloud.bean.QueryNotificationListRes;
import com.cydalin.message.common.http.bean.CreateOption;
import com.cydalin.message.common.http.bean.HttpResult;

import app.logging.WgpLogger;
import app.net.api.ServerUrls;

import d.q.m.d.cloud.NotificationApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import net.jalvovia.HttpServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * API请求类
 */
public final class CloudApi {

    /**
     * Shared instance; the class holds no other state between calls.
     */
    public static final CloudApi instance = new CloudApi();

    /**
     * baseInfo must be non-null, since its getters are called without a check. Each optional
     * header is added only when its field is non-null, and Content-Type is always set. For
     * example, token "t1" with no client type, version or language gives just Authorization
     * "Bearer t1" and Content-Type.
     */
    public final HashMap<String, String> buildHeaders(WGPBaseInfo baseInfo) {
        HashMap<String, String> headers = new HashMap<>();
        if (baseInfo.getUserToken() != null) {
            headers.put("Authorization", "Bearer " + (baseInfo.getUserToken() != null ? baseInfo.getUserToken() : null));
        }

        if (baseInfo.getClientType() != null) {
            // The header holds the text form of the client type's getType() value.
            headers.put("X-Client-Type", String.valueOf((baseInfo.getClientType() != null ? baseInfo.getClientType().getType() : null)));
        }

        if (baseInfo.getMajorVersion() != null) {
            headers.put("X-Prod-Ver", baseInfo.getMajorVersion() != null ? baseInfo.getMajorVersion() : null);
        }

        if (baseInfo.getLang() != null) {
            headers.put("X-Lang", baseInfo.getLang() != null ? baseInfo.getLang() : null);
        }

        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * A new service is created for every request, so its headers reflect the base info at the
     * moment of the call.
     */
    public final <RES> void requestWithService(WGPBaseInfo baseInfo, Function1<? super NotificationApi, ? extends Call<HttpResult<RES>>> ServiceBuilder, final Function3<? super Integer, ? super String, ? super RES, Unit> callback) {

        // domain
        CreateOption option = new CreateOption(
                true,
                0L,
                0L,
                0L,
                ServerUrls.resolve("https://api.example"),
                buildHeaders(baseInfo)
        );

        NotificationApi service = HttpServiceFactory.instance.createService(NotificationApi.class, option);
        // The builder runs synchronously here and chooses the endpoint and its arguments before
        // the call is enqueued.
        Call<HttpResult<RES>> request = ServiceBuilder.invoke(service);

        /*  network callback    */
        request.enqueue(new Callback<HttpResult<RES>>() {
            // A transport failure with no response becomes code 1500, with the throwable's text as
            // the message and null data.
            @Override
            public void onFailure(Call<HttpResult<RES>> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                WgpLogger.INSTANCE.error("on failure:" + t);
                callback.invoke(1500, String.valueOf(t), null);
            }

            @Override
            public void onResponse(Call<HttpResult<RES>> call, Response<HttpResult<RES>> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // Retrofit gives a null body for unsuccessful HTTP statuses. In that case the HTTP
                // status is reported with an empty message, so a 404 yields (404, "", null).
                HttpResult<RES> result = response.body();
                if (result != null) {
                    callback.invoke(result.getCode(), result.getMsg(), result.getData());
                } else {
                    callback.invoke(response.code(), "", null);
                }
            }
        });
    }

    public final void bindToken(final WGPBaseInfo baseInfo, final Function3<? super Integer, ? super String, ? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(baseInfo, "baseInfo");
        Intrinsics.checkNotNullParameter(callback, "callback");

        requestWithService(baseInfo, new Function1<NotificationApi, Call<HttpResult<BindTokenRes>>>() {
            @Override
            public final Call<HttpResult<BindTokenRes>> invoke(NotificationApi service) {
                Intrinsics.checkNotNullParameter(service, "service");
                // A null push token is sent as an empty string. The channel is sent as its integer
                // value, or null if none is set.
                BindTokenReq req = new BindTokenReq(baseInfo.getPushToken() != null ? baseInfo.getPushToken() : "",
                        baseInfo.getWsId(),
                        baseInfo.getClientSign(),
                        baseInfo.getPid(),
                        (baseInfo.getPushChannel() != null ? Integer.valueOf(baseInfo.getPushChannel().getValue()) : null));
                return service.bindToken(req);
            }
        }, new Function3<Integer, String, BindTokenRes, Unit>() {
            @Override
            public final Unit invoke(Integer code, String msg, BindTokenRes res) {
                Intrinsics.checkNotNullParameter(msg, "msg");
                // code is unboxed for this comparison, so it must be non-null.
                if (code == 0) {
                    // On success only the machine number is forwarded, or null when the response
                    // carried no data.
                    callback.invoke(code, msg, res != null ? res.getMachineNo(): null);
                } else {
                    callback.invoke(code, msg, (String) null);
                }
                return Unit.INSTANCE;
            }
        });
    }

    public final void queryNotifications(final WGPBaseInfo baseInfo, final Function3<? super Integer, ? super String, ? super QueryNotificationListRes, Unit> callback) {
        Intrinsics.checkNotNullParameter(baseInfo, "baseInfo");
        Intrinsics.checkNotNullParameter(callback, "callback");

        requestWithService(baseInfo, new Function1<NotificationApi, Call<HttpResult<QueryNotificationListRes>>>() {
            @Override
            public final Call<HttpResult<QueryNotificationListRes>> invoke(NotificationApi service) {
                Intrinsics.checkNotNullParameter(service, "service");
                // Only non-null fields become query parameters, each as a string. For example,
                // wsId 42 and pid 7 with no client sign or mpid gives {wsid="42", pid="7"}.
                Map params = new HashMap();
                if (baseInfo.getWsId() != null) {
                    params.put("wsid", String.valueOf(baseInfo.getWsId()));
                }

                if (baseInfo.getClientSign() != null) {
                    String clientSign = baseInfo.getClientSign();
                    Intrinsics.checkNotNull(clientSign);
                    params.put("client_sign", clientSign);
                }

                if (baseInfo.getPid() != null) {
                    params.put("pid", String.valueOf(baseInfo.getPid()));
                }

                if (baseInfo.getMpid() != null) {
                    params.put("m_pid", String.valueOf(baseInfo.getMpid()));
                }

                return service.queryNotifications(params);
            }
        }, new Function3<Integer, String, QueryNotificationListRes, Unit>() {
            @Override
            public final Unit invoke(Integer code, String msg, QueryNotificationListRes res) {
                Intrinsics.checkNotNullParameter(msg, "msg");
                // On any non-zero code, returned data is dropped and null is passed on.
                if (code == 0) {
                    callback.invoke(code, msg, res);
                } else {
                    callback.invoke(code, msg, (QueryNotificationListRes) null);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
