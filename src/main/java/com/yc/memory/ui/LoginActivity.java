/*
 * Login screen that supports two modes, SMS code login and account/password login, and toggles
 * between them with the mode switch. Taps on the send, agree, mode and login views go through
 * baseClick, which validates the inputs and calls the matching HttpCommon request while a loading
 * layer is shown. A one-minute CountDownTimer locks the send button after an SMS is sent; the mode
 * switch and onDestroy both cancel it. The agreement checkbox state is kept through SPUtils, and
 * both login paths refuse to start until it reads true.
 */
package com.yc.memory.ui;

import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.memory.R;

public class LoginActivity extends BasisBaseActivity {

    private EditText phone, yzm;
    private TextView send, xy, psw;
    /**
     * Original send button label captured from the layout, restored when returning from password
     * mode so a leftover countdown text such as "42S" does not remain.
     */
    private CharSequence sendText;
    private ImageView ivAgree;

    private String value;
    private String desc = "用户协议";
    private String desc2 = "隐私政策";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.et_login_phone);
        yzm = findViewById(R.id.et_login_yzm);
        send = findViewById(R.id.tv_login_send);
        xy = findViewById(R.id.tv_login_xy);
        ivAgree = findViewById(R.id.iv_login_agree);
        psw = findViewById(R.id.tv_login_psw);
        sendText = send.getText();
        // Agreement sentence built from the app name plus desc and desc2; initData locates both
        // titles in it by indexOf to place the link spans.
        value = "我已阅读并同意" + getString(R.string.app_name) + desc + "与" + desc2;
        send.setOnClickListener(this);
        ivAgree.setOnClickListener(this);
        psw.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ClickableSpan xySpan;
        // Span ranges are [idx, idx + length), so for a title starting at index 10 with length 4
        // the span covers characters 10 to 13.
        int idx = value.indexOf(desc);
        int idx2 = value.indexOf(desc2);
        SpannableString str = new SpannableString(value);
        xySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The view is disabled for 200 ms so a quick second tap cannot open the page
                // twice.
                xy.setEnabled(false);
                BasisInfo.startXY();
                xy.postDelayed(() -> xy.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the link neither takes the default link color nor an
                // underline; the ForegroundColorSpan below supplies its color.
                ds.setUnderlineText(false);
            }
        };
        str.setSpan(xySpan, idx, idx + desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        xySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                xy.setEnabled(false);
                BasisInfo.startZC();
                xy.postDelayed(() -> xy.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        str.setSpan(xySpan, idx2, idx2 + desc2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
        str.setSpan(colorSpan, idx, idx + desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
        str.setSpan(colorSpan2, idx2, idx2 + desc2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        xy.setText(str);
        // Replaces the default highlight drawn behind a link while it is pressed.
        xy.setHighlightColor(getResources().getColor(R.color.color_00000000));
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        xy.setMovementMethod(LinkMovementMethod.getInstance());
        // The agreement flag is cleared on every initData, before the icon is chosen from it.
        SPUtils.setAgree(false);
        if (SPUtils.getAgree()) {
            ivAgree.setImageResource(R.drawable.login_y);
        } else {
            ivAgree.setImageResource(R.drawable.login_n);
        }
    }

    private CountDownTimer timer;

    private void time() {
        // Counts down 60 seconds, ticking once per second.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send.setEnabled(false);
                // Integer division drops the remainder, e.g. 45300 ms left shows "45S".
                send.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                send.setEnabled(true);
                send.setText("获取");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View v) {
        if (v.getId() == R.id.iv_login_agree) {
            // Toggles the stored agreement flag and swaps the icon to match it.
            if (SPUtils.getAgree()) {
                ivAgree.setImageResource(R.drawable.login_n);
                SPUtils.setAgree(false);
            } else {
                ivAgree.setImageResource(R.drawable.login_y);
                SPUtils.setAgree(true);
            }
        } else if (v.getId() == R.id.tv_login_send) {
            // Only the length is checked, so any 11-character input passes.
            if (phone.getText().toString().length() != 11) {
                Toaster.toast("请输入正确的手机号");
                return;
            }
            showLoadLayout();
            HttpCommon.sms(phone.getText().toString(), new BaseHttpListener() {
                @Override
                public void success(Object result) {
                    // The countdown starts only after the server accepts the SMS request, so a
                    // failed request leaves the button usable.
                    time();
                    Toaster.toast("发送成功");
                    removeLoadLayout();
                }

                @Override
                public void error(String msg) {
                    removeLoadLayout();
                }
            });
        } else if (v.getId() == R.id.tv_login_psw) {
            setPswMode(!pswMode);
        } else if (v.getId() == R.id.tv_login_dl) {
            // In password mode the phone field holds the account and yzm holds the password, so
            // validation moves to passwordLogin.
            if (pswMode) {
                passwordLogin();
                return;
            }
            if (phone.getText().toString().length() != 11) {
                Toaster.toast("请输入正确的手机号");
                return;
            }
            if (yzm.getText().toString().length() != 6) {
                Toaster.toast("请输入正确的验证码");
                return;
            }
            // Agreement is checked last, after the phone and code checks have passed.
            if (!SPUtils.getAgree()) {
                Toaster.toast("请先阅读和同意协议");
                return;
            }
            showLoadLayout();
            HttpCommon.mobileLogin(phone.getText().toString(), yzm.getText().toString(), new BaseHttpListener() {
                @Override
                public void success(Object result) {
                    Toaster.toast("登录成功");
                    finish();
                    removeLoadLayout();
                }

                @Override
                public void error(String msg) {
                    removeLoadLayout();
                }
            });
        }
    }

    // 是否是账号密码登录模式
    private boolean pswMode = false;

    private void setPswMode(boolean b) {
        pswMode = b;
        if (b) {
            // Cancelled timers never call onFinish, so the button is re-enabled by hand on the
            // next lines.
            if (timer != null) {
                timer.cancel();
            }
            send.setVisibility(View.GONE);
            send.setEnabled(true);
            yzm.setText("");
            yzm.setHint("密码");
            // Switches yzm to hidden text input with up to 32 characters; the else branch restores
            // numeric input limited to 6 digits, matching the length check in baseClick.
            yzm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            yzm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            psw.setText("验证码登录");
        } else {
            send.setVisibility(View.VISIBLE);
            // Restores the label because a cancelled countdown may have left seconds text on the
            // button.
            send.setText(sendText);
            yzm.setText("");
            yzm.setHint("验证码");
            yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
            yzm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            psw.setText("账号密码登录");
        }
    }

    // 账号密码登录
    private void passwordLogin() {
        // The account is trimmed, but the password is sent exactly as typed, including spaces.
        String account = phone.getText().toString().trim();
        String password = yzm.getText().toString();
        // Empty checks run in order account, password, agreement, and the first failure shows its
        // toast and stops.
        if (account.isEmpty()) {
            Toaster.toast("请输入账号");
            return;
        }
        if (password.isEmpty()) {
            Toaster.toast("请输入密码");
            return;
        }
        if (!SPUtils.getAgree()) {
            Toaster.toast("请先阅读和同意协议");
            return;
        }
        showLoadLayout();
        HttpCommon.passwordLogin(account, password, new BaseHttpListener() {
            @Override
            public void success(Object result) {
                Toaster.toast("登录成功");
                finish();
                removeLoadLayout();
            }

            @Override
            public void error(String msg) {
                removeLoadLayout();
            }
        });
    }

}
