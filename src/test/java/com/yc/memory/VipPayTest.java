/*
 * Robolectric tests drive the VIP purchase page, the WeChat and Alipay pay helpers, PayLauncher
 * and the HttpVip calls against an in-process ApiServer whose settings, tokens and orders the
 * tests read and change directly. Activities are started through one helper that records their
 * controllers, and the @After method tears all of them down. A test that registers itself on
 * EventBus collects each PayEntity flag into the same list that PayLauncher callbacks write to.
 * The pay_methods setting and any VIP grant made on the server are reset after every test, so each
 * test starts from empty pay methods and a non-VIP user.
 */
package com.yc.memory;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.dialog.VipKeepDialog;
import com.yc.basis.entity.*;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.*;
import com.yc.basis.utils.*;
import com.yc.memory.dialog.LoginDialog;
import com.yc.memory.pay.*;
import com.yc.memory.ui.VipActivity;
import com.yc.memory.wxapi.WXPayEntryActivity;
import com.yc.stubs.ApiServer;
import com.yunchuan.mylibrary.bean.v2.OrderCreateResponse;

import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * server, login, waitFor, toast and nextStarted are not declared here or in Assert, so they are
 * inherited from AppTestBase.
 */
public class VipPayTest extends AppTestBase {
    /**
     * Holds every controller built by start, so restore can destroy each activity even when a test
     * fails midway.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Filled by the EventBus subscriber, or by the PayLauncher callback in
     * payLauncherFollowsLaunchTypeAndNeedsItsFields; tests clear it or wait on its size.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Set only by serverVip; it stays null in tests that never grant VIP, which restore checks
     * before resetting the fields.
     */
    private ApiServer.User user;

    /**
     * Only receives events once a test calls register(this); restore unregisters afterwards.
     */
    @Subscribe
    public void on(PayEntity e) { got.add(e.flag); }

    @After
    public void restore() {
        // Reverts the VIP grant on the server's User object, so a later login of the same account
        // does not come back as VIP.
        if (user != null) { user.vip = false; user.vipDueTime = 0; }
        // An empty value is the default, which payTypeEmptyMeansBothAndABadPackageIdIsAnError
        // expects to mean both methods are offered.
        server.settings.put("pay_methods", "");
        EventBus.getDefault().unregister(this);
        // setup() took each activity to resumed, so it is walked back through pause and stop
        // before destroy.
        started.forEach(c -> c.pause().stop().destroy());
    }

    private void serverVip() {
        // Finds the server user by the token the app saved at login, so login() must run first or
        // the next line throws a NullPointerException.
        user = server.tokens.get(SPUtils.getToken());
        user.vip = true;
        // Due time is in seconds: now / 1000 + 86400 is one day ahead, and the assertions multiply
        // it by 1000 before formatting.
        user.vipDueTime = System.currentTimeMillis() / 1000 + 86400;
    }

    private <T extends Activity> T start(Class<T> c) {
        started.add(Robolectric.buildActivity(c).setup());
        // The newest controller is the one just added, so its activity is the one this call built.
        return c.cast(started.get(started.size() - 1).get());
    }

    private VipActivity vip() {
        VipActivity a = start(VipActivity.class);
        // The server offers three packages, so a count of 3 means the package list has loaded.
        waitFor(() -> grid(a).getCount() == 3);
        return a;
    }

    private static GridView grid(Activity a) { return a.findViewById(R.id.gv_vip); }

    private static String t(View v) { return ((TextView) v).getText().toString(); }

