/*
 * Base for the membership purchase screen. initData registers with EventBus, wires the WeChat and
 * Alipay buttons, and requests both the enabled payment methods and the plan list. Choosing a plan
 * sets index. Paying first requires a login, then shows the spinner and creates an order for the
 * selected plan, whose result goes to orderListener. A PayEntity reporting success triggers a
 * user-info refresh through userListener. The views, adapter and listeners are used inside
 * initData, so subclasses must set them before it runs.
 */
package com.yc.basis.ui;

import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.PayType;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasisVipActivity extends BasisBaseActivity {
    /**
     * Set by the subclass; receives the result of createOrder.
     */
    protected HttpVip.OrderListener orderListener;
    protected TextView wxZf, zfbZf;
    protected View wxZfLayout, zfbZfLayout;
    protected CommonAdapter<VipEntity> adapter;
    protected List<VipEntity> mData = new ArrayList<>();
    /**
     * Position in mData of the selected plan; it is reset to 0 whenever the plan list reloads.
     */
    protected int index;
    protected PayType payType = new PayType();
    protected BaseHttpListener userListener;

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        wxZf.setOnClickListener(v -> pay("wechat"));
        zfbZf.setOnClickListener(v -> pay("alipay"));
        HttpVip.payType(new BaseHttpListener() {
            @Override
            public void success(Object data) {
                payType = (PayType) data;
                wxZfLayout.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfbZfLayout.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                // Rows are redrawn after payType changes, in case they depend on it.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
            }
        });
        HttpVip.payConfig(new BaseHttpListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void success(Object data) {
                // The list is refilled in place rather than replaced, so an adapter built over
                // this same list object sees the new plans.
                mData.clear();
                mData.addAll((List<VipEntity>) data);
                setIndex(0);
            }

            @Override
            public void error(String msg) {
            }
        });
    }

    private void pay(String method) {
        // If not logged in, control passes to the subclass's login flow and no order is created.
        if (!SPUtils.isLogin()) {
            login();
            return;
        }
        showLoadLayout();
        // The order uses the plan at index and the method string set by the clicked button, either
        // wechat or alipay.
        HttpVip.createOrder(mData.get(index).id, method, orderListener);
    }

    public void setIndex(int index) {
        this.index = index;
        adapter.notifyDataSetChanged();
    }

    public void setTimeText(User user, TextView time) {
        // The expiry text is shown only while SPUtils.isVip holds, meaning logged in with an
        // unexpired membership; user is read only in that case.
        time.setText(SPUtils.isVip() ? "到期时间：" + user.timeText : "未开通会员");
    }

    public void setVipName(User user, TextView vipName) {
        // Shows one of three labels: VIP member, logged-in regular user, or not logged in.
        vipName.setText(SPUtils.isVip() ? "VIP会员" : SPUtils.isLogin() ? "普通用户" : "未登录");
        adapter.notifyDataSetChanged();
    }

    protected abstract void login();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEntity entity) {
        if ("支付成功".equals(entity.flag)) {
            HttpCommon.getUserInfo(userListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so EventBus no longer keeps a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
