package com.talribex.swingers.ui.widget.autolink;

/**
 * Kinds of text that ChatTextView turns into clickable links.
 */
public enum AutoLinkMode {
    MODE_HASHTAG,
    MODE_MENTION,
    MODE_URL,
    MODE_PHONE,
    MODE_EMAIL
}
