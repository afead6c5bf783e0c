/*
 * Rebuilds a ChangesAvailableEvent from a parcel by walking the safe-parcel fields from the object
 * header to its end offset. Only field 3 is kept and every other id is skipped.
 */
package events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ChangesAvailableEventCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new ChangesAvailableEvent[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null if field 3 is absent; if the field appears twice, the later value wins.
        ChangesAvailableOptions changesAvailableOptions = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                changesAvailableOptions = SafeParcelReader.createParcelable(parcel, header, ChangesAvailableOptions.CREATOR);
            }
        }
        // Confirms the loop stopped exactly at the end offset taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ChangesAvailableEvent(changesAvailableOptions);
    }
}
