package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Photo;

/**
 * The data of Photo/get_photos_v4: a user's album as I may see it.
 */
public class UserPhotoDetailResponse extends HttpResponse {
    private Photo[] photos;

    public Photo[] getPhotos() {
        return photos;
    }
}