    @Test
    public void vipPageShowsPackagesPayWaysAndTheUser() {
        // Only WeChat enabled, so the Alipay frame and the Alipay price in each grid item should
        // be hidden.
        server.settings.put("pay_methods", "wechat");
        login();
        serverVip();
        VipActivity a = vip();
        // Waits for both the profile and the pay-type responses before checking the page.
        waitFor(() -> "VIP会员".equals(t(a.findViewById(R.id.tv_vip_name))) && a.findViewById(R.id.fl_vip_zfb).getVisibility() == View.GONE);
        assertEquals("到期时间：" + DataUtils.timeToData(user.vipDueTime * 1000), t(a.findViewById(R.id.tv_vip_time)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_vip_wx).getVisibility());
        GridView gv = grid(a);
        // Builds item 0 straight from the adapter; it shows as selected because the first package
        // is chosen by default.
        View first = gv.getAdapter().getView(0, null, gv);
        assertTrue(first.findViewById(R.id.ll_vip_item).isSelected());
        assertEquals("月度会员", t(first.findViewById(R.id.tv_vip_item_name)));
        assertEquals("¥19.9", t(first.findViewById(R.id.tv_vip_item_wx)));
        assertEquals(View.GONE, first.findViewById(R.id.tv_vip_item_zfb).getVisibility());
        // Clicks position 1 with a null view; the wait then checks the laid-out children until the
        // selection moves from item 0 to item 1.
        gv.performItemClick(null, 1, 1);
        waitFor(() -> gv.getChildCount() == 3 && gv.getChildAt(1).findViewById(R.id.ll_vip_item).isSelected()
                && !gv.getChildAt(0).findViewById(R.id.ll_vip_item).isSelected());
        // Logging in again with VIP off must refresh the open page to the non-VIP texts.
        user.vip = false;
        login();
        waitFor(() -> "普通用户".equals(t(a.findViewById(R.id.tv_vip_name))) && "未开通会员".equals(t(a.findViewById(R.id.tv_vip_time))));
        EventBus.getDefault().post(new LoginEventEntity("0"));
        assertEquals("登录失败", toast());
    }

    @Test
    public void payAsksLoginThenOrdersTheSelectedPackageAndLaunchesIt() {
        // Nobody is logged in yet, so the first WeChat click must show LoginDialog instead of
        // ordering.
        VipActivity a = vip();
        a.findViewById(R.id.tv_vip_wx).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        login();
        // Orders stay on the server across tests, so only those added after this count are
        // checked.
        int n = server.orders.size();
        a.findViewById(R.id.tv_vip_wx).performClick();
        // WeChat is not installed under Robolectric, yet the order is still created; the toast
        // appears only when launching it.
        waitFor(() -> "请先安装微信".equals(toast()));
        grid(a).performItemClick(null, 2, 2);
        a.findViewById(R.id.tv_vip_zfb).performClick();
        waitFor(() -> server.orders.size() == n + 2);
        // orders is insertion-ordered, so positions n and n + 1 are the two orders made here:
        // package 1 (the default) by WeChat, then package 3 by Alipay.
        List<Map<String, Object>> o = new ArrayList<>(server.orders.values()).subList(n, n + 2);
        assertEquals("[1, wechat, 3, alipay]", Arrays.asList(o.get(0).get("package_id"), o.get(0).get("method"),
                o.get(1).get("package_id"), o.get(1).get("method")).toString());
    }

