/*
 * Parcelable holder for one value, written with Parcel.writeValue and read back with readValue, so
 * only types Parcel supports survive the round trip.
 */
package app.ui.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Parcelable wrapper around a single value. */
public final class ParcelableValue implements Parcelable {
    public Object value;

    public ParcelableValue(Parcel in) {
        this.value = in.readValue(Object.class.getClassLoader());
    }

    /**
     * Accepts a raw ArrayList; the value field itself may hold any object.
     */
    public ParcelableValue(ArrayList value) {
        this.value = value;
    }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeValue(value);
    }

    public static final Creator<ParcelableValue> CREATOR = new Creator<ParcelableValue>() {
        @Override public ParcelableValue createFromParcel(Parcel in) { return new ParcelableValue(in); }
        @Override public ParcelableValue[] newArray(int size) { return new ParcelableValue[size]; }
    };
}
