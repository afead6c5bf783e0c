/*
 * Rebuilds a CountrySpecification from a parcel in the SafeParcel layout. It reads only the
 * country code in field 2, skips every other field, and checks that reading ended exactly at the
 * object's end before building the object.
 */
package model.creator;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.CountrySpecification;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CountrySpecificationCreator implements Parcelable.Creator<CountrySpecification> {
    public CountrySpecificationCreator() {
    }

    public CountrySpecification[] newArray(int size) {
        return new CountrySpecification[size];
    }

    public CountrySpecification createFromParcel(Parcel parcel) {
        // Stays null when field 2 is absent, and the object is still built with it.
        String countryCode = null;
        // Returns the end offset of this object, which bounds the field loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // field 2 holds the country code, everything else is skipped
            if (SafeParcelReader.getFieldId(header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                countryCode = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws when the read position does not match the end offset the header gave.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new CountrySpecification(countryCode);
    }
}
