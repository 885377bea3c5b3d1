/*
 * Base for dialogs centred on screen and built from a layout resource. The constructor stores the
 * layout and the ids to watch. onCreate inflates the layout, binds ButterKnife fields, sizes the
 * window to four fifths of the display width and makes this dialog the click listener of each
 * listed id. onClick forwards the dialog and the clicked view to the OnItemClickListener, and
 * dismiss unbinds what onCreate bound.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.oblenex.star.cloudtalk.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnItemClickListener listener;
    private int layoutResID;//布局文件
    private int[] listenedItem;//监听的控件id
    private Unbinder mUnBinder;

    /**
     * 该类用于在屏幕中间显示的dialog
     *
     * @param context
     * @param layoutResID  自定义布局文件
     * @param listenedItem 布局文件中需要被点击监听的控件id
     */
    public BaseDialog(Context context, int layoutResID, int... listenedItem) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.layoutResID = layoutResID;
        this.listenedItem = listenedItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        mUnBinder = ButterKnife.bind(this);

        // The context must be an Activity, otherwise this cast throws.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        // For a 1080-pixel-wide display this gives 1080 * 4 / 5 = 864 pixels.
        lp.width = size.x * 4 / 5;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        for (int id : listenedItem
                ) {
            // Each listed id must exist in the layout, otherwise findViewById returns null here.
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * dialog项目点击监听回调接口
     */
    public interface OnItemClickListener {
        void OnCenterItemClick(BaseDialog dialog, View view);
    }

    /**
     * 设置Item的监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击外边是否可以 隐藏
     *
     * @param onTouchOutside 传入 true or false
     */
    @Override
    public void setCanceledOnTouchOutside(boolean onTouchOutside) {
        super.setCanceledOnTouchOutside(onTouchOutside);
    }

    /**
     * dialog子控件点击监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        // A listener has to be set before any watched view is clicked; with none set, this call
        // throws.
        listener.OnCenterItemClick( this, view);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mUnBinder.unbind();
    }
}
