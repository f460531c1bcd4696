/*
 * Dialog offering two ways to log in: the WeChat button starts WeChat login with the dialog's
 * context, and any other click target opens LoginActivity. The dialog is dismissed before either
 * route starts.
 */
package com.yc.memory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yc.memory.R;
import com.yc.memory.pay.WeChatPay;
import com.yc.memory.ui.LoginActivity;

public class LoginDialog extends Dialog implements View.OnClickListener {
    public LoginDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_login);
        findViewById(R.id.tv_login_dialog_wx).setOnClickListener(this);
        findViewById(R.id.tv_login_dialog_phone).setOnClickListener(this);
    }

    public void myShow() {
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_login_dialog_wx) {
            WeChatPay.weChatLogin(getContext());
        } else {
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }
}
