package events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CompletionEventCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new CompletionEvent[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        DataHolder dataHolder = null;
        boolean complete = false;
        int i = 0;
        // Any field order is accepted. Absent fields give a null holder, false and 0, and unknown
        // ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        i = SafeParcelReader.readInt(parcel, header);
                    }
                } else {
                    complete = SafeParcelReader.readBoolean(parcel, header);
                }
            } else {
                // A repeated field 2 replaces the earlier holder.
                dataHolder = (DataHolder) SafeParcelReader.createParcelable(parcel, header, DataHolder.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new CompletionEvent(dataHolder, complete, i);
    }
}
