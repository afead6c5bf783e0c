/*
 * Rebuilds a CompletionEvent from a parcel. It reads the object header to get the end offset, then
 * loops over field headers up to that offset. Field 2 fills the holder, 3 the completion flag and
 * 4 the count.
 */
package events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CompletionEventCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new CompletionEvent[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields leave the holder null, complete false and count 0; a repeated id keeps its
        // last value.
        DataHolder dataHolder = null;
        boolean complete = false;
        int count = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        // Unknown ids are skipped using the size in their header, so the loop
                        // still lands on the end offset.
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        count = SafeParcelReader.readInt(parcel, header);
                    }
                } else {
                    complete = SafeParcelReader.readBoolean(parcel, header);
                }
            } else {
                dataHolder = SafeParcelReader.createParcelable(parcel, header, DataHolder.CREATOR);
            }
        }
        // Checks that reading stopped exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new CompletionEvent(dataHolder, complete, count);
    }
}
