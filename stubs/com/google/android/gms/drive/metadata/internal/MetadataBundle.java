// Stand-in for play-services-drive's MetadataBundle (not served here): parcelable metadata
// values in a Bundle.
package com.google.android.gms.drive.metadata.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MetadataBundle implements Parcelable {
    public static final Parcelable.Creator<MetadataBundle> CREATOR = new Parcelable.Creator<MetadataBundle>() {
        @Override
        public MetadataBundle createFromParcel(Parcel parcel) {
            return new MetadataBundle(parcel.readBundle(MetadataBundle.class.getClassLoader()));
        }

        @Override
        public MetadataBundle[] newArray(int size) {
            return new MetadataBundle[size];
        }
    };
    private final Bundle values;

    public MetadataBundle(Bundle values) {
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A bare Bundle with no SafeParcel header, unlike the real class's field layout.
        parcel.writeBundle(values);
    }
}
