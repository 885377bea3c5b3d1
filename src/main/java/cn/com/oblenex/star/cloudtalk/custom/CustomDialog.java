/*
 * Shows loading dialogs and short toasts through static methods; one static field holds the
 * current dialog, so there is a single one app-wide.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 加载中对话框与提示。At most one loading dialog is shown at a time: a new one replaces the last.
 */
public class CustomDialog {

    private static ProgressDialog progressDialog;

    public static void showLoadingProgressDialog(Context context, String message) {
        // Defaults to not cancelable, so only cancelProgressDialog closes it.
        showLoadingProgressDialog(context, message, false);
    }

    /**
     * @param cancelable 返回键能否关闭
     */
    public static void showLoadingProgressDialog(Context context, String message, boolean cancelable) {
        // The previous dialog is dismissed first, so it is not left on screen once the field
        // points at the new one.
        cancelProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // Touches outside never close it, even when the back key is allowed to.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void cancelProgressDialog(Context context) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The field is cleared even if the dialog was not showing, so a second cancel call
            // does nothing.
            progressDialog = null;
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
