/*
 * Exercises the account side of the app against the server started by AppTestBase: the Me tab's
 * logged-out and logged-in states, agreement URLs filled from server settings, and the HTTP
 * helpers for profile, ads, content pages, orders and account cancellation. Callbacks from both
 * BaseHttpListener and BaseObserver land in one shared answers queue. answer() pumps the main
 * looper until an entry arrives and removes the oldest one. The tests read an answer right after
 * each request whose result they check, so entries pair with requests by order.
 */
package com.yc.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.yc.basis.entity.AdEntity;
import com.yc.basis.entity.User;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpEngineV2;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.http.response.WeChatHttp;
import com.yc.basis.utils.SPUtils;
import com.yc.memory.dialog.LoginDialog;
import com.yc.memory.ui.LoginActivity;
import com.yc.memory.ui.MainActivity;
import com.yc.memory.ui.VipActivity;
import com.yunchuan.mylibrary.bean.v2.OrderCreateResponse;
import com.yunchuan.mylibrary.net.observer.BaseObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
    /**
     * Results in arrival order; failures are stored as strings prefixed "error:" or "fail:" plus
     * the message, so they can be compared with assertEquals beside success payloads.
     */
    private final List<Object> answers = new ArrayList<>();

    private final BaseHttpListener listener = new BaseHttpListener() {
        @Override
        public void success(Object data) {
            answers.add(data);
        }

        @Override
        public void error(String msg) {
            answers.add("error:" + msg);
        }
    };

    /**
     * silent is returned from silentToast; the last test shows that true records the failure
     * without showing a toast.
     */
    private <T> BaseObserver<T> observer(boolean silent) {
        return new BaseObserver<T>() {
            @Override
            public void onSuccess(T data) {
                answers.add(data);
            }

            @Override
            public void onFail(String msg) {
                answers.add("fail:" + msg);
            }

            @Override
            protected boolean silentToast() {
                return silent;
            }
        };
    }

    /**
     * Waits up to the waitFor timeout for any recorded result and then takes the oldest one. A
     * result nobody reads stays queued and is returned to the next caller.
     */
    private Object answer() {
        waitFor(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheUserLogsOutAndOpensVip() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Switching to the second tab loads the Me page; waiting until linkTv shows its expected
        // contact text lets the page's asynchronous load finish before the login labels are read.
        activity.findViewById(R.id.tv_main_two).performClick();
        waitFor(() -> text(activity, R.id.linkTv).equals("客服QQ：800012345"));
        assertEquals("未登录", text(activity, R.id.tv_me_name));
        assertEquals("登录", text(activity, R.id.tv_me_login));
        activity.findViewById(R.id.tv_me_login).performClick();
        // The login button shows a LoginDialog, and its phone option starts LoginActivity; only
        // the started class name is checked, the activity is not run.
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_login_dialog_phone).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // login() signs in through the password call directly. The Me page picks up the new user
        // without any further taps, so the wait covers that asynchronous refresh.
        login();
        waitFor(() -> text(activity, R.id.tv_me_name).equals("演示用户"));
        assertEquals("退出登录", text(activity, R.id.tv_me_login));
        assertEquals("会员中心", text(activity, R.id.tv_me_vip));
        activity.findViewById(R.id.tv_me_vip).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());
        // While logged in, the same button logs out. The name reverts, the login flag clears and
        // the library's access token is emptied, so both token stores are checked.
        activity.findViewById(R.id.tv_me_login).performClick();
        assertEquals("未登录", text(activity, R.id.tv_me_name));
        assertFalse(SPUtils.isLogin());
        assertEquals("", com.yunchuan.mylibrary.util.SPUtils.getAccessToken(app()));
    }

    @Test
    public void settingsFillTheAgreementsAtStartAndTheLoginScreenOpensThem() {
        // Blanking all three URLs and re-running onCreate shows the values come from this
        // start-up's settings request and not from earlier tests. Waiting only on xyUrl relies on
        // one response setting all three.
        BasisInfo.xyUrl = BasisInfo.zcUrl = BasisInfo.about_us = "";
        app().onCreate();
        waitFor(() -> !BasisInfo.xyUrl.isEmpty());
        assertEquals(server.settings.get("agreement_privacy_url"), BasisInfo.zcUrl);
        assertEquals(server.settings.get("about_us_url"), BasisInfo.about_us);

        TextView xy = Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.tv_login_xy);
        Spanned text = (Spanned) xy.getText();
        // The agreement line carries clickable spans. The first covers the user-agreement words
        // and opens agreement_user_url with ACTION_VIEW; the second opens the privacy URL held in
        // zcUrl.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("用户协议", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(xy);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.settings.get("agreement_user_url"), intent.getDataString());
        spans[1].onClick(xy);
        assertEquals(BasisInfo.zcUrl, nextStarted().getDataString());
    }

    @Test
    public void profileAccountAdsAndContentCalls() {
        HttpCommon.getUserInfo(listener);
        // A nanoTime-based token makes a new server user each run, and qqLogin's success value is
        // the session token used to find that user in server.tokens.
        WeChatHttp.qqLogin("profile-" + System.nanoTime(), listener);
        String token = (String) answer();
        com.yc.stubs.ApiServer.User user = server.tokens.get(token);
        // The server user is marked VIP at level 2 with a due time one day ahead in seconds, and
        // getUserInfo then maps these fields. levelId becomes vipId "2", and the due time is
        // scaled to milliseconds, for example 1700000000 s becomes 1700000000000 in User.time.
        user.vip = true;
        user.levelId = 2;
        user.vipDueTime = System.currentTimeMillis() / 1000 + 86400;
        HttpCommon.getUserInfo(listener);
        User saved = (User) answer();
        assertTrue(SPUtils.getUser().isVip && SPUtils.isVip());
        assertEquals("2", saved.vipId);
        assertEquals(user.vipDueTime * 1000, saved.time);

        // Ad positions as the server is set up: 1 returns a type-1 splash ad, 3 returns a type-2
        // ad, and 2 has none, which arrives as an error with an empty message.
        HttpCommon.advertising(1, listener);
        AdEntity splash = (AdEntity) answer();
        assertEquals(1, splash.type);
        HttpCommon.advertising(3, listener);
        assertEquals(2, ((AdEntity) answer()).type);
        HttpCommon.advertising(2, listener);
        assertEquals("error:", answer());
        // statistical takes no callback, so the report count is taken before the call, the wait is
        // for exactly one more, and the new entry's event is read.
        int reports = server.adReports.size();
        HttpCommon.statistical(splash.id, "click", splash.position);
        waitFor(() -> server.adReports.size() == reports + 1);
        assertEquals("click", server.adReports.get(reports).get("event"));

        HttpEngineV2.getClasses(0, 1, observer(false));
        assertEquals(2, ((com.yunchuan.mylibrary.bean.v2.PageResult<?>) answer()).getData().size());
        HttpEngineV2.getVideos(3, 1, observer(false));
        assertEquals(2, ((com.yunchuan.mylibrary.bean.v2.PageResult<?>) answer()).getData().size());
        // The order listener queues only the order number; queryOrder looks it up and a new order
        // reports unpaid.
        HttpVip.createOrder("1", "wechat", new HttpVip.OrderListener() {
            @Override
            public void onOrder(OrderCreateResponse data) {
                answers.add(data.getOrder_no());
            }

            @Override
            public void error() {
            }
        });
        HttpEngineV2.queryOrder((String) answer(), observer(false));
        assertEquals("unpaid", ((com.yunchuan.mylibrary.bean.v2.OrderQueryResponse) answer()).getStatus());

        // Cancelling succeeds with an empty result, and afterwards the profile request fails with
        // the please-log-in message.
        HttpCommon.cancelAccount(listener);
        assertEquals("", answer());
        HttpEngineV2.getProfile(observer(true));
        assertEquals("fail:请先登录", answer());
    }

    @Test
    public void failuresCarryTheServerMessageAndAreToastedUnlessSilent() {
        // Resetting the toast shadow lets the null check below see only this test's toasts. The
        // silent observer fails without a toast, while the non-silent one toasts the server's
        // message.
        ShadowToast.reset();
        HttpEngineV2.getProfile(observer(true));
        assertEquals("fail:请先登录", answer());
        assertNull(toast());
        HttpEngineV2.passwordLogin("13912345678", "x", null, observer(false));
        assertEquals("fail:账号或密码错误", answer());
        assertEquals("账号或密码错误", toast());
    }
}
