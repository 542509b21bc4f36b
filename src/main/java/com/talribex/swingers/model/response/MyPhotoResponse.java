/*
 * Adds the photo array and max_photo_count to the response envelope. Both getters return the
 * values as set, with no copying or checks.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Photo;

/**
 * The data of Photo/my_photos.
 */
public class MyPhotoResponse extends HttpResponse {
    private Photo[] photos;
    private int max_photo_count;

    public Photo[] getPhotos() {
        return photos;
    }

    public int getMaxPhotoCount() {
        return max_photo_count;
    }
}
