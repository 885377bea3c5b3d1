/*
 * Base for the app's dialogs. Each constructor keeps a weak reference to the hosting BaseActivity
 * and inflates the layout given by the subclass's getLayoutRes as a full-size content view.
 * showDialog dims the activity window to alpha 0.5 and then shows the dialog, and dismiss sets the
 * alpha back to 1. If showDialog runs while the dialog is already visible, it dismisses and
 * re-shows it with the stored dismiss listener silenced for that one dismissal. Once the reference
 * is cleared or collected, showDialog and dismissDialog do nothing.
 */
package com.rensanex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public abstract class BaseDialog extends AppCompatDialog {
    /**
     * Weak so the dialog does not hold its activity in memory; setWindowBack assumes it is set and
     * alive, so its callers check first.
     */
    protected WeakReference<BaseActivity> activity;
    protected IDialogListener mListener;
    /**
     * Copy of the listener given to setOnDismissListener, kept so showDialog can reinstall it
     * after silencing one dismissal.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * After this, showDialog and dismissDialog return at once and dismiss no longer restores the
     * activity's alpha.
     */
    public  void dettachView() {
        if(activity!=null) {
            activity.clear();
            activity = null;
        }
    }

    private void attachView(BaseActivity mContext) {
        activity = new WeakReference<>(mContext);
    }

    protected abstract boolean attachToParent();

    /**
     * Called from the base constructor before subclass field initialisers run, so an override that
     * reads its own instance fields sees their default values.
     */
    protected abstract int getLayoutRes();

    protected abstract ViewGroup getParentRoot();
    protected View contentView;

    public BaseDialog(Context context) {
        this(context, R.style.dialog);
        init(context);
    }


    public BaseDialog(Context context,int resId) {
        super(context,resId);
        init(context);

    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context mContext) {
        // The context must be a BaseActivity; any other Context makes this cast throw
        // ClassCastException.
        attachView((BaseActivity) mContext);
        setContent();
    }


    private void setContent() {
        if(activity!=null&&activity.get()!=null){

            // Inflated with no parent, so the layout root gets the MATCH_PARENT parameters passed
            // to setContentView below.
            contentView = activity.get().getLayoutInflater().inflate(getLayoutRes(), null,false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(contentView,layoutParams);
        }
    }


    public void showDialog(){
        if(activity!=null&&activity.get()!=null) {
            setWindowBack(0.5f);
            if (!isShowing()) {
                show();
            } else {
                // clear the dismiss message so the re-show does not fire the listener
                if (dismissListener != null)
                    setNulllListener();
                dismiss();
                // Registering the listener again makes later dismissals notify it as usual.
                if (dismissListener != null)
                    setOnDismissListener(dismissListener);
                // The dismiss above reset the activity alpha to 1, so the dim is applied again
                // before showing.
                setWindowBack(0.5f);
                show();
            }
        }
    }

    /**
     * Changes the activity's window, not the dialog's: 0.5 dims the screen behind the dialog and 1
     * restores it. Each call also adds FLAG_KEEP_SCREEN_ON.
     */
    private void setWindowBack(float back) {
        Window window = activity.get().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            params.alpha = back;
            window.setAttributes(params);
        }
    }

    /**
     * Uses reflection to set Dialog's private mDismissMessage to null, so the next dismiss sends
     * no message and the listener is not called. If the field is missing or cannot be accessed,
     * the stack trace is printed and the listener fires as usual.
     */
    private void setNulllListener() {
        Class<?> dialogClassName = Dialog.class;
        Field mDismissMessage = null;
        try {
            mDismissMessage = dialogClassName.getDeclaredField("mDismissMessage");
            if (mDismissMessage != null) {
                mDismissMessage.setAccessible(true);
                mDismissMessage.set(BaseDialog.this, null);
            }
        } catch (NoSuchFieldException e) {e.printStackTrace();} catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog(){
        if(activity!=null&&activity.get()!=null) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * Restores the activity alpha after every dismissal that passes through here, including
     * cancel, which calls dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (activity != null && activity.get() != null)
            setWindowBack(1f);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        dismissListener=listener;
    }

    public void setValueSelectedListener(IDialogListener mListener){
        this.mListener=mListener;
    }

}
