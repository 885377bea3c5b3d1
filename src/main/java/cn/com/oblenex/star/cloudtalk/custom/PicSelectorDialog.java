/*
 * Shows a choice dialog for the avatar picture source, with two labelled rows and a cancel row,
 * and reports the pick as a number. The constructor passes the shared text layout to
 * ButtonBaseDialog and sets the window animation. onCreate labels and wires the rows. show and
 * dismiss dim and then restore the host activity's window. The listener is used only when a row is
 * tapped, so setListener must be called first.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

/**
 * 头像选择dialog
 */

public class PicSelectorDialog extends ButtonBaseDialog {
    /**
     * Used for strings and by backgroundAlpha, which casts it to Activity, so an Activity context
     * is required.
     */
    private Context context;
    private SelectorValueListener listener;
    public PicSelectorDialog(Context context) {
        super(context, R.layout.dialog_select_text);
        this.context = context;
        Window window = getWindow();
        if(window != null){
            window.setWindowAnimations(R.style.dialog_animation_style);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView cancel_btn = (TextView) findViewById(R.id.tv_cancel);
        TextView tvContent1 = (TextView) findViewById(R.id.tv_content1);
        TextView tvContent2 = (TextView) findViewById(R.id.tv_content2);
        // Both labels are set here because dialog_select_text is shared with other dialogs that
        // use different texts.
        tvContent1.setText(context.getString(R.string.take_pic));
        tvContent2.setText(context.getString(R.string.take_photo));
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicSelectorDialog.this.dismiss();
            }
        });
        tvContent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss comes before the callback, so the host is undimmed when the listener
                // receives 1 for the take_pic row.
                PicSelectorDialog.this.dismiss();
                listener.checkSet(1);
            }
        });
        tvContent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicSelectorDialog.this.dismiss();
                // The take_photo row reports 2.
                listener.checkSet(2);
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Half opacity while the dialog is shown, until dismiss restores 1.
        backgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        backgroundAlpha(1f);
    }

    /**
     * 设置窗口以上的背景色的alpha值
     */
    private void backgroundAlpha(float bgAlpha){
        // Alters the host Activity's window, not the dialog's, and setAttributes applies the
        // change.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    public void setListener(SelectorValueListener listener) {
        this.listener = listener;
    }

    public interface SelectorValueListener {
        void checkSet(int num);
    }
}
