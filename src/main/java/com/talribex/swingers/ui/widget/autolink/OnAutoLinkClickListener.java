package com.talribex.swingers.ui.widget.autolink;

/**
 * Told which link was tapped and its text.
 */
public interface OnAutoLinkClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
