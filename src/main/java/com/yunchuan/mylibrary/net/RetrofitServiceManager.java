/*
 * Builds one shared Retrofit instance whose OkHttp client adds the stored access token as a bearer
 * Authorization header to each request, then hands out service proxies from it. The base URL comes
 * from a string resource read through MyApplication.context, so that context must be set before
 * the first getInstance call. The token is read again on every request, so a login or logout saved
 * through SPUtils applies to the next call without rebuilding the client.
 */
package com.yunchuan.mylibrary.net;

import com.yc.basis.entrance.MyApplication;
import com.yunchuan.mylibrary.R;
import com.yunchuan.mylibrary.util.SPUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {
    private static RetrofitServiceManager instance;
    private final Retrofit retrofit;

    private RetrofitServiceManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = SPUtils.getAccessToken(MyApplication.context);
                    // When no token is stored, SPUtils returns an empty string and the request
                    // goes out unchanged, without an Authorization header.
                    if (!token.isEmpty()) {
                        request = request.newBuilder()
                                .header("Authorization", "Bearer " + token)
                                .build();
                    }
                    return chain.proceed(request);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.context.getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that two threads calling at the same time still build only one client; the
     * lock is also taken on every later call.
     */
    public static synchronized RetrofitServiceManager getInstance() {
        if (instance == null) {
            instance = new RetrofitServiceManager();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
