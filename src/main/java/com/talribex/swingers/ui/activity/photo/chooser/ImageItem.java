package com.talribex.swingers.ui.activity.photo.chooser;

import android.net.Uri;

/**
 * One image found on the device, with its check state in the chooser grid.
 */
public class ImageItem {
    public Uri uri;
    public boolean checked;

    public ImageItem(Uri uri) {
        this.uri = uri;
    }
}
