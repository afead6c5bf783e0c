/*
 * Reads ChangesAvailableOptions from a parcel by dispatching each safe-parcel field on its id.
 * Field 2 is the count, 3 the enabled flag and 4 a list of DriveSpace; any other id is skipped.
 */
package events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveSpace;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ChangesAvailableOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new ChangesAvailableOptions[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults apply when a field is absent: count 0, enabled false, spaces null. A
        // repeated id overwrites the earlier value.
        int changeCount = 0;
        ArrayList spaces = null;
        boolean enabled = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        // Skipping by the length in the header lets parcels that carry extra field
                        // ids still be read to the end.
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        spaces = SafeParcelReader.createTypedList(parcel, header, DriveSpace.CREATOR);
                    }
                } else {
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                }
            } else {
                changeCount = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Checks that the position ended exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ChangesAvailableOptions(changeCount, enabled, spaces);
    }
}
