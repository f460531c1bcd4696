/*
 * Static helpers that create and register a new IWXAPI on each call and check that WeChat is
 * installed before sending a payment or login request. isWeixinAvailable uses the app's configured
 * WeChat id and shows a toast when WeChat is missing. pay then registers a second instance under
 * the appId carried in the payment data and sends the request with it. None of the methods report
 * whether sendReq succeeded.
 */
package com.yc.memory.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.Toaster;

public class WeChatPay {

    // 判断是否安装了微信客户端
    public static boolean isWeixinAvailable(Context context) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, BasisInfo.getWxId(), false); // 初始化 WXAPIFactory
        msgApi.registerApp(BasisInfo.getWxId());
        if (msgApi.isWXAppInstalled()) {// 判断是否已安装微信
            return true;
        } else {
            Toaster.toast("请先安装微信");
            return false;
        }
    }

    /**
     * 拉起微信支付
     **/
    public static void pay(Context context, WeChatPayEntity entity) {
        if (!isWeixinAvailable(context)) {
            Toaster.toast("请安装微信");
            return;
        }
        // Registered with entity.appId, not the configured id, so the payment request goes out
        // under the id in the server's payment data.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, entity.appId, false);
        msgApi.registerApp(entity.appId);
        PayReq req = new PayReq();
        req.appId = entity.appId;// 微信 appid
        req.partnerId = entity.partnerId;// 商户号
        req.prepayId = entity.prepayId;// 预支付交易会话 ID
        req.nonceStr = entity.nonceStr;// 随机字符串
        req.timeStamp = entity.timeStamp;// 时间戳
        req.packageValue = entity.packageValue;// 扩展字段
        req.sign = entity.sign;//签名
        msgApi.sendReq(req);
    }

    //唤起微信登录
    public static void weChatLogin(Context context) {
        if (isWeixinAvailable(context)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, BasisInfo.getWxId(), false);
            api.registerApp(BasisInfo.getWxId());
            final SendAuth.Req req = new SendAuth.Req();
            req.checkArgs();
            //应用授权作用域，如获取用户个人信息则填写 snsapi_userinfo
            req.scope = "snsapi_userinfo";
            //用于保持请求和回调的状态，授权请求后原样带回给第三方
            req.state = "wechat_sdk_demo_test";
            // Sent only when the install check passed; the result of sendReq is ignored.
            api.sendReq(req);
        }
    }


}
