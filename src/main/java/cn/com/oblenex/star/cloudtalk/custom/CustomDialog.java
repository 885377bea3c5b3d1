package cn.com.oblenex.star.cloudtalk.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 加载框与提示信息。同一时间只显示一个加载框
 */
public class CustomDialog {

    private static ProgressDialog progressDialog;

    public static void showLoadingProgressDialog(Context context, String message) {
        showLoadingProgressDialog(context, message, false);
    }

    /**
     * @param cancelable 是否可以用返回键取消
     */
    public static void showLoadingProgressDialog(Context context, String message, boolean cancelable) {
        cancelProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void cancelProgressDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
