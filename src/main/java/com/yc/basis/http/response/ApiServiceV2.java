/*
 * Declares the Retrofit contract for the version-two backend. Each method maps to one HTTP
 * endpoint and returns an RxJava Observable that emits the parsed response. Authentication,
 * profile, account, order, package, settings, content and ad calls are grouped here so callers can
 * reach them through one generated client. Paths begin with a slash, so Retrofit resolves them
 * from the host root and drops any path segment in the base URL.
 */
package com.yc.basis.http.response;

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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiServiceV2 {

    /**
     * The login and SMS endpoints take their fields as a free-form string map sent as the request
     * body, so field names are not checked at compile time.
     */
    @POST("/api/auth/wechat")
    Observable<AuthResponse> wechatLogin(@Body Map<String, String> body);

    @POST("/api/auth/qq")
    Observable<AuthResponse> qqLogin(@Body Map<String, String> body);

    @POST("/api/auth/sms")
    Observable<Map<String, Object>> sendSmsCode(@Body Map<String, String> body);

    @POST("/api/auth/mobile")
    Observable<AuthResponse> mobileLogin(@Body Map<String, String> body);

    @POST("/api/auth/password")
    Observable<AuthResponse> passwordLogin(@Body Map<String, String> body);

    @GET("/api/user/profile")
    Observable<ProfileResponse> getProfile();

    @POST("/api/account/cancel")
    Observable<Map<String, Object>> cancelAccount();

    @POST("/api/order/create")
    Observable<OrderCreateResponse> createOrder(@Body Map<String, Object> body);

    /**
     * Retrofit leaves a query parameter out when its value is null, so a null order number sends
     * the request without order_no.
     */
    @GET("/api/order/query")
    Observable<OrderQueryResponse> queryOrder(@Query("order_no") String orderNo);

    @GET("/api/packages")
    Observable<PackageListResponse> getPackages();

    @GET("/api/settings")
    Observable<SettingsResponse> getSettings();

    /**
     * Both paging calls take a parent or class id plus a page number as query parameters and
     * return a generic PageResult of the item type.
     */
    @GET("/api/content/classes")
    Observable<PageResult<ClassItem>> getClasses(@Query("parent_id") long parentId, @Query("page") int page);

    @GET("/api/content/videos")
    Observable<PageResult<VideoItem>> getVideos(@Query("class_id") long classId, @Query("page") int page);

    /**
     * Unlike the other calls, the ad list comes back wrapped in the nested AdsResponse type rather
     * than as a shared bean.
     */
    @GET("/api/ads")
    Observable<AdsResponse> getAds(@Query("position") String position);

    @POST("/api/ads/report")
    Observable<Void> reportAd(@Body Map<String, Object> body);

    /**
     * Wraps the ad list that the response carries under its data key; getData returns whatever was
     * parsed, including null when the key is absent.
     */
    class AdsResponse {
        private List<AdItem> data;

        public List<AdItem> getData() {
            return data;
        }
    }
}
