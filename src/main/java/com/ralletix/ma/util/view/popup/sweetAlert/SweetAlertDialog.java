/*
 * Wraps AlertDialog in chainable setters, each returning this dialog. They set the title, the
 * message, a cancel button, and a confirm button labelled with the module's OK string. That button
 * passes the dialog itself to an OnSweetClickListener.
 */
package com.ralletix.ma.util.view.popup.sweetAlert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralletix.ma.module.R;

/**
 * 提示框: 标题, 内容, 取消及确定按钮
 */
public class SweetAlertDialog extends AlertDialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        super(context);
    }

    public SweetAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        // With a null listener, the cancel button only closes the dialog, since AlertDialog
        // dismisses after a button click.
        setButton(BUTTON_NEGATIVE, text, (OnClickListener) null);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(final OnSweetClickListener listener) {
        // Setting the listener is also what adds the positive button, so a dialog without this
        // call has no confirm button.
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.module_base_string_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(SweetAlertDialog.this);
            }
        });
        return this;
    }
}
