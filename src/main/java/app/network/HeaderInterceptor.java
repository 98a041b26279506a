package app.network;

import app.common.LanguageUtils;

import j.b0;
import j.b_2;
import j.d0;
import j.f0;

/**
 * Sets fixed client headers on a rebuilt copy of the response's request. Only lang is looked up
 * again each time.
 */
public class HeaderInterceptor implements b_2 {

    @Override
    public b0 a(f0 chain, d0 response) {
        // rebuilds the failed request with fixed client headers
        b0.a_2 requestBuilder = response.J().g();
        requestBuilder.b("client-type", "4");
        requestBuilder.b("version", "");
        requestBuilder.b("lang", LanguageUtils.getLanguage());
        requestBuilder.b("user-agent", "com.example.clipapp_-1");
        requestBuilder.b("Connection", "close");
        return requestBuilder.a();
    }
}
