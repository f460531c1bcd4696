/*
 * Home screen that routes each entry button to a training or mode screen. initData registers this
 * fragment as the click listener on seven views, and baseClick branches on the clicked view's id
 * to build an Intent carrying the extras the target screen reads. The 3 and 5 training entries are
 * gated, first by a login check and then by BuildConfigUtils.isVip, with a purchase prompt
 * otherwise.
 */
package com.yc.memory.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.yc.basis.base.BaseFragment;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.memory.R;
import com.yc.memory.dialog.LoginDialog;
import com.yc.memory.entity.ModelEntity;
import com.yc.memory.ui.ChildModesActivity;
import com.yc.memory.ui.StandardOldActivity;
import com.yc.memory.ui.TangPoetryTwoActivity;
import com.yc.memory.ui.TrainActivity;
import com.yc.memory.ui.VipActivity;
import com.yc.memory.utils.BuildConfigUtils;

public class OneFragment extends BaseFragment {
    @Override
    protected int setLayout() {
        return R.layout.fragment_one;
    }

    @Override
    protected void initView() {
        // Passes the title view to StatusBarUtil so its layout takes the status bar height into
        // account.
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_one_title));
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_one_xl).setOnClickListener(this);
        findViewById(R.id.tv_one_xl3).setOnClickListener(this);
        findViewById(R.id.tv_one_xl5).setOnClickListener(this);
        findViewById(R.id.tv_one_bz).setOnClickListener(this);
        findViewById(R.id.tv_one_et).setOnClickListener(this);
        findViewById(R.id.tv_one_jd).setOnClickListener(this);
        findViewById(R.id.tv_one_ts).setOnClickListener(this);
    }

    @Override
    public void baseClick(View v) {
        Intent intent;
        // The three training entries open the same TrainActivity and differ only in the "time"
        // extra: -1 here, 3 and 5 below.
        if (v.getId() == R.id.tv_one_xl) {
            intent = new Intent(getContext(), TrainActivity.class);
            intent.putExtra("time", -1);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_one_xl3) {
            // Login is checked before membership, so a logged-out user sees the login dialog and
            // never the purchase prompt; the early return ends the click there.
            if (!SPUtils.isLogin()) {
                new LoginDialog(getActivity()).myShow();
                return;
            }
            // isVip also returns true for a Huawei-channel install before the build cutoff date,
            // even without stored membership.
            if (BuildConfigUtils.isVip()) {
                intent = new Intent(getContext(), TrainActivity.class);
                intent.putExtra("time", 3);
                startActivity(intent);
            } else {
                CommonDialog dialog = new CommonDialog(getActivity());
                dialog.setDesc("开通vip解锁所有功能和资源哦！么么哒~");
                dialog.setOk("前往开通");
                // Only the ok callback is overridden, so confirming opens VipActivity and any
                // other outcome does nothing here.
                dialog.setBaseDialogListener(new BaseDialogListener() {
                    @Override
                    public void ok(Object data) {
                        startActivity(new Intent(getContext(), VipActivity.class));
                    }
                });
                dialog.myShow();
            }
        } else if (v.getId() == R.id.tv_one_xl5) {
            // Same login-then-membership gate as the 3 entry, with 5 as the extra.
            if (!SPUtils.isLogin()) {
                new LoginDialog(getActivity()).myShow();
                return;
            }
            if (BuildConfigUtils.isVip()) {
                intent = new Intent(getContext(), TrainActivity.class);
                intent.putExtra("time", 5);
                startActivity(intent);
            } else {
                CommonDialog dialog = new CommonDialog(getActivity());
                dialog.setDesc("开通vip解锁所有功能和资源哦！么么哒~");
                dialog.setOk("前往开通");
                dialog.setBaseDialogListener(new BaseDialogListener() {
                    @Override
                    public void ok(Object data) {
                        startActivity(new Intent(getContext(), VipActivity.class));
                    }
                });
                dialog.myShow();
            }
        } else if (v.getId() == R.id.tv_one_bz) {
            intent = new Intent(getContext(), StandardOldActivity.class);
            // Standard mode receives a ModelEntity under the key "Data" rather than plain extras,
            // built from the label 标准模式, 5 and false.
            intent.putExtra("Data", new ModelEntity("标准模式", 5, false));
            startActivity(intent);
        } else if (v.getId() == R.id.tv_one_et) {
            // This entry and the next both open ChildModesActivity and differ only in the "type"
            // extra: 1 here, 2 below.
            intent = new Intent(getContext(), ChildModesActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_one_jd) {
            intent = new Intent(getContext(), ChildModesActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }else if (v.getId() == R.id.tv_one_ts) {
            startActivity(new Intent(getContext(), TangPoetryTwoActivity.class));
        }
    }
}
