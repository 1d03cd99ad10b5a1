/*
 * Builds and hands out Retrofit service proxies that share one OkHttp client, held by a single
 * lazily created instance. The first call to instance() runs the constructor. The constructor
 * reads the encryption flag from app config and builds the client, so that config must be readable
 * by then. api() first looks in a proxy cache keyed by base URL plus interface name. On a miss it
 * builds a Retrofit for that URL, reusing one kept for the default server.
 */
package com.ralletix.ma.module.base.layer.data.req;

import android.text.TextUtils;

import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.AppConfigC;
import com.ralletix.ma.module.base.config.AppConfigK;
import com.ralletix.ma.module.base.config.BaseConfig;
import com.ralletix.ma.util.tool.app.AppUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    public static RetrofitHelper instance() {
        return InstanceHolder.instance;
    }

    private OkHttpClient okHttpClient;
    private Retrofit defaultRetrofit;

    /**
     * Read once from config when the singleton is built; later config changes do not reach the
     * client that is already built.
     */
    static boolean isEncry = false;

    private RetrofitHelper() {
        init();
    }

    private void init() {
        initOkHttp();
    }

    private void initOkHttp() {
        isEncry = AppConfig.mConfig.getBoolean(false,
                AppConfigC.SERVER.toString(), AppConfigK.SERVER_ISENCRYURL.toString());
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Debug builds log each request and response line at BASIC level.
        if (MApp.isDebug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(logging);
        }
        okHttpClient = builder.connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new ParamsInterceptor(isEncry))
                .build();
    }

    private HashMap<String, Object> apis;

    public <T> T api(Class<T> clazz) {
        return api(clazz, BaseConfig.server);
    }

    /**
     * Proxies are cached by base URL and interface class.
     */
    public <T> T api(Class<T> clazz, String baseUrl) {
        if (apis != null) {
            Object api = apis.get(baseUrl + clazz.getName());
            if (api != null) {
                return (T) api;
            }
        }
        Retrofit retrofit;
        // Only the default server's Retrofit is kept; any other base URL gets a fresh Retrofit,
        // used once to create the proxy that is then cached.
        if (TextUtils.equals(baseUrl, BaseConfig.server)) {
            if (defaultRetrofit == null || !TextUtils.equals(defaultRetrofit.baseUrl().toString(), baseUrl)) {
                defaultRetrofit = createRetrofit(baseUrl);
            }
            retrofit = defaultRetrofit;
        } else {
            retrofit = createRetrofit(baseUrl);
        }
        Object api = retrofit.create(clazz);
        if (apis == null) {
            apis = new HashMap<>(1);
        }
        apis.put(baseUrl + clazz.getName(), api);
        return (T) api;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }


    private Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(AppUtil.getGson()))
                .build();
    }

    private static class InstanceHolder {
        private static RetrofitHelper instance = new RetrofitHelper();
    }

}
