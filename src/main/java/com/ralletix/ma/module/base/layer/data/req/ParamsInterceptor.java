/*
 * OkHttp interceptor that rebuilds each outgoing URL, adding common query parameters read from
 * shared static state. It then either sends the URL as it is or folds the whole query into one
 * encrypted parameter.
 */
package com.ralletix.ma.module.base.layer.data.req;

import android.text.TextUtils;

import com.qualelin.ma.util.java.code.LDDES;
import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.module.base.config.BaseConfig;
import com.ralletix.ma.module.base.user.UserConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求加上公共参数(同HttpReq): ProductName, userID, patrolID, serverV, tenantNum;
 * 加密时整个参数串以DES加密后作为params参数
 */
class ParamsInterceptor implements Interceptor {
    private boolean isEncry;

    ParamsInterceptor(boolean isEncry) {
        this.isEncry = isEncry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Without a logged-in user, both userID and patrolID carry "-1".
        String userID = (UserConfig.user == null) ? "-1" : UserConfig.getUserID();
        HttpUrl.Builder url = request.url().newBuilder()
                .addQueryParameter("ProductName", MApp.appName.name())
                .addQueryParameter("userID", userID)
                .addQueryParameter("patrolID", userID)
                .addQueryParameter("serverV", String.valueOf(MApp.serverVersion));
        // Added only when a tenant number is set, that is, neither null nor empty.
        if (!TextUtils.isEmpty(BaseConfig.tenantNum)) {
            url.addQueryParameter("tenantNum", BaseConfig.tenantNum);
        }
        if (isEncry) {
            // The query now holds the request's own parameters plus the common ones, so all of
            // them are encrypted together.
            String query = url.build().query();
            try {
                // query(null) drops every plain parameter and leaves only params; OkHttp
                // percent-encodes the Base64 text.
                url.query(null).addQueryParameter("params", LDDES.encrypt(query.getBytes("UTF-8")));
            } catch (Exception e) {
                // intercept may only throw IOException, so the encryption failure is wrapped in
                // one and the call fails.
                throw new IOException("加密参数失败", e);
            }
        }
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }
}
