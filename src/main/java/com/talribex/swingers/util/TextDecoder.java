package com.talribex.swingers.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Undoes UrlUtils.encodeUrlUtf8: the note is URL-encoded in UTF-8 before it is encrypted.
 */
public class TextDecoder {

    /** The decoded text; text that is not valid URL encoding is returned unchanged. */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
