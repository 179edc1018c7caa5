/*
 * Store item model that writes its five strings to a Parcel and reads them back through CREATOR.
 */
package com.bralerix.plugin.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One theme of the store server; handed to the detail screen as a Parcelable.
 */
public class Item implements Parcelable {
    public String key;
    public String name;
    public String preview;
    public String pkgName;
    public String url;

    public Item() {
    }

    /**
     * Reads in the same order writeToParcel writes; changing the order on one side alone would put
     * each value in the wrong field.
     */
    protected Item(Parcel in) {
        key = in.readString();
        name = in.readString();
        preview = in.readString();
        pkgName = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(preview);
        dest.writeString(pkgName);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this field to rebuild Items and arrays of them from a Parcel.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
