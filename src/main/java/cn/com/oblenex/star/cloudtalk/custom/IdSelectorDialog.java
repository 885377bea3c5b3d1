/*
 * Shows a choice dialog with two identity rows, family member and house tenant, plus a cancel row,
 * and reports the pick to a listener as a number. The constructor passes the layout to
 * ButtonBaseDialog and sets the window animation. onCreate fills in and wires the rows. show and
 * dismiss dim and then restore the host activity's window. The listener is read only when a row is
 * tapped, so setListener must be called before the dialog can be used.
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
 * 用户身份选择对话框
 */

public class IdSelectorDialog extends ButtonBaseDialog {
    /**
     * Used for string lookup and by backgroundAlpha, which casts it to Activity, so the dialog
     * must be built with an Activity context.
     */
    private Context context;
    private SelectorValueListener listener;
    public IdSelectorDialog(Context context) {
        super(context, R.layout.dialog_select_id);
        this.context = context;
        Window window = getWindow();
        // getWindow can return null here, and then the animation style is not applied.
        if(window != null){
            window.setWindowAnimations(R.style.dialog_animation_style);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tvContent2 = (TextView) findViewById(R.id.tv_content2);
        TextView tvContent3 = (TextView) findViewById(R.id.tv_content3);
        tvContent2.setText(context.getString(R.string.family_member));
        tvContent3.setText(context.getString(R.string.house_tenant));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IdSelectorDialog.this.dismiss();
            }
        });
        tvContent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the activity is already back to full
                // opacity when the listener receives 1 for the family member row.
                IdSelectorDialog.this.dismiss();
                listener.checkSet(1);
            }
        });
        tvContent3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IdSelectorDialog.this.dismiss();
                // The tenant row reports 2.
                listener.checkSet(2);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Dims the host window to half opacity after the dialog is on screen; dismiss sets it back
        // to 1.
        backgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        backgroundAlpha(1f);
    }

    /**
     * Changes the alpha of the host Activity's window, not the dialog's own window. setAttributes
     * must be called for the new value to take effect.
     */
    private void backgroundAlpha(float bgAlpha){       //bgAlpha 0.0 ~ 1.0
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
