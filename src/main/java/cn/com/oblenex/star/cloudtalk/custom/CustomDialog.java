package cn.com.oblenex.star.cloudtalk.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 加载进度框和提示。One loading dialog at a time: showing a new one closes the previous one.
 */
public class CustomDialog {

    private static ProgressDialog progressDialog;

    /**
     * 显示加载框（不可取消）
     */
    public static void showLoadingProgressDialog(Context context, String message) {
        showLoadingProgressDialog(context, message, false);
    }

    /**
     * 显示加载框
     *
     * @param cancelable 返回键能否关闭
     */
    public static void showLoadingProgressDialog(Context context, String message, boolean cancelable) {
        cancelProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 关闭加载框
     */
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
