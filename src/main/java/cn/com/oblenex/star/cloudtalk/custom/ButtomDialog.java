/*
 * Confirmation dialog on the centred BaseDialog setup that dims its activity while shown and
 * reports the user's choice. An empty id array is passed to the base, so no base click handling is
 * used. onCreate fills the title and content from string resources and wires the confirm and
 * cancel buttons itself. Each button first dismisses the dialog, which restores the activity's
 * opacity, and then calls the matching OnSelectListener method if one was given.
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

public class ButtomDialog extends BaseDialog {
    private Context context;

    private ButtomDialog.OnSelectListener mOnSelectListener;
    public ButtomDialog(Context context,ButtomDialog.OnSelectListener mOnSelectListener) {
        super(context, R.layout.dialog_buttom, new int[]{});
        this.context = context;
        this.mOnSelectListener = mOnSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_tittle = (TextView)findViewById(R.id.tv_tittle);
        TextView tv_content = (TextView)findViewById(R.id.tv_content);
        Button button_cancel = (Button)findViewById(R.id.bt_cancel);
        Button button_confirm = (Button)findViewById(R.id.bt_confirm);

        String tittle = context.getResources().getString(R.string.sure_ok);
        String content = context.getResources().getString(R.string.sure_over);
        tv_tittle.setText(tittle);
        tv_content.setText(content);

        // Because the dialog is dismissed before the callback, the listener runs with the dialog
        // closed and the activity back at full opacity.
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(null!=mOnSelectListener)
                {
                    mOnSelectListener.OnConfirm();
                }
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(null!=mOnSelectListener)
                {
                    mOnSelectListener.OnCancel();
                }
            }
        });
    }

    public interface OnSelectListener
    {
        public void OnConfirm();
        public void OnCancel();

    }

    @Override
    public void show() {
        super.show();
        // Halves the activity window's opacity behind the dialog; dismiss sets it back to 1.
        backgroundAlpha(0.5f);
    }
    @Override
    public void dismiss() {
        super.dismiss();
        backgroundAlpha(1f);
    }
    private void backgroundAlpha(float bgAlpha)
    {
        // The context must be an Activity for this cast to succeed.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity)context).getWindow().setAttributes(lp);
    }

}
