package cn.com.oblenex.star.cloudtalk.custom;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.com.oblenex.star.cloudtalk.R;

/**
 * 投诉建议类型选择PopupWindow：第一项为建议，第二项为投诉
 */
public class CustomPopupWindow extends BasePopupWindow {
    private OnSelectListener mOnSelectListener;
    private Button btnCamera, btnAlbum, btnCancel;

    public CustomPopupWindow(Context mContext, OnSelectListener onSelectListener) {
        super(mContext);
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {
        btnCamera = (Button) view.findViewById(R.id.btnCamera);
        btnAlbum = (Button) view.findViewById(R.id.btnAlbum);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCamera.setText(R.string.suggestion);
        btnAlbum.setText(R.string.complaint);
    }

    @Override
    protected void initListener() {
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnSelectListener != null)
                    mOnSelectListener.OnSelectCamera();
            }
        });
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnSelectListener != null)
                    mOnSelectListener.OnSelectAlbum();
            }
        });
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

    @Override
    public boolean isNeedBackgroundHalfTransition() {
        return true;
    }

    public interface OnSelectListener {
        void OnSelectCamera();

        void OnSelectAlbum();
    }
}
