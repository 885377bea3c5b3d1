/*
 * Shows one string, given at construction, in a dialog built on BaseDialog. The text is put into
 * the title view in onCreate. show and dismiss dim and then restore the host activity's window.
 * The context must be an Activity because backgroundAlpha casts it.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

/**
 * 文本显示dialog
 */

public class TextDialog extends BaseDialog {
    private Context context;
    /**
     * Final and set once in the constructor, so the displayed text cannot change after creation.
     */
    private final String text;

    public TextDialog(Context context, String text) {
        super(context, R.layout.dialog_text);
        this.context = context;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvTitle = (TextView) findViewById(R.id.tv_tittle);
        tvTitle.setText(text);
    }

    @Override
    public void show() {
        super.show();
        // Half opacity while shown; dismiss sets it back to 1.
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
        // Changes the host Activity's window, not the dialog's, and setAttributes applies the
        // change.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)context).getWindow().setAttributes(lp);
    }
}
