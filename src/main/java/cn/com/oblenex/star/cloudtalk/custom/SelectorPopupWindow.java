/*
 * Defines a popup offering camera, album and cancel buttons, built on BasePopupWindow. The layout
 * is given by bindLayout, the buttons are found in initView, and initListener attaches their
 * handlers, so initView must run before initListener. Each pick dismisses the popup first and then
 * calls the listener passed to the constructor, which may be null.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.com.oblenex.star.cloudtalk.R;

/**
 * 照片选择PopupWindow
 */
public class SelectorPopupWindow extends BasePopupWindow {
    /**
     * Fixed at construction; both callbacks are skipped when it is null.
     */
    private OnSelectListener mOnSelectListener;
    private Button btnCamera,btnAlbum,btnCancel;
    public SelectorPopupWindow(Context mContext,OnSelectListener onSelectListener) {
        super(mContext);
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * No data to load; the override is empty.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        btnCamera = (Button) view.findViewById(R.id.btnCamera);
        btnAlbum = (Button) view.findViewById(R.id.btnAlbum);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
    }

    @Override
    protected void initListener() {
        // Camera dismisses the popup and then calls OnSelectCamera.
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mOnSelectListener != null)
                    mOnSelectListener.OnSelectCamera();
            }
        });

        // Album dismisses the popup and then calls OnSelectAlbum.
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mOnSelectListener != null)
                    mOnSelectListener.OnSelectAlbum();
            }
        });

        // Cancel only dismisses, with no callback.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int bindLayout() {
        return R.layout.popup_window;
    }

    /**
     * Answers true to the base class's question about half-transparent background handling.
     */
    @Override
    public boolean isNeedBackgroundHalfTransition() {
        return true;
    }


    public interface OnSelectListener{
        void OnSelectCamera();
        void OnSelectAlbum();
    }
}
