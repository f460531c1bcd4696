/*
 * Receives WeChat SDK responses for this app and turns login results into EventBus
 * LoginEventEntity posts. onCreate and onNewIntent hand the incoming intent to the IWXAPI, which
 * calls back onResp. The activity then finishes at once with no transition animation, so it never
 * shows as a screen. A login is reported as "1" only after the server exchange in WeChatHttp.login
 * succeeds; any failed response or failed exchange reports "0".
 */
package com.yc.memory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.WeChatHttp;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI api;
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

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
        // setIntent keeps getIntent in step with the newest intent before it is dispatched again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();
        int errCode = resp.errCode;
        // Any non-OK code, whatever the response type, posts failure.
        if (errCode!=BaseResp.ErrCode.ERR_OK){
            EventBus.getDefault().post(new LoginEventEntity("0"));
        }else {
            // Type 1 is a SendAuth response; its code goes to WeChatHttp.login, whose listener
            // posts after this activity has already finished. An OK response of any other type
            // posts nothing.
            if (type == RETURN_MSG_TYPE_LOGIN) {
                //登陆回调
                SendAuth.Resp authResp=(SendAuth.Resp) resp;
                if (authResp!=null){
                    WeChatHttp.login(authResp.code, new BaseHttpListener() {
                        @Override
                        public void success(Object data) {
                            EventBus.getDefault().post(new LoginEventEntity("1"));
                        }

                        @Override
                        public void error(String msg) {
                            EventBus.getDefault().post(new LoginEventEntity("0"));
                        }
                    });
                }
            }
        }

        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
}
