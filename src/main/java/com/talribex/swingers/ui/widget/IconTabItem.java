/*
 * Draws a badge on top of the normal radio-button drawing, centred 14dp right of the horizontal
 * middle and 10dp below the top. A non-empty tipText takes precedence and is drawn as a pill sized
 * to the text. Otherwise hasTip draws an 8dp-wide dot, and with neither set nothing extra is
 * drawn. Each setter invalidates so the badge redraws at once.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Bottom tab of the home RadioGroup with a red badge near its top-right corner: a number from
 * setTipText, or a plain dot from setHasTip.
 */
public class IconTabItem extends AppCompatRadioButton {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private String tipText = "";
    private boolean hasTip;

    public IconTabItem(Context context) {
        this(context, null);
    }

    public IconTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        badgePaint.setColor(0xFFFF3B30);
        textPaint.setColor(Color.WHITE);
        // Uses 10dp text, centred horizontally on the x passed to drawText.
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * An empty text removes the number badge.
     */
    public void setTipText(String text) {
        tipText = text == null ? "" : text;
        invalidate();
    }

    public void setHasTip(boolean hasTip) {
        this.hasTip = hasTip;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float centerX = getWidth() / 2f + 14 * density;
        float centerY = 10 * density;
        if (!TextUtils.isEmpty(tipText)) {
            float radius = 8 * density;
            // The half-width is never less than the radius, so short text gives a circle, while
            // longer text adds 4dp of side padding and stretches into a pill; at density 2, a
            // 30-pixel-wide "99" gives max(16, 15 + 8) = 23.
            float halfWidth = Math.max(radius, textPaint.measureText(tipText) / 2 + 4 * density);
            badgeRect.set(centerX - halfWidth, centerY - radius, centerX + halfWidth, centerY + radius);
            // The corner radius equals half the height, so the ends are fully round.
            canvas.drawRoundRect(badgeRect, radius, radius, badgePaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down and centres the glyphs vertically on centerY.
            canvas.drawText(tipText, centerX, centerY - (metrics.ascent + metrics.descent) / 2, textPaint);
        } else if (hasTip) {
            canvas.drawCircle(centerX, centerY, 4 * density, badgePaint);
        }
    }
}
