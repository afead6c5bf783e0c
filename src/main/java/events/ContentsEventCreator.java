/*
 * Rebuilds a ContentsEvent from a parcel by reading safe-parcel fields up to the end offset given
 * by the object header. Field ids 2 to 9 hold, in order, a DriveId, a string, two
 * ParcelFileDescriptors, a MetadataBundle, a string list, an int and an IBinder; any other id is
 * skipped. The eight values go to the ContentsEvent constructor in the same field-id order.
 */
package events;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ContentsEventCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new ContentsEvent[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each local keeps its default when its field is missing: null for objects, 0 for mode. A
        // repeated id overwrites the earlier value.
        DriveId driveId = null;
        String name = null;
        ParcelFileDescriptor readDescriptor = null;
        ParcelFileDescriptor writeDescriptor = null;
        MetadataBundle metadataBundle = null;
        ArrayList<String> items = null;
        IBinder binder = null;
        int mode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    driveId = SafeParcelReader.createParcelable(parcel, header, DriveId.CREATOR);
                    break;
                case 3:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    // Fields 4 and 5 use the same ParcelFileDescriptor creator, so only the id
                    // separates them. The value at 4 becomes the third constructor argument and
                    // the value at 5 the fourth, and the writer must keep that assignment.
                    readDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                case 5:
                    writeDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                case 6:
                    metadataBundle = SafeParcelReader.createParcelable(parcel, header, MetadataBundle.CREATOR);
                    break;
                case 7:
                    items = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 8:
                    mode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    // The binder is read as a raw IBinder instead of being built by a creator.
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    // Skipping an unknown id by its header length keeps the loop aligned with the
                    // end offset.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading finished exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ContentsEvent(driveId, name, readDescriptor, writeDescriptor, metadataBundle, items, mode, binder);
    }
}