    @Test
    public void leavingAsNonVipAsksToStayAndAgreementOpens() {
        login();
        serverVip();
        // Refreshes the stored profile so SPUtils sees the server-side VIP grant before the page
        // opens.
        HttpCommon.getUserInfo(null);
        waitFor(SPUtils::isVip);
        VipActivity a = vip();
        // For a VIP user, back finishes at once and no keep dialog appears.
        a.findViewById(R.id.backLayout).performClick();
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // Once login is cleared the user counts as non-VIP, so back is held until the keep
        // dialog's OK is pressed.
        HttpCommon.clearLogin();
        VipActivity b = vip();
        b.onBackPressed();
        assertFalse(b.isFinishing());
        ((VipKeepDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(b.isFinishing());
        // The agreement link needs the URL loaded from settings; the started intent must carry
        // agreement_user_url as its data.
        waitFor(() -> !BasisInfo.xyUrl.isEmpty());
        b.findViewById(R.id.tv_vip_agreement).performClick();
        assertEquals(server.settings.get("agreement_user_url"), nextStarted().getDataString());
    }

    @Test
    public void payResultsReachTheVipPage() {
        // The page opens before login, so its VIP texts can only change through the pay-result
        // path below.
        VipActivity a = vip();
        login();
        serverVip();
        WXPayEntryActivity w = start(WXPayEntryActivity.class);
        PayResp r = new PayResp();
        // errCode -1 gives the failure toast and -2 the cancel toast; neither may mark the user
        // VIP.
        r.errCode = -1;
        w.onResp(r);
        assertEquals("支付失败", toast());
        r.errCode = -2;
        w.onResp(r);
        assertEquals("取消支付", toast());
        assertFalse(SPUtils.isVip());
        // Success finishes WXPayEntryActivity and the open page then shows the server's due time.
        r.errCode = 0;
        w.onResp(r);
        assertTrue(w.isFinishing());
        waitFor(() -> ("到期时间：" + DataUtils.timeToData(user.vipDueTime * 1000)).equals(t(a.findViewById(R.id.tv_vip_time))));
        assertEquals("VIP会员", t(a.findViewById(R.id.tv_vip_name)));
        EventBus.getDefault().register(this);
        ZFBPay.startAlipay(a, "app_id=stub&out_trade_no=1"); // PayTask answers 5000 under Robolectric
        // The Alipay result of 5000 arrives as a failure PayEntity on EventBus.
        waitFor(() -> got.contains("支付失败"));
        // An empty WeChatPayEntity is refused with an install prompt worded differently from
        // PayLauncher's.
        WeChatPay.pay(a, new WeChatPayEntity());
        assertEquals("请安装微信", toast());
    }

    @Test
    public void zfbPayPostsSuccessOnlyFor9000() throws Exception {
        EventBus.getDefault().register(this);
        // Reads the private static Handler by reflection and feeds it result maps directly with
        // message code 1001, bypassing the SDK.
        var f = ZFBPay.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        // Only "9000" counts as success; "6001" and a null status both post the failure flag, in
        // send order.
        for (String s : new String[]{"9000", "6001", null})
            ((Handler) f.get(null)).obtainMessage(1001, Collections.singletonMap("resultStatus", s)).sendToTarget();
        waitFor(() -> got.size() == 3);
        assertEquals("[支付成功, 支付失败, 支付失败]", got.toString());
    }

    @Test
    public void payLauncherFollowsLaunchTypeAndNeedsItsFields() {
        Activity a = start(Activity.class);
        PayLauncher p = new PayLauncher(a, WXAPIFactory.createWXAPI(a, "wx", false));
        PayLauncher.Callback cb = new PayLauncher.Callback() {
            public void onLaunched(String no) { got.add(no); }
            public void onError(String msg) { got.add(msg); }
        };
        String bad = "下单失败，请重试", old = "不支持的支付方式，请升级到最新版本", wx = "请先安装微信";
        // Each case is launch type, extra params and expected output: an empty or unknown type
        // asks to upgrade, both WeChat types need the app installed, a missing link or h5 URL
        // fails the order, and alipay_scheme falls back to alipay_h5_url.
        String[][] cases = {{"", "", old}, {"x", "", old}, {"wx_app_pay", "", wx}, {"wx_miniprogram", "", wx},
                {"wx_openlink", "", bad}, {"alipay_scheme", "", bad}, {"alipay_sdk", "", bad},
                {"wx_openlink", ",open_link:'weixin://x'", "n weixin://x"},
                {"alipay_scheme", ",alipay_scheme:'alipays://x',alipay_h5_url:'https://h'", "n alipays://x"},
                {"alipay_scheme", ",alipay_h5_url:'https://h'", "n https://h"}};
        for (String[] c : cases) {
            got.clear();
            // Gson's lenient parsing accepts the unquoted keys and values and the single quotes
            // built here.
            p.launch(new Gson().fromJson("{order_no:n,params:{launch_type:'" + c[0] + "'" + c[1] + "}}", OrderCreateResponse.class), cb);
            if (got.equals(List.of("n"))) got.add(nextStarted().getDataString());
            // The failure message names the case by its type and params.
            assertEquals(c[0] + c[1], c[2], String.join(" ", got));
        }
        got.clear();
        // An empty response fails the order; alipay_sdk with an order_string reports "n" later,
        // hence the wait.
        p.launch(new Gson().fromJson("{}", OrderCreateResponse.class), cb);
        p.launch(new Gson().fromJson("{order_no:n,params:{launch_type:alipay_sdk,order_string:'a=b'}}", OrderCreateResponse.class), cb);
        waitFor(() -> got.equals(List.of(bad, "n")));
    }

    @Test
    public void payTypeEmptyMeansBothAndABadPackageIdIsAnError() {
        List<Object> out = new ArrayList<>();
        BaseHttpListener l = new BaseHttpListener() {
            public void success(Object d) { out.add(((PayType) d).isWxPay + "/" + ((PayType) d).isZfbPay); }
            public void error(String msg) { out.add(msg); }
        };
        // With pay_methods empty both flags come back true; after it is set to "alipay" only
        // Alipay is offered, giving false/true.
        HttpVip.payType(l);
        waitFor(() -> out.size() == 1);
        server.settings.put("pay_methods", "alipay");
        HttpVip.payType(l);
        waitFor(() -> out.size() == 2);
        // A non-numeric package id ends in error() instead of onOrder.
        HttpVip.createOrder("abc", "wechat", new HttpVip.OrderListener() {
            public void onOrder(OrderCreateResponse d) { out.add(d); }
            public void error() { out.add("error"); }
        });
        assertEquals("[true/true, false/true, error]", out.toString());
    }
}
