/*
 * Runs the VIP purchase screen on top of BasisVipActivity: it lists plans in a grid with prices
 * for each enabled payment channel, shows the user's current VIP name and expiry, and passes
 * created orders to a PayLauncher backed by the WeChat API. initView creates the pay launcher,
 * order listener, adapter and exit dialog that the later callbacks use. initData then shows the
 * cached user and refreshes it from the server, and login events refresh it again. Leaving without
 * VIP shows a retention dialog instead of closing at once.
 */
package com.yc.memory.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.VipKeepDialog;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.ui.BasisVipActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.memory.R;
import com.yc.memory.dialog.LoginDialog;
import com.yc.memory.pay.PayLauncher;
import com.yunchuan.mylibrary.bean.v2.OrderCreateResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasisVipActivity {

    /**
     * Shown only when a non-VIP user tries to leave; its confirm callback finishes the activity.
     */
    private VipKeepDialog dialog;
    private PayLauncher payLauncher;

    private GridView gv;
    private TextView time, vipName;
    /**
     * Cached user read from SPUtils; it is reloaded after the server refresh and after a
     * successful login, and may be null, which the adapter checks.
     */
    private User user;



    @Override
    public void baseClick(View v) {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);

        // The WeChat API is registered with the app id before PayLauncher is handed the instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, BasisInfo.getWxId(), false);
        api.registerApp(BasisInfo.getWxId());
        payLauncher = new PayLauncher(this, api);
        // Assigned to the inherited orderListener field: a created order clears the loading layout
        // and goes to payLauncher, and launch errors are shown as toasts.
        orderListener = new HttpVip.OrderListener() {

            @Override
            public void onOrder(OrderCreateResponse data) {
                removeLoadLayout();
                payLauncher.launch(data, new PayLauncher.Callback() {
                    @Override
                    public void onLaunched(String orderNo) {

                    }

                    @Override
                    public void onError(String error) {
                        Toaster.toast(error);
                    }
                });
            }

            @Override
            public void error() {
                removeLoadLayout();
            }
        };



        vipName = findViewById(R.id.tv_vip_name);
        time = findViewById(R.id.tv_vip_time);
        zfbZf = findViewById(R.id.tv_vip_zfb);
        wxZf = findViewById(R.id.tv_vip_wx);
        wxZfLayout = findViewById(R.id.fl_vip_wx);
        zfbZfLayout = findViewById(R.id.fl_vip_zfb);

        gv = findViewById(R.id.gv_vip);

        adapter = new CommonAdapter<VipEntity>(this, mData, R.layout.activity_vip_item) {
            @Override
            public void convert(ViewHolder holder, VipEntity item, int position) {

                View ll_vip_item = holder.getView(R.id.ll_vip_item);
                TextView tvItemName = holder.getView(R.id.tv_vip_item_name);
                TextView tvItemZfb = holder.getView(R.id.tv_vip_item_zfb);
                TextView tvItemWx = holder.getView(R.id.tv_vip_item_wx);
                ImageView iv_vip_tj = holder.getView(R.id.iv_vip_tj);

                // The inherited index holds the selected plan position, so only that row is drawn
                // as selected.
                ll_vip_item.setSelected(position == index);

                tvItemName.setText(item.name);

                tvItemZfb.setText(DataUtils.getYuan() + item.zfbMoney);
                tvItemWx.setText(DataUtils.getYuan() + item.wxMoney);

                // Each price is shown only when payType enables that channel, so a disabled
                // channel's price stays hidden.
                tvItemZfb.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                tvItemWx.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);

                // The VIP name label is updated as a side effect of binding, when the row whose id
                // equals the user's vipId is drawn.
                if(user != null && !DataUtils.isEmpty(user.vipId)){
                    if(user.vipId.equals(item.id)){
                        vipName.setText(item.name);
                    }
                }

                iv_vip_tj.setVisibility(View.GONE);

            }
        };

        gv.setAdapter(adapter);

        // Tapping a plan passes its position to the inherited setIndex.
        gv.setOnItemClickListener((parent, view, position, id) -> setIndex(position));

        dialog = new VipKeepDialog(this);
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                finish();
            }
        });

        TextView tvAgreement = findViewById(R.id.tv_vip_agreement);
        tvAgreement.getPaint().setUnderlineText(true);
        tvAgreement.setOnClickListener((v) -> BasisInfo.startHYXY());
    }


    @Override
    protected void initData() {
        super.initData();

        user = SPUtils.getUser();
        setTimeText(user, time);
        setVipName(user,vipName);

        // On success the user is re-read from SPUtils rather than from data, then both labels are
        // refreshed.
        HttpCommon.getUserInfo(userListener = new BaseHttpListener() {
            @Override
            public void success(Object data) {
                user = SPUtils.getUser();

                setTimeText(user, time);
                setVipName(user,vipName);
            }

            @Override
            public void error(String msg) {
            }
        });

        // The back arrow follows the same exit rule as the system back key.
        backLayout.setOnClickListener(v -> back());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity entity) {

        // Only the flag "1" counts as success; on failure the user stays unchanged, but the labels
        // are still redrawn.
        if ("1".equals(entity.flag)) {
            Toaster.toast("登录成功");
            user = SPUtils.getUser();
        } else {
            Toaster.toast("登录失败");
        }

        setTimeText(user, time);
        setVipName(user,vipName);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {

        // The VIP check reads SPUtils, not the local user field.
        if(!SPUtils.isVip()){
            dialog.myShow();
        }else{
            finish();
        }

    }

    @Override
    protected void login() {
        // The login result comes back through the LoginEventEntity event handled above.
        new LoginDialog(this).myShow();
    }


}
