package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off toggle. A change of state, by a tap or by setChecked, tells the SwitchListener
 * (a tap then tells any click listener).
 */
public class SwitchView extends View {

    private static final int ON_COLOR = 0xFF4CD964;
    private static final int OFF_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private SwitchListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            if (listener != null) {
                if (checked) {
                    listener.toggleToOn(this);
                } else {
                    listener.toggleToOff(this);
                }
            }
        }
    }

    public void setOnStateChangedListener(SwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        rect.set(0, 0, width, height);
        paint.setColor(checked ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = height * 0.08f;
        float thumbRadius = radius - inset;
        float cx = checked ? width - radius : radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }

    public interface SwitchListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}
