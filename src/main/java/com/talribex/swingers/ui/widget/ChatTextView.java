/*
 * Text view for chat messages that turns recognized links into colored clickable spans and caps
 * its own width. Each non-empty setText passes the text to findAutoLinks, which scans it with one
 * pattern per enabled mode. buildAutoLinkText then covers each match with a colored clickable
 * span, plus a bold span for modes marked bold, and a link movement method is installed. Touches
 * reach the movement method first. A span click sets preventNextClick, so the view's own click for
 * the same tap skips the user listener once. Modes and colors must be set before setText, because
 * spans are built only when text is set.
 */
package com.talribex.swingers.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talribex.swingers.ui.widget.autolink.AutoLinkItem;
import com.talribex.swingers.ui.widget.autolink.AutoLinkMode;
import com.talribex.swingers.ui.widget.autolink.AutoLinkMovementMethod;
import com.talribex.swingers.ui.widget.autolink.AutoLinkPatterns;
import com.talribex.swingers.ui.widget.autolink.ColoredClickableSpan;
import com.talribex.swingers.ui.widget.autolink.OnAutoLinkClickListener;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatTextView extends AppCompatTextView implements View.OnClickListener {

    private int mentionModeColor = 0xFF576B95;
    private int hashTagModeColor = 0xFF576B95;
    private int urlModeColor = 0xFF576B95;
    private int phoneModeColor = 0xFF576B95;
    private int emailModeColor = 0xFF576B95;

    /**
     * Passed to every span as its second color, alongside the mode's own color.
     */
    private int defaultSelectedColor = 0xFF576B95;

    /**
     * While null, findAutoLinks returns an empty list and no spans are made.
     */
    private AutoLinkMode[] autoLinkModes;
    /**
     * Each call appends to this list and never replaces it, so bold modes only accumulate.
     */
    private List<AutoLinkMode> boldAutoLinkModes;
    private OnAutoLinkClickListener autoLinkListener;
    private View.OnClickListener userClickListener;
    /**
     * True only while super.onTouchEvent runs, so span clicks fired from inside it return early
     * and only the explicit movement-method call in onTouchEvent counts.
     */
    private boolean ignoreSpannableClick;
    /**
     * Set by a span click. It is cleared by the next onClick, or by setPressed when no user
     * listener is stored.
     */
    private boolean preventNextClick;
    private boolean underLineEnabled = false;
    /**
     * Static, so one value is shared by every instance. The first instance that computes a
     * positive width fixes it for all later ones.
     */
    private static int maxWidth;

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxWidth(context);
    }

    public ChatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaxWidth(context);
    }

    /**
     * Returns 0 when the activity or its content view is missing. It also returns 0 before layout,
     * when getWidth is still 0; initMaxWidth treats that as unknown.
     */
    private static int getContentViewWidth(Activity mActivity) {
        if (mActivity == null) {
            return 0;
        }
        View content = mActivity.findViewById(android.R.id.content);
        if (content == null) {
            return 0;
        }
        return content.getWidth();
    }

    private int getModeColor(AutoLinkMode mode) {
        switch (mode) {
            case MODE_EMAIL:
                return emailModeColor;
            case MODE_HASHTAG:
                return hashTagModeColor;
            case MODE_MENTION:
                return mentionModeColor;
            case MODE_PHONE:
                return phoneModeColor;
            case MODE_URL:
                return urlModeColor;
            default:
                // Reached only for modes not listed above, which get the same blue as the field
                // defaults.
                return 0xFF576B95;
        }
    }

    /**
     * Example: a 1440-pixel-wide content view gives 1440 minus 150 dp, which is 990 at a density
     * of 3. A 720-pixel view falls under 1080 and uses the dimension resource instead.
     */
    private void initMaxWidth(Context context) {
        if (maxWidth <= 0) {
            int w = 0;
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                w = getContentViewWidth(activity);
            }
            // Falls back to the screen width when there is no top activity, or its content has not
            // been laid out yet.
            if (w <= 0) {
                int[] screen = ScreenUtils.getScreenSize(context);
                w = screen[0];
            }
            if (w >= 1080) {
                maxWidth = w - AppUtils.dp2px(context, 150);
            } else {
                maxWidth = ResourceUtils.getDimenPixels(2131165285);
            }
        }
        // If the computed width is not positive, no cap is set, and the next instance retries the
        // whole computation.
        if (maxWidth > 0) {
            setMaxWidth(maxWidth);
        }
    }

    /**
     * Set the auto link modes
     * @param modes Link modes use {@link AutoLinkMode}, eg, MODE_URL, MODE_PHONE
     */
    public void setAutoLinkModes(AutoLinkMode... modes) {
        this.autoLinkModes = modes;
    }

    public void setBoldAutoLinkModes(AutoLinkMode... modes) {
        if (boldAutoLinkModes == null) {
            boldAutoLinkModes = new ArrayList<>();
        }
        boldAutoLinkModes.addAll(Arrays.asList(modes));
    }

    /**
     * Get the default selected color.
     * @return color value
     */
    public int getDefaultSelectedColor() {
        return defaultSelectedColor;
    }

    /**
     * Set the default selected color of url, mention, and hashtag
     * @param color default color value
     */
    public void setDefaultSelectedColor(int color) {
        this.defaultSelectedColor = color;
    }

    /**
     * Get the color which has been set for email.
     * @return color value
     */
    public int getEmailModeColor() {
        return emailModeColor;
    }

    /**
     * Set the color of email
     * @param emailModeColor color value
     */
    public void setEmailModeColor(int emailModeColor) {
        this.emailModeColor = emailModeColor;
    }

    /**
     * Get the color which has been set for hashtag.
     * @return color value
     */
    public int getHashTagModeColor() {
        return hashTagModeColor;
    }

    /**
     * Set the color of hashtag
     * @param hashTagModeColor color value
     */
    public void setHashTagModeColor(int hashTagModeColor) {
        this.hashTagModeColor = hashTagModeColor;
    }

    /**
     * Get the color which has been set for mention.
     * @return color value
     */
    public int getMentionModeColor() {
        return mentionModeColor;
    }

    /**
     * Ignores the argument and always sets a transparent highlight.
     */
    public void setHighlightColor(int color) {
        super.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Set the color of mention
     * @param mentionModeColor color value
     */
    public void setMentionModeColor(int mentionModeColor) {
        this.mentionModeColor = mentionModeColor;
    }

    /**
     * Set the listener that being called when auto link text span is clicked
     * @param autoLinkListener listener instance
     */
    public void setOnAutoLinkTextClickListener(OnAutoLinkClickListener autoLinkListener) {
        this.autoLinkListener = autoLinkListener;
    }

    /**
     * Stores the caller's listener and registers this view as the real listener, so onClick can
     * swallow the click that follows a span tap.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        userClickListener = l;
        super.setOnClickListener(this);
    }

    /**
     * Get the color which has been set for phone.
     * @return color value
     */
    public int getPhoneModeColor() {
        return phoneModeColor;
    }

    /**
     * Set the color of phone
     * @param phoneModeColor color value
     */
    public void setPhoneModeColor(int phoneModeColor) {
        this.phoneModeColor = phoneModeColor;
    }

    /**
     * Get the color which has been set for url.
     * @return color value
     */
    public int getUrlModeColor() {
        return urlModeColor;
    }

    /**
     * Set the color of url
     * @param urlModeColor color value
     */
    public void setUrlModeColor(int urlModeColor) {
        this.urlModeColor = urlModeColor;
    }

    /**
     * Each span's click handler captures its own AutoLinkItem, so the listener receives that
     * item's mode and matched text.
     */
    private SpannableString buildAutoLinkText(CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        final List<AutoLinkItem> autoLinkItems = findAutoLinks(text);
        for (final AutoLinkItem autoLinkItem : autoLinkItems) {
            final int color = getModeColor(autoLinkItem.getMode());
            spannableString.setSpan(new ColoredClickableSpan(color, defaultSelectedColor, underLineEnabled) {
                @Override
                public void onClick(View view) {
                    // Span clicks fired while super.onTouchEvent runs are dropped here, which
                    // keeps one tap from reporting a link twice.
                    if (ignoreSpannableClick) return;
                    // Marks the tap so the view-level click the same tap produces is swallowed in
                    // onClick.
                    setPreventNextClick(true);
                    if (autoLinkListener != null) {
                        autoLinkListener.onAutoLinkTextClick(autoLinkItem.getMode(), autoLinkItem.getMatchedText());
                    }
                }
            }, autoLinkItem.getStartPoint(), autoLinkItem.getEndPoint(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The bold span covers exactly the same range as the clickable span, so only the link
            // text turns bold.
            if (boldAutoLinkModes != null && boldAutoLinkModes.contains(autoLinkItem.getMode())) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),autoLinkItem.getStartPoint(), autoLinkItem.getEndPoint(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Modes are scanned in the order given to setAutoLinkModes. Each mode's matches are appended
     * after the previous mode's, with no merging.
     */
    private List<AutoLinkItem> findAutoLinks(CharSequence text) {
        List<AutoLinkItem> links = new LinkedList<>();
        if (this.autoLinkModes==null) return links;
        for (AutoLinkMode mode : autoLinkModes) {
            Pattern pattern = AutoLinkPatterns.getPattern(mode);
            Matcher matcher = pattern.matcher(text);
            if (mode == AutoLinkMode.MODE_PHONE) {
                while (matcher.find()) {
                    String phoneString = matcher.group();
                    // A phone match is kept only if it has at least 5 characters, does not hit the
                    // exclusion pattern, and is not a long digit run. For example, "1234" is
                    // always dropped.
                    if (!matchesAnyPattern(phoneString,  new Pattern[] {AutoLinkPatterns.PHONE_EXCLUSION}) && phoneString.length() >= 5) {
                        AutoLinkItem autoLinkItem = new AutoLinkItem(mode, matcher.start(), matcher.end(), matcher.group());
                        links.add(autoLinkItem);
                    }
                }
            }
            else {
               while (matcher.find()) {
                   if (mode == AutoLinkMode.MODE_URL) {
                       String urlString = matcher.group();
                       Matcher m = AutoLinkPatterns.URL_TERMINATOR.matcher(urlString);
                       // A URL is cut at the first terminator match. For a 15-character match at
                       // offset 40 whose terminator starts at index 10, the span covers 40 to 50.
                       if (m.find()) {
                           urlString = urlString.substring(0, m.start());
                           AutoLinkItem autoLinkItem = new AutoLinkItem(mode, matcher.start(), matcher.start() + urlString.length(), urlString);
                           links.add(autoLinkItem);
                       } else {
                           AutoLinkItem autoLinkItem = new AutoLinkItem(mode, matcher.start(), matcher.end(),
                                   matcher.group());
                           links.add(autoLinkItem);
                       }
                   } else {
                       AutoLinkItem autoLinkItem = new AutoLinkItem(mode, matcher.start(), matcher.end(),
                               matcher.group());
                       links.add(autoLinkItem);
                   }
               }
            }
        }
        return links;
    }

    /**
     * Returns true on any pattern hit, or else when the text has more than 21 digits. This folds
     * the digit-count rule into the exclusion check.
     */
    private static boolean matchesAnyPattern(CharSequence text, Pattern[] patterns) {
        for (Pattern pattern : patterns) {
            if (pattern.matcher(text).find()) {
                return true;
            }
        }
        return isLongDigitSequence(text);
    }

    private static boolean isLongDigitSequence(CharSequence text) {
        // Text of 21 characters or fewer cannot hold 22 digits, so it is rejected before counting.
        if (text.length() <= 21) {
            return false;
        }
        int numCount = 0;
        int len = text.length();
        for (int i = 0; i < len; ++i) {
            if (Character.isDigit(text.charAt(i))) {
                ++numCount;
                // Returns as soon as the 22nd digit is seen, without scanning the rest of the
                // text.
                if (numCount > 21) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMovementMethod() != null) {
            // Each event goes to the movement method first, so spans see the tap before the view's
            // own click handling.
            getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
        }
        setIgnoreSpannableClick(true);
        boolean res = super.onTouchEvent(event);
        setIgnoreSpannableClick(false);
        return res;
    }

    @Override
    public void onClick(View v) {
        // A click that follows a span tap is consumed once and only clears the flag.
        if (preventNextClick) {
            setPreventNextClick(false);
        } else {
            if (userClickListener != null) {
                userClickListener.onClick(v);
            }
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // While a span tap is pending, the view is never shown as pressed. Without a stored user
        // listener the flag is also cleared here, because onClick may never run.
        if (preventNextClick) {
            if (userClickListener == null) {
                setPreventNextClick(false);
            }
            super.setPressed(false);
        } else {
            super.setPressed(pressed);
        }
    }

    private void setIgnoreSpannableClick(boolean ignoreSpannableClick) {
        this.ignoreSpannableClick = ignoreSpannableClick;
    }

    private void setPreventNextClick(boolean preventNextClick) {
        this.preventNextClick = preventNextClick;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty or null text skips span building and keeps whatever movement method is already
        // set.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        SpannableString spannableString = buildAutoLinkText(text);
        // A fresh movement method is installed on every non-empty setText.
        setMovementMethod(new AutoLinkMovementMethod());
        super.setText(spannableString, type);
    }

    /**
     * Set whether auto link spans are underlined.
     */
    public void setUnderLineEnabled(boolean enabled) {
        // Affects only spans built by later setText calls.
        this.underLineEnabled = enabled;
    }

}
