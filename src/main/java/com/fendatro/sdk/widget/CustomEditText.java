/*
 * Adds a clear icon in the right compound-drawable slot of an EditText. The icon shows only while
 * the field has focus and holds text. A tap that lands inside that slot empties the field and
 * calls the delete listener. Visibility is recomputed on focus changes and on text changes,
 * because the view registers itself as its own TextWatcher. Both paths go through
 * setClearIconVisible, which keeps the left, top and bottom drawables as they are.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fendatro.sdk.utils.RUtils;

/**
 * 带清除图标的输入框：有内容且获得焦点时右侧显示清除图标，点它清空内容并通知 mDelListener。
 */
public class CustomEditText extends EditText implements TextWatcher {

    private Drawable mClearDrawable;
    private CustomEditTextDelListener mDelListener;

    public interface CustomEditTextDelListener {
        void DelStr();
    }

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A right drawable set in the layout becomes the clear icon; otherwise the SDK drawable is
        // looked up by name.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(RUtils.addRInfo(context, "drawable", "fendatro_edit_delete"));
        }
        // Bounds are required because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with the drawable's own bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        addTextChangedListener(this);
    }

    public void setmDelListener(CustomEditTextDelListener delListener) {
        this.mDelListener = delListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit box is the horizontal band between the text area's right edge and the right
        // padding, which is where the right drawable sits. Only ACTION_UP counts, and the null
        // check means taps do nothing while the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
            if (mDelListener != null) {
                mDelListener.DelStr();
            }
            // Returning true consumes the tap, so EditText's own touch handling does not run for
            // it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This method also overrides TextView's own onTextChanged, which the super constructor can
        // call while mClearDrawable is still null; the check skips that early call.
        if (mClearDrawable != null) {
            setClearIconVisible(hasFocus() && s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
