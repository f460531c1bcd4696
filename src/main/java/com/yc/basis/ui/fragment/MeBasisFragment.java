/*
 * Base "me" page built on fragment_me. It stays registered with EventBus from onCreate to
 * onDestroy, binds the photo, name, login, vip and switch views, and loads the customer service
 * contact once. setUser and setVipText, supplied by the subclass, run on every resume and on every
 * LoginEventEntity. Clicks either toggle the login state, open the membership screen, or, for
 * members, flip the stored ad setting.
 */
package com.yc.basis.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.R;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MeBasisFragment extends BaseFragment {
    protected ImageView userPhoto;
    protected TextView userName, login, vip;
    protected View vipKg;

    @Override
    protected int setLayout() {
        return R.layout.fragment_me;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, not onCreateView, so a single registration lasts across view
        // recreation; it is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        userPhoto = findViewById(R.id.iv_me_photo);
        userName = findViewById(R.id.tv_me_name);
        login = findViewById(R.id.tv_me_login);
        vip = findViewById(R.id.tv_me_vip);
        vipKg = findViewById(R.id.tv_me_vip_kg);
        // The fragment itself is the click listener, so these clicks arrive in baseClick.
        login.setOnClickListener(this);
        vip.setOnClickListener(this);
        vipKg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        HttpCommon.getCustomerService(new BaseHttpListener() {
            @Override
            public void success(Object data) {
                // Looked up only when the response arrives, because this callback is the only
                // place that uses it.
                TextView linkTv = findViewById(R.id.linkTv);
                // The result is joined by string concatenation, so a non-string value is shown
                // through its toString.
                linkTv.setText("客服QQ：" + data);
            }

            @Override
            public void error(String msg) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setUser();
        // Refreshing on every resume also picks up changes made on other screens, such as a
        // purchase.
        setVipText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity entity) {
        setUser();
        setVipText();
    }

    @Override
    public void baseClick(View v) {
        if (v == login) {
            // The same button logs out when a token exists and starts login otherwise; after
            // logout, the views are refreshed immediately.
            if (SPUtils.isLogin()) {
                HttpCommon.clearLogin();
                setUser();
                setVipText();
            } else {
                login();
            }
        } else if (v == vip) {
            startVipActivity();
        } else if (v == vipKg) {
            // Members toggle the stored ad flag, and the switch's selected state follows the new
            // value; non-members are sent to the membership screen instead. Example: a stored
            // false becomes true and the switch becomes selected.
            if (SPUtils.isVip()) {
                SPUtils.setAd(!SPUtils.getAd());
                vipKg.setSelected(SPUtils.getAd());
            } else {
                startVipActivity();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no events arrive during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract void setUser();

    protected abstract void setVipText();

    protected abstract void login();

    protected abstract void startVipActivity();
}
