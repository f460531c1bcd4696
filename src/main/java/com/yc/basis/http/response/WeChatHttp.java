/*
 * Runs WeChat and QQ sign-in against the version-2 API, sending the channel from
 * WalleChannelReader as market. On success, each method passes the AuthResponse to
 * HttpCommon.saveLogin and then gives the token to the listener. On failure, it passes the error
 * message on.
 */
package com.yc.basis.http.response;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.BaseHttpListener;
import com.yunchuan.mylibrary.bean.v2.AuthResponse;
import com.yunchuan.mylibrary.channel.WalleChannelReader;
import com.yunchuan.mylibrary.net.observer.BaseObserver;

public class WeChatHttp {
    public static void login(String code, final BaseHttpListener listener) {
        HttpEngineV2.wechatLogin(code, WalleChannelReader.getChannel(MyApplication.context),
                new BaseObserver<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse data) {
                // saveLogin runs before the listener is called, so code in success can already
                // rely on the saved login.
                HttpCommon.saveLogin(data);
                if (listener != null) listener.success(data.getToken());
            }

            @Override
            public void onFail(String msg) {
                if (listener != null) listener.error(msg);
            }
        });
    }

    public static void qqLogin(String accessToken, final BaseHttpListener listener) {
        HttpEngineV2.qqLogin(accessToken, WalleChannelReader.getChannel(MyApplication.context),
                new BaseObserver<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse data) {
                // Uses the same order as WeChat login: the response is saved first, and only then
                // is the token passed on.
                HttpCommon.saveLogin(data);
                if (listener != null) listener.success(data.getToken());
            }

            @Override
            public void onFail(String msg) {
                if (listener != null) listener.error(msg);
            }
        });
    }
}
