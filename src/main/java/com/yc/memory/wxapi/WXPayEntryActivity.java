/*
 * Receives WeChat SDK payment responses, dispatched the same way as in the login entry activity,
 * and reports them before finishing without animation. Success posts a PayEntity on EventBus; a
 * general error or a user cancel only shows a toast, and any other error code passes silently.
 */
package com.yc.memory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI api;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BasisInfo.getWxId(), true);
        api.registerApp(BasisInfo.getWxId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onResp(BaseResp resp) {

        // Only the OK case reaches listeners. Failure and cancel stay local to this screen, so
        // code waiting on a PayEntity gets no event for them.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //支付成功
                EventBus.getDefault().post(new PayEntity("支付成功"));
                break;

            case BaseResp.ErrCode.ERR_COMM:
                //支付错误
                Toaster.toast("支付失败");
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                Toaster.toast("取消支付");
                break;
        }

        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
}
