/*
 * Drives LoginActivity's phone-code and password forms, the WeChat entry callback and the qqLogin
 * call against the server. It checks toasts, the saved user and token, and the login events posted
 * on EventBus. The test registers itself as a subscriber before each test and unregisters after
 * it, so events holds only flags posted during that test.
 */
package com.yc.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.WeChatHttp;
import com.yc.basis.utils.SPUtils;
import com.yc.memory.dialog.LoginDialog;
import com.yc.memory.ui.LoginActivity;
import com.yc.memory.ui.MainActivity;
import com.yc.memory.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTestBase {
    private final List<String> events = new ArrayList<>();
    private LoginActivity activity;
    private EditText phone, yzm;

    /**
     * Records each posted flag. A successful login posts 1, and the cancelled WeChat response
     * below posts 0.
     */
    @Subscribe
    public void onLogin(LoginEventEntity entity) {
        events.add(entity.flag);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // Each test gets a freshly created LoginActivity; phone and yzm are its account field and
        // its code or password field.
        activity = Robolectric.setupActivity(LoginActivity.class);
        phone = activity.findViewById(R.id.et_login_phone);
        yzm = activity.findViewById(R.id.et_login_yzm);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void phoneLoginSendsACodeCountsDownAndLogsIn() {
        TextView send = activity.findViewById(R.id.tv_login_send);
        // A ten-digit number is rejected with a toast. The eleven-digit one reaches the server,
        // which keeps the code it sent in smsCodes for the test to read back.
        phone.setText("1380013800");
        tap(R.id.tv_login_send);
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13800138000");
        tap(R.id.tv_login_send);
        waitFor(() -> "发送成功".equals(toast()));
        // After sending, the button is disabled and shows a countdown, matched only as digits
        // followed by S.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().matches("\\d+S"));
        String code = server.smsCodes.get("13800138000");

        // The checks run in order: a five-digit code fails the format check before the agreement
        // is looked at, and the correct code still fails until the agreement box is ticked.
        yzm.setText("12345");
        tap(R.id.tv_login_dl);
        assertEquals("请输入正确的验证码", toast());
        yzm.setText(code);
        tap(R.id.tv_login_dl);
        assertEquals("请先阅读和同意协议", toast());
        tap(R.id.iv_login_agree);
        // Picks a six-digit code sure to differ from the real one, so the server answers with its
        // wrong-code message and no one is logged in.
        yzm.setText(code.equals("000000") ? "111111" : "000000");
        tap(R.id.tv_login_dl);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(SPUtils.isLogin());

        yzm.setText(code);
        tap(R.id.tv_login_dl);
        waitFor(() -> activity.isFinishing());
        assertEquals("登录成功", toast());
        // Login stores the same token in the basis SPUtils and in the library's access-token
        // store, and posts exactly one event with flag 1.
        assertEquals(SPUtils.getToken(), com.yunchuan.mylibrary.util.SPUtils.getAccessToken(app()));
        assertEquals("用户8000", SPUtils.getUser().name);
        assertEquals("[1]", events.toString());
    }

    @Test
    public void passwordLoginSwitchesTheFormAndChecksTheAccount() {
        // Password mode reuses the code field for the password, with its hint changed, and hides
        // the send button.
        tap(R.id.tv_login_psw);
        assertEquals("密码", yzm.getHint().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_login_send).getVisibility());
        tap(R.id.tv_login_dl);
        assertEquals("请输入账号", toast());
        // With an account but no password, the password check fires first; the agreement is ticked
        // only afterwards.
        phone.setText("13912345678");
        tap(R.id.tv_login_dl);
        assertEquals("请输入密码", toast());
        tap(R.id.iv_login_agree);
        yzm.setText("654321");
        tap(R.id.tv_login_dl);
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(SPUtils.isLogin());
        yzm.setText("123456");
        tap(R.id.tv_login_dl);
        waitFor(() -> activity.isFinishing());
        assertEquals("演示用户", SPUtils.getUser().name);
    }

    @Test
    public void weChatAndQqLogin() {
        // Under Robolectric the WeChat option only toasts the install prompt, so the auth
        // responses are fed straight to WXEntryActivity.onResp.
        LoginDialog dialog = new LoginDialog(Robolectric.setupActivity(MainActivity.class));
        dialog.myShow();
        dialog.findViewById(R.id.tv_login_dialog_wx).performClick();
        assertEquals("请先安装微信", toast());

        WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode -2 (user cancel) posts flag 0. errCode 0 with a code logs in through the server
        // and posts flag 1.
        resp.errCode = -2;
        entry.onResp(resp);
        resp.errCode = 0;
        resp.code = "code42";
        entry.onResp(resp);
        waitFor(() -> events.size() == 2);
        assertEquals("[0, 1]", events.toString());
        // The server names users after the last four characters of what they logged in with:
        // code42 gives 用户de42, qq-token-7 gives 用户en-7, and phone 13800138000 gives 用户8000.
        assertEquals("用户de42", SPUtils.getUser().name);

        String[] token = new String[1];
        WeChatHttp.qqLogin("qq-token-7", new BaseHttpListener() {
            @Override
            public void success(Object data) {
                token[0] = (String) data;
            }

            @Override
            public void error(String msg) {
            }
        });
        // qqLogin's success value is the new session token, and it must equal the one saved
        // locally.
        waitFor(() -> token[0] != null);
        assertEquals(token[0], SPUtils.getToken());
        assertEquals("用户en-7", SPUtils.getUser().name);
    }
}
