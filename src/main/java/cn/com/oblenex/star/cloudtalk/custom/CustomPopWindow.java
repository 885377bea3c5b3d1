package cn.com.oblenex.star.cloudtalk.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

/**
 * 确认提示框：显示一条消息和取消/确定两个按钮，居中显示在宿主Activity上。
 */
public class CustomPopWindow {

    private static PopupWindow popupWindow;

    /**
     * The context must be an Activity; the popup is shown over its window. Confirm closes the
     * popup and then calls onConfirm; cancel only closes it.
     */
    public static void show(Context context, String message, final View.OnClickListener onConfirm) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.custom_pop_window, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(message);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm.onClick(v);
            }
        });
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public static void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
