/*
 * EditText that shows a clear icon at its right edge only while it has focus and text, and empties
 * the field when a tap ends over that icon. Text changes and focus changes both call
 * updateDelIcon, which swaps the right compound drawable in or out and keeps the other three.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有焦点且有内容时右侧显示删除图标，点击清空内容
 */
public class CustomTextDel extends EditText {
    private Drawable delIcon;

    public CustomTextDel(Context context) {
        this(context, null);
    }

    public CustomTextDel(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomTextDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses a right drawable from the layout when one is set, otherwise a platform clear icon.
        delIcon = getCompoundDrawables()[2];
        if (delIcon == null) {
            delIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square 1.5 times the text size; for example, 16 px text gives a 24 px
        // icon.
        int size = (int) (getTextSize() * 1.5f);
        delIcon.setBounds(0, 0, size, size);
        updateDelIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateDelIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDelIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release within the icon's width inside the right padding counts, and only while
        // the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - delIcon.getBounds().width()) {
            // Clearing the text runs onTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateDelIcon() {
        // onTextChanged already runs from the super constructor, before delIcon is set.
        if (delIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // For example, a focused empty field shows no icon, and a field with text that loses focus
        // hides it.
        boolean show = hasFocus() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? delIcon : null, drawables[3]);
    }
}
