// Stand-in for play-services-drive's DriveSpace (not served here): a parcelable space name,
// equal by name.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveSpace implements Parcelable {
    public static final Parcelable.Creator<DriveSpace> CREATOR = new Parcelable.Creator<DriveSpace>() {
        @Override
        public DriveSpace createFromParcel(Parcel parcel) {
            return new DriveSpace(parcel.readString());
        }

        @Override
        public DriveSpace[] newArray(int size) {
            return new DriveSpace[size];
        }
    };
    private final String name;

    public DriveSpace(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DriveSpace && name.equals(((DriveSpace) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A bare string with no SafeParcel header, unlike the real class's field layout.
        parcel.writeString(name);
    }
}
