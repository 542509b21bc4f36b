/*
 * Holds a named, ordered list of ImageItem entries plus a checked flag. getImages returns the live
 * list itself, which ImageLoadTask appends to directly, and getCoverUri returns null while that
 * list is empty.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of device images. The first image is the folder's cover.
 */
public class ImageGroup {
    private String name;
    private List<ImageItem> images = new ArrayList<>();
    private boolean checked;

    public ImageGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public int getImageCount() {
        return images.size();
    }

    public Uri getCoverUri() {
        return images.isEmpty() ? null : images.get(0).uri;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
