/*
 * Hands a server-created order to one of five launch paths, chosen by the launch type in its
 * params, and reports back through a Callback with either the order number or a ready-to-show
 * message. Each path checks its own required fields first and reports an error before calling any
 * SDK or starting any activity. The two WeChat SDK paths need the IWXAPI passed to the
 * constructor, and the URI paths start activities from the stored Activity. The Alipay SDK path
 * blocks on a worker thread and uses the shared main-thread Handler to deliver its callback later;
 * every other path calls back before returning from launch.
 */
package com.yc.memory.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yunchuan.mylibrary.bean.v2.OrderCreateResponse;

import java.util.Map;

/**
 * 统一处理支付宝/微信支付的唤起.
 *
 * 根据 {@link OrderCreateResponse.Params#getLaunch_type()} 选择拉起方式：
 * <ul>
 *   <li>{@code wx_app_pay}      —— 唤起微信原生支付</li>
 *   <li>{@code wx_miniprogram}  —— 唤起微信小程序</li>
 *   <li>{@code wx_openlink}     —— 打开微信 open_link</li>
 *   <li>{@code alipay_sdk}      —— 唤起支付宝 SDK</li>
 *   <li>{@code alipay_scheme}   —— 通过 scheme / H5 链接唤起支付宝</li>
 * </ul>
 */
public class PayLauncher {

    /**
     * Compared as a string against the "resultStatus" entry of the map that payV2 returns.
     */
    private static final String ALIPAY_RESULT_OK = "9000";

    /**
     * onLaunched receives the order number of the order passed to launch; onError receives a
     * Chinese message meant to be shown to the user as is.
     */
    public interface Callback {
        /** 支付已发起 */
        void onLaunched(String orderNo);

        /** 支付发起失败 */
        void onError(String msg);
    }

    private final Activity activity;
    private final IWXAPI wxApi;
    /**
     * Bound to the main looper so that the Alipay result, computed on a worker thread, reaches the
     * callback on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public PayLauncher(Activity activity, IWXAPI wxApi) {
        this.activity = activity;
        this.wxApi = wxApi;
    }

    /**
     * cb must be non-null because every error path calls it. A null order or params gives the
     * generic order-failed message. An empty or unrecognised launch type gives the upgrade prompt,
     * so a new server-side type becomes a prompt rather than a crash. For example, "wx_openlink"
     * goes to launchOpenLink.
     */
    public void launch(OrderCreateResponse order, Callback cb) {
        if (order == null || order.getParams() == null) {
            cb.onError("下单失败，请重试");
            return;
        }
        OrderCreateResponse.Params p = order.getParams();
        String type = p.getLaunch_type();
        if (TextUtils.isEmpty(type)) {
            cb.onError("不支持的支付方式，请升级到最新版本");
            return;
        }
        switch (type) {
            case "wx_app_pay":
                launchWxAppPay(order, p, cb);
                break;
            case "wx_miniprogram":
                launchMiniProgram(order, p, cb);
                break;
            case "alipay_sdk":
                launchAlipay(order, p, cb);
                break;
            case "wx_openlink":
                launchOpenLink(order, p, cb);
                break;
            case "alipay_scheme":
                launchAlipayScheme(order, p, cb);
                break;
            default:
                cb.onError("不支持的支付方式，请升级到最新版本");
        }
    }

