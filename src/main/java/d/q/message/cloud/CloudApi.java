package d.q.message.cloud;

import com.cydalin.message.bean.WGPBaseInfo;
import com.cydalin.message.business.cloud.bean.BindTokenReq;
import com.cydalin.message.business.cloud.bean.BindTokenRes;
import com.cydalin.message.business.cloud.bean.QueryNotificationListRes;
import com.cydalin.message.common.http.bean.CreateOption;
import com.cydalin.message.common.http.bean.HttpResult;

import app.logging.WgpLogger;

import d.q.m.d.cloud.NotificationApi;

import h.n_2;
import h.s.a.b_2;
import h.s.a.d_2;
import h.s.b.f_2;

import n.r;

import net.jalvovia.HttpServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * API请求类
 */
public final class CloudApi {

    public static final CloudApi instance = new CloudApi();

    /**
     * Only non-null fields of baseInfo become headers; Content-Type is always application/json.
     */
    public final HashMap<String, String> buildHeaders(WGPBaseInfo baseInfo) {
        HashMap<String, String> headers = new HashMap<>();
        if (baseInfo.getUserToken() != null) {
            // A user token "abc" gives the header "Bearer abc".
            headers.put("Authorization", "Bearer " + (baseInfo.getUserToken() != null ? baseInfo.getUserToken() : (String) null));
        }

        if (baseInfo.getClientType() != null) {
            // The header value is the client type's getType() converted with String.valueOf.
            headers.put("X-Client-Type", String.valueOf((baseInfo.getClientType() != null ? baseInfo.getClientType().getType() : null)));
        }

        if (baseInfo.getMajorVersion() != null) {
            headers.put("X-Prod-Ver", baseInfo.getMajorVersion() != null ? baseInfo.getMajorVersion() : (String) null);
        }

        if (baseInfo.getLang() != null) {
            headers.put("X-Lang", baseInfo.getLang() != null ? baseInfo.getLang() : (String) null);
        }

        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * Builds a new service for each request, so headers reflect baseInfo at the moment of the
     * call.
     */
    public final <RES> void requestWithService(WGPBaseInfo baseInfo, b_2<? super NotificationApi, ? extends n.b_2<HttpResult<RES>>> ServiceBuilder, final d_2<? super Integer, ? super String, ? super RES, n_2> callback) {

        // domain
        CreateOption option = new CreateOption(
                true,
                0L,
                0L,
                0L,
                "https://api.example",
                buildHeaders(baseInfo),
                14,
                null
        );

        // The service is created with the headers built from baseInfo in the option above.
        NotificationApi service = HttpServiceFactory.instance.createService(NotificationApi.class, option);
        n.b_2<HttpResult<RES>> request = ServiceBuilder.a(service);

        /*  network callback    */
        request.a(new n.d_2() {
            @Override
            public void a(n.b_2 call, Throwable t) {
                f_2.c(call, "call");
                f_2.c(t, "t");
                WgpLogger.instance.error("on failure:" + t);
                callback.a(1500, String.valueOf(t), null);
            }

            @Override
            public void a(n.b_2 call, r response) {
                f_2.c(call, "call");
                f_2.c(response, "response");
                HttpResult<RES> result = (HttpResult<RES>) response.a();
                if (result != null) {
                    callback.a(result.getCode(), result.getMsg(), result.getData());
                } else {
                    callback.a(response.b(), "", null);
                }
            }
        });
    }

    /**
     * Registers the push token for the user and returns the machine number on success.
     */
    public final void bindToken(final WGPBaseInfo baseInfo, final d_2<? super Integer, ? super String, ? super String, n_2> callback) {
        f_2.c(baseInfo, "baseInfo");
        f_2.c(callback, "callback");

        requestWithService(baseInfo, new b_2<NotificationApi, n.b_2<HttpResult<BindTokenRes>>>() {
            @Override
            public final n.b_2<HttpResult<BindTokenRes>> a(NotificationApi service) {
                f_2.c(service, "service");
                // A missing push token is sent as "" and a missing channel as null.
                BindTokenReq req = new BindTokenReq(baseInfo.getPushToken() != null ? baseInfo.getPushToken() : "",
                        baseInfo.getWsId(),
                        baseInfo.getClientSign(),
                        baseInfo.getPid(),
                        (baseInfo.getPushChannel() != null ? Integer.valueOf(baseInfo.getPushChannel().getValue()) : null));
                return service.bindToken(req);
            }
        }, new d_2() {
            @Override
            public Object a(Object o, Object o2, Object o3) {
                return a((Integer)o, (String)o2, (BindTokenRes) o3);
            }

            public final n_2 a(Integer code, String msg, BindTokenRes res) {
                f_2.c(msg, "msg");
                // code is unboxed here, so it must not be null.
                if (code == 0) {
                    // Only code 0 passes the machine number; any other code passes null.
                    callback.a(code, msg, res != null ? res.getMachineNo(): null);
                } else {
                    callback.a(code, msg, (String) null);
                }
                return n_2.a;
            }
        });
    }

    /**
     * Fetches the notification list and passes the result to callback.
     */
    public final void queryNotifications(final WGPBaseInfo baseInfo, final d_2<? super Integer, ? super String, ? super QueryNotificationListRes, n_2> callback) {
        f_2.c(baseInfo, "baseInfo");
        f_2.c(callback, "callback");

        requestWithService(baseInfo, new b_2<NotificationApi, n.b_2<HttpResult<QueryNotificationListRes>>>() {
            @Override
            public final n.b_2<HttpResult<QueryNotificationListRes>> a(NotificationApi service) {
                f_2.c(service, "service");
                // Query parameters are added only for fields of baseInfo that are not null.
                Map params = new HashMap();
                if (baseInfo.getWsId() != null) {
                    params.put("wsid", String.valueOf(baseInfo.getWsId()));
                }

                if (baseInfo.getClientSign() != null) {
                    String clientSign = baseInfo.getClientSign();
                    f_2.a((Object) clientSign);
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
        }, new d_2() {
            @Override
            public Object a(Object o, Object o2, Object o3) {
                return a((Integer) o, (String) o2, (QueryNotificationListRes) o3);
            }

            public final Object a(Integer code, String msg, QueryNotificationListRes res) {
                f_2.c(msg, "msg");
                // A non-zero code drops the response body and passes null.
                if (code == 0) {
                    callback.a(code, msg, res);
                } else {
                    callback.a(code, msg, (QueryNotificationListRes) null);
                }
                return n_2.a;
            }
        });
    }
}
