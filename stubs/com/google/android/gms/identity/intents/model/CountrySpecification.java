// Stand-in for play-services-identity's CountrySpecification (not served here): a country code
// parcelled as field 2, which model.creator.CountrySpecificationCreator reads back.
package com.google.android.gms.identity.intents.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import model.creator.CountrySpecificationCreator;

public class CountrySpecification extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CountrySpecification> CREATOR = new CountrySpecificationCreator();
    private final String countryCode;

    public CountrySpecification(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, countryCode, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
