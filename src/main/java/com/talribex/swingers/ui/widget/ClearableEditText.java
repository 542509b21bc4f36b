/*
 * Keeps a clear icon in the end compound-drawable slot only while the field is focused and
 * non-empty. The icon state is recalculated on every text change and focus change. A touch
 * released over that slot empties the text, calls onTextClear and consumes the event, while other
 * touches get normal EditText handling. The same listener also receives every text change through
 * onTextChanged.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Edit text with a clear icon at its end, shown while it has focus and text. Tapping the icon
 * empties the field and tells the OnTextClearListener.
 */
public class ClearableEditText extends AppCompatEditText {

    private Drawable clearDrawable;
    private OnTextClearListener clearListener;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // If the system icon cannot be loaded, updateClearIcon returns early and no icon ever
        // shows, so the touch check never finds an end drawable.
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so the icon is sized here to
            // 20dp square.
            int size = (int) (20 * getResources().getDisplayMetrics().density);
            clearDrawable.setBounds(0, 0, size, size);
        }
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs before afterTextChanged, so the icon already matches the new text when
                // later watchers see it.
                updateClearIcon();
                if (clearListener != null) {
                    clearListener.onTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting icon state; an unfocused field starts without the icon.
        updateClearIcon();
    }

    public void setOnTextClearListener(OnTextClearListener listener) {
        this.clearListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (clearDrawable == null) {
            return;
        }
        boolean show = isFocused() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Reads back the start, top and bottom drawables and keeps them, so only the end slot
        // changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right-hand slot, which holds the clear icon only while updateClearIcon
        // shows it.
        Drawable end = getCompoundDrawables()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            // setText("") fires onTextChanged first, which hides the icon and reports an empty
            // string before onTextClear is called.
            setText("");
            if (clearListener != null) {
                clearListener.onTextClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTextClearListener {
        void onTextClear();

        /**
         * Every change of the text; nothing by default.
         */
        default void onTextChanged(String text) {
        }
    }
}
