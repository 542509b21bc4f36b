package com.talribex.swingers.ui.activity.chat.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

/**
 * Turns message text into a Spannable in which every emoji (as FacePageView inserts them) is
 * drawn at the text size of the view it goes into, so emoji line up with the surrounding text.
 */
public class EmojiParser {

    private EmojiParser() {
    }

    /**
     * @param textSize the target text size in pixels
     */
    public static Spannable parse(Context context, String text, float textSize) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int size = Math.round(textSize);
        int index = 0;
        while (index < spannable.length()) {
            int codePoint = Character.codePointAt(spannable, index);
            int end = index + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                // A variation selector or joiner right after an emoji belongs to it.
                while (end < spannable.length() && isEmojiModifier(spannable.charAt(end))) {
                    end++;
                }
                spannable.setSpan(new AbsoluteSizeSpan(size), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index = end;
        }
        return spannable;
    }

    /** Sizes the emoji for the view the text is shown in. */
    public static Spannable parse(Context context, String text, TextView view) {
        return parse(context, text, view.getTextSize());
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000 && codePoint <= 0x1FAFF
                || codePoint >= 0x2600 && codePoint <= 0x27BF;
    }

    private static boolean isEmojiModifier(char c) {
        return c == '\uFE0F' || c == '\u200D';
    }
}
