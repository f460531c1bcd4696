/*
 * Callback for a dialog's confirm action; CommonDialog calls ok with null as the data.
 */
package com.yc.basis.dialog;

public interface BaseDialogListener {
    void ok(Object data);
}
