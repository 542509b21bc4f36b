package com.talribex.swingers.ui.widget.autolink;

/**
 * One link found in a text: its mode, its span [startPoint, endPoint) and the matched text.
 */
public class AutoLinkItem {

    private final AutoLinkMode mode;
    private final int startPoint;
    private final int endPoint;
    private final String matchedText;

    public AutoLinkItem(AutoLinkMode mode, int startPoint, int endPoint, String matchedText) {
        this.mode = mode;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.matchedText = matchedText;
    }

    public AutoLinkMode getMode() {
        return mode;
    }

    public int getStartPoint() {
        return startPoint;
    }

    public int getEndPoint() {
        return endPoint;
    }

    public String getMatchedText() {
        return matchedText;
    }
}
