/*
 * Static view helpers: API-level switches for listener removal and backgrounds, text measuring and
 * centred drawing, soft-keyboard control, a global fast-click guard, visibility and text setters,
 * and NumberPicker styling through private fields before Android Q.
 */
package com.talribex.swingers.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.viewpager.widget.ViewPager;

import com.talribex.swingers.R;

import java.lang.reflect.Field;

/**
 * 实用 UI 工具类
 */
public class ViewUtils {

    /**
     * API 16 renamed the removal method; the nested helper keeps the newer call behind the SDK
     * check.
     */
    public static void removeGlobalLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= 16) {
            ViewApi16Helper.removeLayoutListener(vto, listener);
        } else {
            vto.removeGlobalOnLayoutListener(listener);
        }
    }

    @TargetApi(16)
    static class ViewApi16Helper {
        public static void removeLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
            vto.removeOnGlobalLayoutListener(listener);
        }

        public static void setBackground(View view, Drawable drawable) {
            view.setBackground(drawable);
        }
    }

    public static void setViewBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            ViewApi16Helper.setBackground(view, drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Static, so a single timestamp is shared by every caller of isFastClick across the app.
     */
    private static long lastClickTime;

    // 计算字符串宽度
    public static int getTextWidth(Paint pt, String strText) {
        int iRetValue = 0;
        if (strText != null && strText.length() > 0) {
            int len = strText.length();
            float[] widths = new float[len];
            pt.getTextWidths(strText, widths);
            for (int j = 0; j < len; j++) {
                iRetValue += (int) Math.ceil(widths[j]);
            }
        }
        return iRetValue;
    }

    // 计算字符串高度
    public static float getTextHeight(TextPaint pt) {
        // top is negative above the baseline, so bottom − top is the font's full line extent, not
        // the extent of any particular string.
        Paint.FontMetrics fm = pt.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /**
     * Reused by every drawCenteredText call, so drawing does not allocate a new Rect.
     */
    private static Rect textBounds;

    public static void drawCenteredText(Canvas c, Paint p, String text, float cx,
                                        float cy) {
        if (null == textBounds) {
            textBounds = new Rect();
        }

        p.getTextBounds(text, 0, text.length(), textBounds);

        // drawText positions the baseline, so subtracting the bounds' exact centre puts the
        // glyphs' visual middle on cy. Example: bounds from -20 to 0 give a centre of -10, so the
        // baseline goes to cy + 10. cx is passed through unchanged, so horizontal centring depends
        // on the paint's text alignment.
        c.drawText(text, cx, cy - textBounds.exactCenterY(), p);
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * A tap within 400 ms of the last accepted one returns true and keeps the old timestamp.
     * Example: taps at 0, 300 and 600 ms are accepted, rejected and accepted, since 600 − 0 ≥ 400.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 400) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * INVISIBLE keeps the view's layout space, whereas setVisible below uses GONE, which removes
     * it.
     */
    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static void moveCursorToEnd(EditText edittext) {
        Spannable spannable = edittext.getText();
        if (spannable != null) {
            Selection.setSelection(spannable, spannable.length());
        }
    }

    public static void setNullableText(TextView view, String text) {
        setTextOrHint(view, text, null);
    }

    /**
     * Null and the literal string "null" both count as no text. Then only a non-null hint is
     * applied, and any existing text is left as it was.
     */
    public static void setTextOrHint(TextView view, String text, String hint) {
        if (text == null || "null".equals(text)) {
            if (hint != null) {
                view.setHint(hint);
            }
        } else {
            view.setText(text);
        }
    }

    /**
     * Removes list dividers and replaces the selector with a transparent drawable, so pressed rows
     * show no highlight.
     */
    public static void clearListStyle(ListView listview) {
        listview.setDividerHeight(0);
        listview.setSelector(new ColorDrawable(ResourceUtils.getColor(listview.getContext(), R.color.transparent)));
    }

    public static void setTopPadding(View view, int topPadding) {
        view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setEnabledState(View view, boolean enabled) {
        view.setEnabled(enabled);
    }


    public static void setPagerMargin(ViewPager view) {
        // The 5 dp gap is converted to pixels for the current screen density.
        view.setPageMargin(AppUtils.dp2px(view.getContext(), 5)); //设置页面之间的间隙
    }

    /**
     * Before Android Q, the divider drawable is replaced through the private field
     * mSelectionDivider; on Q and later the method returns without changes. Reflection errors are
     * printed and ignored.
     */
    public static void setPickerDividerColor(NumberPicker picker, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Android Q and later use the public setter. Earlier versions recolour both the private wheel
     * paint, which draws the surrounding values, and the child EditText, which shows the selected
     * value, then invalidate so the change is redrawn. Reflection errors leave the colour
     * unchanged.
     */
    public static void setPickerTextColor(NumberPicker picker, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(color);
            return;
        }
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = NumberPicker.class
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(picker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    picker.invalidate();
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

}
