/*
 * Adapts the version-two HTTP calls made through HttpEngineV2 to the older BaseHttpListener
 * callback style, translating each response into app entities. Login results are written to two
 * preference stores: the app's SPUtils and the library's SPUtils, and a login event is posted on
 * the default EventBus. Settings responses fill static URL fields on BasisInfo, and the stored
 * token gates whether a profile fetch happens at all. Ad lookups and ad reports show no toast when
 * they fail.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.AdEntity;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yunchuan.mylibrary.bean.v2.AdItem;
import com.yunchuan.mylibrary.bean.v2.AuthResponse;
import com.yunchuan.mylibrary.bean.v2.ProfileResponse;
import com.yunchuan.mylibrary.bean.v2.SettingsResponse;
import com.yunchuan.mylibrary.channel.WalleChannelReader;
import com.yunchuan.mylibrary.net.observer.BaseObserver;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HttpCommon {

    /**
     * Both getAgreement and getCustomerService go through here, and each call starts its own
     * settings request; nothing is cached.
     */
    private static void loadSettings(BaseObserver<SettingsResponse> listener){
        HttpEngineV2.getSettings(listener);
    }

    /**
     * 用户协议
     */
    public static void getAgreement(final BaseHttpListener listener,final boolean isYs){
        loadSettings(new BaseObserver<SettingsResponse>() {
            @Override
            public void onSuccess(SettingsResponse data) {
                // A URL replaces the BasisInfo value only when it is non-empty, so whatever
                // BasisInfo already held stays in place when the server omits a key. The listener
                // gets an empty string because the results live in the static fields.
                String userUrl = data.get("agreement_user_url");
                String privacyUrl = data.get("agreement_privacy_url");
                if (!DataUtils.isEmpty(userUrl))BasisInfo.xyUrl=userUrl;
                if (!DataUtils.isEmpty(privacyUrl))BasisInfo.zcUrl=privacyUrl;
                String aboutUrl = data.get("about_us_url");
                if (!DataUtils.isEmpty(aboutUrl))BasisInfo.about_us=aboutUrl;
                if (listener!=null)listener.success("");
            }

            @Override
            public void onFail(String msg) {
                if (listener!=null)listener.error(msg);
            }
        });
    }

    /**
     * 联系我们
     */
    public static void getCustomerService(  final BaseHttpListener listener){
        loadSettings(new BaseObserver<SettingsResponse>() {
            @Override
            public void onSuccess(SettingsResponse data) {
                if (listener!=null)listener.success(data.get("customer_service_qq"));
            }

            @Override
            public void onFail(String msg) {
                if (listener!=null)listener.error(msg);
            }
        });
    }

    public static void getUserInfo(final BaseHttpListener listener){
        // With no stored token the method returns at once and never calls the listener, so callers
        // get neither success nor error.
        String token= SPUtils.getToken();
        if (DataUtils.isEmpty(token)){
            return;
        }
        HttpEngineV2.getProfile(new BaseObserver<ProfileResponse>() {
            @Override
            public void onSuccess(ProfileResponse data) {
                // The user is saved before the listener runs, so code in the success callback can
                // read the fresh profile back from SPUtils.
                User user = toUser(data);
                SPUtils.saveUser(user);
                if (listener!=null)listener.success(user);
            }

            @Override
            public void onFail(String msg) {
                if (listener!=null)listener.error(msg);
            }
        });
    }

    /**
     * The photo is always empty. A non-VIP profile clears vipId, time and timeText, so saving it
     * wipes any earlier VIP data. The due time arrives in seconds and is scaled to milliseconds;
     * for example, 2,000,000 becomes 2,000,000,000. The L suffix keeps the product in long
     * arithmetic.
     */
    private static User toUser(ProfileResponse data) {
        User user = new User();
        user.name = data.getNickname();
        user.photo = "";
        user.id = String.valueOf(data.getUser_id());
        user.isVip = data.isVip();
        if (user.isVip) {
            user.vipId = String.valueOf(data.getLevel_id());
            user.time = data.getVip_due_time() * 1000L;
            user.timeText = DataUtils.timeToData(user.time);
        } else {
            user.vipId = "";
            user.timeText = "";
            user.time = 0;
        }
        return user;
    }

    /**
     * 发送验证码
     */
    public static void sms( String phone, final BaseHttpListener listener){
        HttpEngineV2.sendSmsCode(phone, new BaseObserver<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                if (listener!=null)listener.success("");
            }
            @Override
            public void onFail(String msg) {
                if (listener!=null)listener.error(msg);
            }
        });
    }

    /**
     * 登录
     */
    public static void mobileLogin( String phone, String code,  final BaseHttpListener listener){
        HttpEngineV2.mobileLogin(phone, code,
                WalleChannelReader.getChannel(MyApplication.context),
                new BaseObserver<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse data) {
                // Credentials are persisted before the login event is posted and before the
                // listener is told, so subscribers can already read the token. The listener
                // receives the token string.
                saveLogin(data);
                EventBus.getDefault().post(new LoginEventEntity("1"));
                if (listener!=null)listener.success(data.getToken());
            }

            @Override
            public void onFail(String msg) {
                if (listener!=null)listener.error(msg);
            }
        });
    }

    public static void passwordLogin(String account, String password, final BaseHttpListener listener) {
        HttpEngineV2.passwordLogin(account, password,
                WalleChannelReader.getChannel(MyApplication.context),
                new BaseObserver<AuthResponse>() {
                    @Override
                    public void onSuccess(AuthResponse data) {
                        // Follows the same order as mobileLogin: save, broadcast the login event,
                        // then report the token.
                        saveLogin(data);
                        EventBus.getDefault().post(new LoginEventEntity("1"));
                        if (listener != null) listener.success(data.getToken());
                    }

                    @Override
                    public void onFail(String msg) {
                        if (listener != null) listener.error(msg);
                    }
                });
    }

    /**
     * Unlike toUser, vipId is always empty here. The library store receives the raw due time in
     * seconds, while User.time holds milliseconds. The user id is narrowed to int for the
     * library's setUid.
     */
    public static void saveLogin(AuthResponse data) {
        SPUtils.saveToken(data.getToken());
        SPUtils.saveUserId(data.getUser_id());
        User user = new User();
        user.id = String.valueOf(data.getUser_id());
        user.name = data.getNickname();
        user.isVip = data.isVip();
        user.vipId = "";
        if (user.isVip) {
            user.time = data.getVip_due_time() * 1000L;
            user.timeText = DataUtils.timeToData(user.time);
        } else {
            user.time = 0;
            user.timeText = "";
        }
        SPUtils.saveUser(user);
        com.yunchuan.mylibrary.util.SPUtils.setHasLogin(MyApplication.context, true);
        com.yunchuan.mylibrary.util.SPUtils.setAccessToken(MyApplication.context, data.getToken());
        com.yunchuan.mylibrary.util.SPUtils.setUid(MyApplication.context, (int) data.getUser_id());
        com.yunchuan.mylibrary.util.SPUtils.setVip(MyApplication.context, data.isVip() ? 1 : 0, data.getVip_due_time());
    }

    public static void cancelAccount(final BaseHttpListener listener) {
        HttpEngineV2.cancelAccount(new BaseObserver<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                if (listener != null) listener.success("");
            }

            @Override
            public void onFail(String msg) {
                if (listener != null) listener.error(msg);
            }
        });
    }

    /**
     * Empties the token that getUserInfo checks, so later profile fetches are skipped until the
     * next login.
     */
    public static void clearLogin() {
        SPUtils.saveToken("");
        SPUtils.saveUserId("");
        com.yunchuan.mylibrary.util.SPUtils.clearUser(MyApplication.context);
    }

    /**
     * 获取广告
     * @param type 1 开屏 2插屏 3banner
     */
    public static void advertising(int type, final BaseHttpListener listener){
        // Only the first ad in the list is used. An empty or null list is reported through error
        // with an empty message, the same as a network failure, so callers cannot tell the two
        // apart.
        HttpEngineV2.getAds(positionOf(type), new BaseObserver<List<AdItem>>() {
            @Override
            public void onSuccess(List<AdItem> data) {
                if (data == null || data.isEmpty()) {
                    listener.error("");
                    return;
                }
                AdItem item = data.get(0);
                AdEntity entity = new AdEntity();
                entity.image = item.getImage();
                // An action of "market" maps to entity type 2; any other action, including null,
                // maps to 1.
                entity.type = "market".equals(item.getAction()) ? 2 : 1;
                entity.url = item.getUrl();
                entity.id = item.getId();
                entity.position = item.getPosition();
                listener.success(entity);
            }

            @Override
            public void onFail(String msg) {
                listener.error("");
            }

            @Override
            protected boolean silentToast() {
                return true;
            }
        });

    }

    /**
     * Type 1 maps to splash and type 3 to banner; type 2 and any other value fall through to
     * dialog.
     */
    private static String positionOf(int type) {
        if (type == 1) return "splash";
        if (type == 3) return "banner";
        return "dialog";
    }

    /**
     * 广告统计
     *
     * @param id    广告 id
     * @param event 事件类型
     */
    public static void statistical( long id,String event, String position){
        // Sends the report without waiting for a result: both callbacks are empty, so neither
        // success nor failure reaches the caller. The app channel is sent along with the ad id,
        // event and position.
        HttpEngineV2.reportAd(id, event, position,
                WalleChannelReader.getChannel(MyApplication.context), new BaseObserver<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            protected boolean silentToast() {
                return true;
            }
        });
    }
}
