/*
 * Confirm/cancel dialog built on dialog_common. setDesc and setOk change the message and the
 * confirm text. Both buttons dismiss the dialog, and only the confirm button then notifies the
 * registered BaseDialogListener.
 */
package com.yc.basis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yc.basis.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private final TextView desc, ok;
    private BaseDialogListener listener;

    public CommonDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
        desc = findViewById(R.id.tv_dialog_desc);
        ok = findViewById(R.id.tv_dialog_ok);
        ok.setOnClickListener(this);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
    }

    public void setDesc(String text) {
        desc.setText(text);
    }

    public void setOk(String text) {
        ok.setText(text);
    }

    public void setBaseDialogListener(BaseDialogListener listener) {
        this.listener = listener;
    }

    public void myShow() {
        show();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so a listener that opens another
        // screen finds this dialog already closed.
        dismiss();
        // Cancel only dismisses; if no listener is set, confirm only dismisses as well.
        if (v == ok && listener != null) {
            listener.ok(null);
        }
    }
}
