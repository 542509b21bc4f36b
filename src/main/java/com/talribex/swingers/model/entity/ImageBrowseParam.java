/*
 * Carries the image browser's options through a Parcel. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them: two Uris, the timer flag, tuid, the source type,
 * then the remove flag. Parcel data has no field names, so any change must be made in both places.
 */
package com.talribex.swingers.model.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the image browser shows: the picture, an optional cached thumbnail, and for timed photos
 * of another user (tuid) the countdown and the screenshot report type.
 */
public class ImageBrowseParam implements Parcelable {
    public Uri uri;
    public Uri thumbnailUri;
    public boolean hasTimer;
    public String tuid;
    public int imageSourceType;
    public boolean isRemoveWhenFinish;

    public ImageBrowseParam() {
    }

    protected ImageBrowseParam(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
        // Booleans travel as one byte, 1 for true; any non-zero byte reads back as true.
        hasTimer = in.readByte() != 0;
        tuid = in.readString();
        imageSourceType = in.readInt();
        isRemoveWhenFinish = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(thumbnailUri, flags);
        dest.writeByte((byte) (hasTimer ? 1 : 0));
        dest.writeString(tuid);
        dest.writeInt(imageSourceType);
        dest.writeByte((byte) (isRemoveWhenFinish ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ImageBrowseParam> CREATOR = new Creator<ImageBrowseParam>() {
        @Override
        public ImageBrowseParam createFromParcel(Parcel in) {
            return new ImageBrowseParam(in);
        }

        @Override
        public ImageBrowseParam[] newArray(int size) {
            return new ImageBrowseParam[size];
        }
    };
}
