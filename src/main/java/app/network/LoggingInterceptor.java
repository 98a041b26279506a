package app.network;

import app.log.LogManager;

import j.b0;
import j.d0;
import j.w;

public class LoggingInterceptor implements w {

    @Override
    public d0 intercept(a_2 chain) {
        b0 request = chain.r();

        // Wall-clock time around the whole downstream call. For example, t1=1000 and t2=1250 log
        // "spent: 250".
        long t1 = System.currentTimeMillis();

        LogManager.debug("NetTrace", "Sending request: " + request.h());

        // If this throws, nothing more is logged and the exception propagates.
        d0 response = chain.a(request);

        long t2 = System.currentTimeMillis();

        LogManager.debug("NetTrace", "Received response[" + response.j() + "]: " + response.J().h() + ", spent: " + (t2 - t1));

        return response;
    }
}
