/*
 * An immutable pair of key and display text that can cross screens in a Parcel. Equality covers
 * both fields, so selections can be matched inside sets and lists.
 */
package com.torrivo.lavasa.Views.multichoice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One option of a choice field: its key (stored in the value) and its text (shown). Equal when
 * key and text are.
 */
public class KeyValuePair implements Parcelable {

    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    protected KeyValuePair(Parcel in) {
        // Fields are read in the order writeToParcel writes them, key then value; changing one
        // order without the other swaps the two.
        key = in.readString();
        value = in.readString();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeyValuePair)) return false;
        KeyValuePair that = (KeyValuePair) o;
        // Objects.equals lets either field be null, and two pairs sharing a key but differing in
        // text are not equal.
        return Objects.equals(key, that.key) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    public static final Creator<KeyValuePair> CREATOR = new Creator<KeyValuePair>() {
        @Override
        public KeyValuePair createFromParcel(Parcel in) {
            return new KeyValuePair(in);
        }

        @Override
        public KeyValuePair[] newArray(int size) {
            return new KeyValuePair[size];
        }
    };
}