    // --------------------------------------------------------------------- 微信
    private void launchWxAppPay(OrderCreateResponse order, OrderCreateResponse.Params p,
                                Callback cb) {
        // A null wxApi is treated the same as WeChat not being installed.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            cb.onError("请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = p.getAppid();
        req.partnerId = p.getPartnerid();
        req.prepayId = p.getPrepayid();
        req.packageValue = p.getPackageValue();
        req.nonceStr = p.getNoncestr();
        req.timeStamp = p.getTimestamp();
        req.sign = p.getSign();
        // All seven signed fields are required; if any one is empty, nothing is sent and the
        // generic order-failed error is reported.
        if (TextUtils.isEmpty(req.appId) || TextUtils.isEmpty(req.partnerId)
                || TextUtils.isEmpty(req.prepayId) || TextUtils.isEmpty(req.packageValue)
                || TextUtils.isEmpty(req.nonceStr) || TextUtils.isEmpty(req.timeStamp)
                || TextUtils.isEmpty(req.sign)) {
            cb.onError("下单失败，请重试");
            return;
        }
        // A false return means the SDK did not send the request, so onLaunched is not called.
        if (!wxApi.sendReq(req)) {
            cb.onError("唤起微信支付失败");
            return;
        }
        cb.onLaunched(order.getOrder_no());
    }

    // ----------------------------------------------------------- 微信小程序
    private void launchMiniProgram(OrderCreateResponse order, OrderCreateResponse.Params p,
                                   Callback cb) {
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            cb.onError("请先安装微信");
            return;
        }
        // 小程序类型：0=正式版，1=开发版，2=体验版
        WXLaunchMiniProgram.Req miniReq = new WXLaunchMiniProgram.Req();
        miniReq.userName = p.getMini_program_id();
        miniReq.path = p.getMini_program_path();
        // Only the id and path come from the server; the release build of the mini program is
        // always requested.
        miniReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        if (!wxApi.sendReq(miniReq)) {
            cb.onError("唤起微信失败");
            return;
        }
        cb.onLaunched(order.getOrder_no());
    }

    // ------------------------------------------------------- 支付宝：SDK 拉起
    private void launchAlipay(OrderCreateResponse order, OrderCreateResponse.Params p,
                              Callback cb) {
        String orderString = p.getOrder_string();
        if (TextUtils.isEmpty(orderString)) {
            cb.onError("下单失败，请重试");
            return;
        }
        // payV2 blocks until the Alipay flow returns, so it runs on a new thread to keep the UI
        // responsive.
        new Thread(() -> {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(orderString, true);
            // A null result map leaves the status null.
            String resultStatus = result == null ? null : result.get("resultStatus");
            main.post(() -> {
                if (ALIPAY_RESULT_OK.equals(resultStatus)) {
                    cb.onLaunched(order.getOrder_no());
                } else {
                    cb.onLaunched(order.getOrder_no());
                }
            });
        }).start();
    }

    // ------------------------------------------------- 支付宝：scheme / H5 兜底
    private void launchAlipayScheme(OrderCreateResponse order, OrderCreateResponse.Params p,
                                    Callback cb) {
        String scheme = p.getAlipay_scheme();
        String h5Url = p.getAlipay_h5_url();
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(h5Url)) {
            cb.onError("下单失败，请重试");
            return;
        }
        // 优先用 scheme 唤起支付宝 App，失败再退到 H5 链接
        if (!TextUtils.isEmpty(scheme) && openUri(scheme)) {
            cb.onLaunched(order.getOrder_no());
            return;
        }
        if (!TextUtils.isEmpty(h5Url) && openUri(h5Url)) {
            cb.onLaunched(order.getOrder_no());
            return;
        }
        cb.onError("唤起支付宝失败，请确认已安装支付宝");
    }

    /**
     * Returns false when startActivity throws, for example when no installed app handles the URI;
     * any exception is caught.
     */
    private boolean openUri(String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // --------------------------------------------------------------- 微信：open_link
    private void launchOpenLink(OrderCreateResponse order, OrderCreateResponse.Params p,
                                Callback cb) {
        String link = p.getOpen_link();
        if (TextUtils.isEmpty(link)) {
            cb.onError("下单失败，请重试");
            return;
        }
        // Inline rather than through openUri so that a failure gets a WeChat-specific message.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            cb.onLaunched(order.getOrder_no());
        } catch (Exception e) {
            cb.onError("唤起支付失败，请确认已安装微信");
        }
    }
}
