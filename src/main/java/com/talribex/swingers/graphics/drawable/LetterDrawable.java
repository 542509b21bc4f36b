/*
 * Draws a coloured disc with a white bold letter centred on it, sized from the drawable's bounds
 * each time it draws. The builder only records an intrinsic width and height. The letter and
 * colour go straight to the private constructor through build. beginConfig and endConfig just
 * return the builder for chaining.
 */
package com.talribex.swingers.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A filled circle with a letter in its centre, e.g. a nickname's initial as a stand-in avatar.
 * Made through builder().beginConfig().width(w).height(h).endConfig().build(letter, color).
 */
public class LetterDrawable extends Drawable {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String letter;
    private final int width;
    private final int height;

    private LetterDrawable(ConfigBuilder builder, String letter, int color) {
        this.letter = letter;
        this.width = builder.width;
        this.height = builder.height;
        circlePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The disc fits the shorter side and is centred in the bounds: bounds of 100x60 give a
        // radius of 30.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
        // The text size follows the radius, so the letter scales with the disc. It is set on every
        // draw because the bounds can change between draws.
        textPaint.setTextSize(radius);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean from the centre
        // lowers the baseline until the glyph's middle sits on the centre. For example, ascent -28
        // and descent 7 put the baseline 10.5 below the centre.
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(letter, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the disc paint gets the filter; the letter keeps its white paint.
        circlePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the anti-aliased edges and any set alpha leave partly
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The size given in the configuration; -1 when none was set.
     */
    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public static class ConfigBuilder {

        /**
         * Both sizes default to -1, which a Drawable reports as having no intrinsic size, so the
         * drawable then takes whatever bounds it is given.
         */
        private int width = -1;
        private int height = -1;

        public ConfigBuilder beginConfig() {
            return this;
        }

        public ConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        public ConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        public ConfigBuilder endConfig() {
            return this;
        }

        public LetterDrawable build(String letter, int color) {
            return new LetterDrawable(this, letter, color);
        }
    }
}
