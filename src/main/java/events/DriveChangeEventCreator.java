/*
 * Rebuilds a DriveChangeEvent from a parcel. Field 2 is read as a DriveId and field 3 as the
 * change flags; other ids are skipped until the header's end offset.
 */
package events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DriveChangeEventCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new DriveChangeEvent[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // When a field is absent, driveId stays null and changeFlags 0; a later duplicate field
        // replaces an earlier one.
        DriveId driveId = null;
        int changeFlags = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    changeFlags = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                driveId = SafeParcelReader.createParcelable(parcel, header, DriveId.CREATOR);
            }
        }
        // Checks that reading ended exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DriveChangeEvent(driveId, changeFlags);
    }
}
