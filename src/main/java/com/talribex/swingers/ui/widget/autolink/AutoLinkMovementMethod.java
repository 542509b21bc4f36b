package com.talribex.swingers.ui.widget.autolink;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that marks the touched ColoredClickableSpan as pressed until the touch ends, and
 * clicks it when the touch is released over it.
 */
public class AutoLinkMovementMethod extends LinkMovementMethod {

    private ColoredClickableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = findSpan(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                ColoredClickableSpan touched = findSpan(widget, buffer, event);
                if (pressedSpan != null && touched != pressedSpan) {
                    release(buffer);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedSpan != null) {
                    ColoredClickableSpan span = pressedSpan;
                    release(buffer);
                    span.onClick(widget);
                }
                break;
            default:
                release(buffer);
                break;
        }
        widget.invalidate();
        return true;
    }

    private void release(Spannable buffer) {
        if (pressedSpan != null) {
            pressedSpan.setPressed(false);
            pressedSpan = null;
        }
        Selection.removeSelection(buffer);
    }

    private static ColoredClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ColoredClickableSpan[] spans = buffer.getSpans(offset, offset, ColoredClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
