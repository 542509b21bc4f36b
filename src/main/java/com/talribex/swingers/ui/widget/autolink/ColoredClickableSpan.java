package com.talribex.swingers.ui.widget.autolink;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span drawn in its own colour, and in the pressed colour while touched.
 */
public abstract class ColoredClickableSpan extends ClickableSpan {

    private final int textColor;
    private final int pressedTextColor;
    private final boolean underLineEnabled;
    private boolean pressed;

    public ColoredClickableSpan(int textColor, int pressedTextColor, boolean underLineEnabled) {
        this.textColor = textColor;
        this.pressedTextColor = pressedTextColor;
        this.underLineEnabled = underLineEnabled;
    }

    void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(pressed ? pressedTextColor : textColor);
        ds.bgColor = 0;
        ds.setUnderlineText(underLineEnabled);
    }
}
