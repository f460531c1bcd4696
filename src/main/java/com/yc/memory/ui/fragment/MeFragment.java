/*
 * Fills the profile screen's hooks from its base class using stored session data. setUser and
 * setVipText read the token, user and membership flags from SPUtils to pick text and images, login
 * opens a login dialog, and startVipActivity opens the membership page.
 */
package com.yc.memory.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.widget.TextView;

import com.yc.basis.entity.User;
import com.yc.basis.ui.fragment.MeBasisFragment;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.memory.R;
import com.yc.memory.dialog.LoginDialog;
import com.yc.memory.ui.VipActivity;

public class MeFragment extends MeBasisFragment {
    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void setUser() {
        // An empty token selects the logged-out look; otherwise the stored User supplies the photo
        // and the name.
        if (DataUtils.isEmpty(SPUtils.getToken())) {
            userPhoto.setImageResource(R.drawable.user_default);
            userName.setText("未登录");
            login.setText("登录");
        } else {
            User user = SPUtils.getUser();
            GlideUtil.userPhoto(user.photo, userPhoto);
            userName.setText(user.name);
            login.setText("退出登录");
        }
    }

    @Override
    protected void setVipText() {
        if (SPUtils.isVip()) {
            vipKg.setSelected(SPUtils.getAd());
            long time = SPUtils.getUser().time;
            // The expiry date is shown only when the stored time exceeds 1000, formatted as
            // yyyy-MM-dd; smaller values fall back to the plain label.
            if (time > 1000)
                vip.setText("会员中心    到期时间:" + DataUtils.timeToData(time, "yyyy-MM-dd"));
            else
                vip.setText("会员中心");
        } else {
            vipKg.setSelected(false);
            vip.setText("会员中心");
        }
        TextView linkTv = findViewById(R.id.linkTv);
        Linkify.addLinks(linkTv, Linkify.ALL);//设置Linkify
    }

    @Override
    protected void login() {
        // Opens the dialog only when SPUtils.isLogin() is false; when already logged in, this
        // override does nothing.
        if (!SPUtils.isLogin()) {
            new LoginDialog(getActivity()).myShow();
        }
    }

    @Override
    protected void startVipActivity() {
        startActivity(new Intent(getContext(), VipActivity.class));
    }
}
