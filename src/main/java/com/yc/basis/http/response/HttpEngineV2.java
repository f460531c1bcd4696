/*
 * Wraps each version-2 backend call in a static method that builds the request parameters, gets an
 * RxJava Observable from the shared ApiServiceV2 object, and passes it with the caller's
 * BaseObserver to setSubscribe. setSubscribe runs the request on the io scheduler and delivers
 * results on the Android main thread. The service object is the only shared state, and no method
 * keeps anything between calls, so the methods may be called in any order. Results and failures
 * reach callers only through the observer they pass in.
 */
package com.yc.basis.http.response;

import android.os.Build;

import com.yunchuan.mylibrary.bean.v2.AdItem;
import com.yunchuan.mylibrary.bean.v2.AuthResponse;
import com.yunchuan.mylibrary.bean.v2.ClassItem;
import com.yunchuan.mylibrary.bean.v2.OrderCreateResponse;
import com.yunchuan.mylibrary.bean.v2.OrderQueryResponse;
import com.yunchuan.mylibrary.bean.v2.PackageListResponse;
import com.yunchuan.mylibrary.bean.v2.PageResult;
import com.yunchuan.mylibrary.bean.v2.ProfileResponse;
import com.yunchuan.mylibrary.bean.v2.SettingsResponse;
import com.yunchuan.mylibrary.bean.v2.VideoItem;
import com.yunchuan.mylibrary.net.RetrofitServiceManager;
import com.yunchuan.mylibrary.net.observer.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpEngineV2 {
    /**
     * Created once when the class loads and reused by every method, so all requests go through the
     * same ApiServiceV2 object.
     */
    private static final ApiServiceV2 api = RetrofitServiceManager.getInstance()
            .create(ApiServiceV2.class);

    /**
     * subscribeOn(io) moves the request off the caller's thread, and observeOn(mainThread) makes
     * the observer's callbacks run on the UI thread, so callers may update views in them. Without
     * observeOn, the callbacks would run on an io thread.
     */
    private static <T> void setSubscribe(Observable<T> observable, BaseObserver<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The map keys are the field names sent with the request. market carries the channel string
     * that callers such as WeChatHttp read from WalleChannelReader.
     */
    public static void wechatLogin(String code, String market, BaseObserver<AuthResponse> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("market", market);
        setSubscribe(api.wechatLogin(params), listener);
    }

    public static void qqLogin(String accessToken, String market, BaseObserver<AuthResponse> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("market", market);
        setSubscribe(api.qqLogin(params), listener);
    }

    public static void sendSmsCode(String mobile, BaseObserver<Map<String, Object>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        setSubscribe(api.sendSmsCode(params), listener);
    }

    public static void mobileLogin(String mobile, String code, String market, BaseObserver<AuthResponse> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("market", market);
        setSubscribe(api.mobileLogin(params), listener);
    }

    public static void passwordLogin(String account, String password, String market, BaseObserver<AuthResponse> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("market", market);
        setSubscribe(api.passwordLogin(params), listener);
    }

    public static void getProfile(BaseObserver<ProfileResponse> listener) {
        setSubscribe(api.getProfile(), listener);
    }

    public static void cancelAccount(BaseObserver<Map<String, Object>> listener) {
        setSubscribe(api.cancelAccount(), listener);
    }

    /**
     * Unlike the login calls, this uses an Object map, so package_id stays a Long value (for
     * example 12L) instead of being turned into text.
     */
    public static void createOrder(long packageId, String method, String market, BaseObserver<OrderCreateResponse> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", packageId);
        params.put("method", method);
        params.put("market", market);
        setSubscribe(api.createOrder(params), listener);
    }

    /**
     * The order number goes straight to the service method, with no parameter map.
     */
    public static void queryOrder(String orderNo, BaseObserver<OrderQueryResponse> listener) {
        setSubscribe(api.queryOrder(orderNo), listener);
    }

    public static void getPackages(BaseObserver<PackageListResponse> listener) {
        setSubscribe(api.getPackages(), listener);
    }

    public static void getSettings(BaseObserver<SettingsResponse> listener) {
        setSubscribe(api.getSettings(), listener);
    }

    /**
     * parentId and page are passed through unchanged, and the observer receives one PageResult of
     * ClassItem entries.
     */
    public static void getClasses(long parentId, int page, BaseObserver<PageResult<ClassItem>> listener) {
        setSubscribe(api.getClasses(parentId, page), listener);
    }

    public static void getVideos(long classId, int page, BaseObserver<PageResult<VideoItem>> listener) {
        setSubscribe(api.getVideos(classId, page), listener);
    }

    public static void getAds(String position, BaseObserver<List<AdItem>> listener) {
        // The service returns an AdsResponse wrapper, and map keeps only its data list, so the
        // observer receives a List<AdItem> directly.
        setSubscribe(api.getAds(position).map(ApiServiceV2.AdsResponse::getData), listener);
    }

    /**
     * device is nested as a map inside params and holds brand, model, SDK level and release string
     * from android.os.Build. The listener is typed Void, so only success or failure is reported
     * back.
     */
    public static void reportAd(long adId, String event, String position, String market, BaseObserver<Void> listener) {
        Map<String, Object> device = new HashMap<>();
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("sdk_int", Build.VERSION.SDK_INT);
        device.put("os_version", Build.VERSION.RELEASE);
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", adId);
        params.put("event", event);
        params.put("position", position);
        params.put("market", market);
        params.put("device", device);
        setSubscribe(api.reportAd(params), listener);
    }
}
