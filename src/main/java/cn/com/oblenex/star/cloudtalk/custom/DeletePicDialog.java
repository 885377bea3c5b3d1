/*
 * Confirmation dialog for deleting a picture. It fills the shared bottom-dialog layout with a
 * delete title and tip, and either button closes it before reporting the choice to the listener.
 * While the dialog is shown, the host Activity's window is dimmed to half alpha, and full alpha
 * returns on dismiss.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

/**
 * 删除头像确认dialog
 */
public class DeletePicDialog extends BaseDialog {
    private Context context;

    /**
     * May be null, in which case both buttons only close the dialog.
     */
    private DeletePicDialog.OnSelectListener mOnSelectListener;

    /**
     * The context must be an Activity, because backgroundAlpha casts it to dim the host window.
     */
    public DeletePicDialog(Context context, DeletePicDialog.OnSelectListener mOnSelectListener) {
        super(context, R.layout.dialog_buttom);
        this.context = context;
        this.mOnSelectListener = mOnSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        Button button_cancel = (Button) findViewById(R.id.bt_cancel);
        Button button_confirm = (Button) findViewById(R.id.bt_confirm);
        tv_tittle.setText(context.getString(R.string.delete));
        tv_content.setText(context.getString(R.string.delete_pic_tip));

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the host window is already back at full alpha
                // when onConfirm runs.
                dismiss();
                if (null != mOnSelectListener) {
                    mOnSelectListener.onConfirm();
                }
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as confirm: close, then report.
                dismiss();
                if (null != mOnSelectListener) {
                    mOnSelectListener.onCancel();
                }
            }
        });
    }

    public interface OnSelectListener {
        void onConfirm();

        void onCancel();
    }

    @Override
    public void show() {
        super.show();
        // Half alpha on the Activity's window fades the screen behind the dialog.
        backgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Full alpha is restored on every dismiss call, whether it comes from a button or from
        // elsewhere.
        backgroundAlpha(1f);
    }

    /**
     * 设置窗口以上的背景色的alpha值
     */
    private void backgroundAlpha(float bgAlpha) {
        // The window's attributes are read, changed and then written back with setAttributes;
        // changing the returned object alone does not apply them.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
