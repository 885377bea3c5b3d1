/*
 * Shows one confirmation dialog at a time, kept in a static field. show closes any earlier dialog,
 * fills in the message, wires the confirm button to the caller's listener and the cancel button to
 * dismiss.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

/**
 * 确认弹窗：显示提示信息，确定时回调调用者的监听（由调用者关闭），取消时直接关闭
 */
public class CustomPopWindow {

    private static Dialog dialog;

    public static void show(Context context, String message, View.OnClickListener onConfirm) {
        // Closes and drops the dialog from any earlier call, so only one is ever held.
        dismiss();
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.custom_pop_window);
        ((TextView) dialog.findViewById(R.id.pop_message)).setText(message);
        Button confirm = (Button) dialog.findViewById(R.id.pop_confirm);
        // The confirm button does not close the dialog itself; the caller's listener has to call
        // dismiss.
        confirm.setOnClickListener(onConfirm);
        dialog.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a repeat dismiss does nothing.
        dialog = null;
    }
}
