/*
 * Draws a line along the bottom edge after the normal text drawing, coloured like the text at draw
 * time. setBorderVisible toggles the line and redraws only when the value changes.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Title text with an optional line along its bottom edge, in the text colour.
 */
public class BorderTitleView extends AppCompatTextView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean borderVisible = true;

    public BorderTitleView(Context context) {
        this(context, null);
    }

    public BorderTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Sets the stroke width to the display density, so the line is 1dp thick.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setBorderVisible(boolean visible) {
        if (borderVisible != visible) {
            borderVisible = visible;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderVisible) {
            // Reads the colour on every draw so the line follows state-dependent text colours.
            borderPaint.setColor(getCurrentTextColor());
            // Subtracts half the stroke so the whole line sits inside the view; at density 3 the
            // stroke is 3 and the line runs at height minus 1.5.
            float y = getHeight() - borderPaint.getStrokeWidth() / 2;
            canvas.drawLine(0, y, getWidth(), y, borderPaint);
        }
    }
}
