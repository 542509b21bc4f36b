/*
 * Carries the chooser's GIF switch, selection limit and confirm-button text through a Parcel. The
 * Parcel constructor reads them in the same order that writeToParcel writes them.
 */
package com.talribex.swingers.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options for the image chooser.
 */
public class ImageChooseParam implements Parcelable {
    public boolean enableGif;
    public int maxChoose;
    public String confirmText;

    public ImageChooseParam() {
    }

    protected ImageChooseParam(Parcel in) {
        // enableGif is stored as a byte, 1 for true, and any non-zero byte reads back as true.
        enableGif = in.readByte() != 0;
        maxChoose = in.readInt();
        confirmText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enableGif ? 1 : 0));
        dest.writeInt(maxChoose);
        dest.writeString(confirmText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<ImageChooseParam> CREATOR = new Creator<ImageChooseParam>() {
        @Override
        public ImageChooseParam createFromParcel(Parcel in) {
            return new ImageChooseParam(in);
        }

        @Override
        public ImageChooseParam[] newArray(int size) {
            return new ImageChooseParam[size];
        }
    };
}
