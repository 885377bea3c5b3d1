/*
 * Centred dialog with three modes selected by setType. Edit shows an EditText under a nickname
 * title. Tips shows a message under a return prompt. Policy shows policy text with agree and
 * refuse buttons and a larger box. setType is the only caller of initView, so views are looked up
 * and button listeners attached only once it runs. Ensure either reports the typed text or calls
 * onClickCancel, and showDialog sizes and places the window from design units.
 */
package com.rensanex.health.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.activity.BaseActivity;
import com.rensanex.health.utils.DimenUtils;

public class CenterDialog extends BaseDialog implements View.OnClickListener {
    private EditText etValue;
    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvTips;
    private TextView tvTitle;
    private TextView tvPolicy;

    /**
     * The default is TYPE_TIPS, but no view reflects it until setType runs initView.
     */
    private int type=2;
    public static final int TYPE_EDIT=1;
    public static final int TYPE_TIPS=2;
    public static final int TYPE_POLICY=3;
    /**
     * Stored so that text given before setType is still shown when initView fills the views.
     */
    private String content;
    /**
     * Call this before showDialog. Policy mode replaces the box geometry here, so a later
     * setLayoutParams call overrides it.
     */
    public  void setType(int type){
        this.type=type;
        if(type==TYPE_POLICY){
            this.x = 0; //水平偏移
            this.y = 430; //垂直偏移
            this.w = 580; //dialog宽度
            this.h = 530;   //dialog高度
        }
        initView();
    }

    private int x=0;  //水平偏移
    private int y=545; //垂直偏移
    private int w=500; //dialog宽度
    private int h=300;   //dialog高度


    public CenterDialog(Context context) {
        super(context);
    }

    public CenterDialog(Context context,int resId) {
        super(context,resId);

    }

    protected CenterDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }
    private void initView() {
        tvCancel=contentView.findViewById(R.id.tv_cancel);
        tvSure=contentView.findViewById(R.id.tv_ensure);
        tvTips=contentView.findViewById(R.id.tv_value);

        tvTitle=contentView.findViewById(R.id.tv_title);
        tvPolicy=contentView.findViewById(R.id.tv_policy);
        etValue=findViewById(R.id.et_value);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        // Null once the activity is released; the branches below then read strings from the dialog
        // context's resources instead of fitString.
        BaseActivity mBaseActivity= activity.get();

        switch (type){
            case TYPE_EDIT:
                etValue.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.GONE);
                tvPolicy.setVisibility(View.GONE);
                String name=mBaseActivity!=null?
                        mBaseActivity.fitString(R.string.set_nickname)
                        :getContext().getResources().getString(R.string.set_nickname);

                tvTitle.setText(name);
                break;
            case TYPE_TIPS:
                tvTips.setVisibility(View.VISIBLE);
                etValue.setVisibility(View.GONE);
                tvPolicy.setVisibility(View.GONE);
                String nameContent;
                String nameVaule;
                if(mBaseActivity!=null){
                    nameContent=mBaseActivity.fitString(R.string.wether_retuen);
                    nameVaule=mBaseActivity.fitString(R.string.return_dont_save);
                }else {
                    nameContent=getContext().getResources().getString(R.string.wether_retuen);
                    nameVaule=getContext().getResources().getString(R.string.return_dont_save);
                }
                tvTitle.setText(nameContent);
                // Text from an earlier setCOntent takes priority over the default message.
                tvTips.setText(TextUtils.isEmpty(content)?nameVaule:content);
                break;
            case TYPE_POLICY:
                tvTips.setVisibility(View.GONE);
                etValue.setVisibility(View.GONE);
                tvPolicy.setVisibility(View.VISIBLE);
                // The divider is made visible only in policy mode.
                contentView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(content))
                tvPolicy.setText(content);

                String agree;
                String refuse;
                if(mBaseActivity!=null){
                    agree=mBaseActivity.fitString(R.string.health_agrre);
                    refuse=mBaseActivity.fitString(R.string.health_refuse);
                }else {
                    agree=getContext().getResources().getString(R.string.health_agrre);
                    refuse=getContext().getResources().getString(R.string.health_refuse);
                }
                tvTitle.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                tvSure.setTextColor(getContext().getResources().getColor(R.color.F64041));
                tvCancel.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                tvTips.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                tvSure.setText(agree);
                tvCancel.setText(refuse);
                break;
        }
    }


    @Override
    protected boolean attachToParent() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.health_dialog_center;
    }

    @Override
    protected ViewGroup getParentRoot() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Ensure in edit mode reports the typed text, and ensure in other modes calls
        // onClickCancel. Cancel cancels the dialog, so an OnCancelListener (the policy's) runs.
        if(type==TYPE_EDIT&& view.getId()==R.id.tv_ensure){
            if(mListener!=null){
                mListener.onValues(etValue.getText().toString());
            }
        }else if (view.getId()==R.id.tv_ensure){
            if(mListener!=null){
                mListener.onClickCancel();
            }
        }
        if(view.getId()==R.id.tv_cancel) cancel(); else dismissDialog();
    }


    /**
     * Width, height and x scale by scaleX and y by scaleY, and they are applied only after the
     * base class has shown the window.
     */
    public void showDialog(){
        super.showDialog();
        Window window=getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        params.width= (int) (DimenUtils.getInstance(getContext()).scaleX * w);
        params.height= (int) (DimenUtils.getInstance(getContext()).scaleX * h);
        params.x= (int) (DimenUtils.getInstance(getContext()).scaleX*x);
        // The 150 is subtracted after scaling, so it is in pixels, not design units; with scaleY
        // 2, the default y of 545 gives 1090 - 150 = 940, and the policy y of 430 gives 710.
        params.y= (int) (DimenUtils.getInstance(getContext()).scaleY*y-150);
        params.gravity= Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
    }

    /**
     *
     * @param w  弹窗的宽度
     * @param h  弹窗的高度
     * @param x  弹窗相对于屏幕水平中间的偏移量
     * @param y  弹窗相对于屏幕顶部的偏移量
     */
    public void setLayoutParams(int w,int h,int x,int y){
        this.x=x;
        this.y=y;
        this.w=w;
        this.h=h;
    }

    /**
     * In tips mode, empty text leaves the view unchanged. In any other mode the text is written to
     * tvPolicy directly, so that path needs setType to have run first.
     */
    public void setCOntent(String content){
        this.content=content;
       if(type==TYPE_TIPS){
           if(tvTips!=null&&!TextUtils.isEmpty(content))
           tvTips.setText(content);
       }else {
           tvPolicy.setText(content);
       }
    }

    /**
     * Null or empty text, or a call made before setType has found the view, is ignored. setType
     * sets the title again in edit and tips modes, so this call must come after it for the title
     * to stay.
     */
    public void setContentTitle(String string){
           if(tvTitle==null||TextUtils.isEmpty(string))
            return;
        tvTitle.setText(string);
    }
}
