/*
 * Carries a chat member's name and URI through a Parcel: writeToParcel writes name then uri, and
 * CREATOR reads the two strings back in that order to rebuild the object.
 */
package com.huawei.rcs.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group chat member as passed across the group chat session binder: a display name and a URI.
 */
public class Participant implements Parcelable {
    private String name;

    private String uri;

    public Participant(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uri);
    }

    public static final Parcelable.Creator<Participant> CREATOR = new Parcelable.Creator<Participant>() {
        public Participant createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the first readString is the name and the
            // second the uri; reordering either side would swap the two fields.
            return new Participant(in.readString(), in.readString());
        }

        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
}
