package com.talribex.swingers.ui.widget.autolink;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Regular expressions for each AutoLinkMode.
 */
public final class AutoLinkPatterns {

    private static final Pattern HASHTAG_PATTERN = Pattern.compile("(?:^|\\s|$)#[\\p{L}0-9_]*");
    private static final Pattern MENTION_PATTERN = Pattern.compile("(?:^|\\s|$|[.])@[\\p{L}0-9_]*");
    private static final Pattern URL_PATTERN = Pattern.compile(
            "(?:https?://|www\\.)[-\\w;/?:@&=+$|_.!~*'()\\[\\]%#,]+[\\w/#]|"
                    + "(?:[a-zA-Z0-9-]+\\.)+(?:com|cn|net|org|io|me|cc|info)(?:/[-\\w;/?:@&=+$|_.!~*'()%#,]*)?");

    /**
     * Phone-like candidates that are really dates (2020-01-31) or IPv4 addresses.
     */
    public static final Pattern PHONE_EXCLUSION = Pattern.compile(
            "^(?:\\d{4}[-./]\\d{1,2}[-./]\\d{1,2}|\\d{1,3}(?:\\.\\d{1,3}){3})$");

    /**
     * Where a matched URL ends: the first CJK character or full-width punctuation mark.
     */
    public static final Pattern URL_TERMINATOR = Pattern.compile("[\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]");

    private AutoLinkPatterns() {
    }

    public static Pattern getPattern(AutoLinkMode mode) {
        switch (mode) {
            case MODE_HASHTAG:
                return HASHTAG_PATTERN;
            case MODE_MENTION:
                return MENTION_PATTERN;
            case MODE_PHONE:
                return Patterns.PHONE;
            case MODE_EMAIL:
                return Patterns.EMAIL_ADDRESS;
            case MODE_URL:
            default:
                return URL_PATTERN;
        }
    }
}
