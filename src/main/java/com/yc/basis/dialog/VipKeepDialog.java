/*
 * CommonDialog preset with a fixed message and confirm-button text.
 */
package com.yc.basis.dialog;

import android.content.Context;

/**
 * 非会员离开会员页时挽留
 */
public class VipKeepDialog extends CommonDialog {
    public VipKeepDialog(Context context) {
        super(context);
        setDesc("开通会员即可解锁所有训练，确定要离开吗？");
        setOk("残忍离开");
    }
}
