/*
 * Starts an Alipay payment on a background thread and reports the outcome through EventBus.
 * startAlipay stores the activity and order string in static fields and starts a thread running
 * payRunnable. That thread calls PayTask.payV2 and sends the result map to mHandler. The handler
 * wraps the map in PayResult and posts a PayEntity marking success or failure. Because the
 * activity and order live in static fields, every call shares them, so a later call replaces what
 * an earlier, still-starting thread would read.
 */
package com.yc.memory.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.yc.basis.entity.PayEntity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZFBPay {
    private static final int SDK_PAY_FLAG = 1001;
    private static Activity myActivity;
    private static String orderInfo = "";
    private static Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(myActivity);
            // payV2 blocks until the payment flow returns, which is why it runs on its own thread
            // rather than the caller's.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only resultStatus decides the event; resultInfo is read but not checked
                    // here.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //发送事件，支付成功
                        EventBus.getDefault().post(new PayEntity("支付成功"));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        //发送事件，支付失败
                        EventBus.getDefault().post(new PayEntity("支付失败"));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 开启支付宝支付
     */
    public static void startAlipay(Activity myActivity, String orderInfo) {
        // These are kept statically because payRunnable has no parameters and reads them when the
        // new thread runs.
        ZFBPay.myActivity = myActivity;
        ZFBPay.orderInfo = orderInfo;
        new Thread(payRunnable).start();
    }

}
