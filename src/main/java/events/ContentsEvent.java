/*
 * Writes a Drive contents event into a parcel in the safe-parcel format: one object header, then
 * each constructor argument under its own field id, 2 through 9, in constructor order. Reading
 * back is done by CREATOR, which must use the same ids.
 */
package events;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.util.List;

/**
 * Parcels its constructor arguments in order as fields 2 to 9, which ContentsEventCreator reads.
 */
public final class ContentsEvent extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ContentsEvent> CREATOR = new ContentsEventCreator();
  private final DriveId driveId;
  private final String name;
  private final ParcelFileDescriptor readDescriptor;
  private final ParcelFileDescriptor writeDescriptor;
  private final MetadataBundle metadata;
  private final List<String> items;
  private final int mode;
  private final IBinder binder;

  public ContentsEvent(DriveId driveId, String name, ParcelFileDescriptor readDescriptor,
      ParcelFileDescriptor writeDescriptor, MetadataBundle metadata, List<String> items, int mode,
      IBinder binder) {
    // Stores the references as given; nothing is checked or copied.
    this.driveId = driveId;
    this.name = name;
    this.readDescriptor = readDescriptor;
    this.writeDescriptor = writeDescriptor;
    this.metadata = metadata;
    this.items = items;
    this.mode = mode;
    this.binder = binder;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // beginObjectHeader reserves the header and returns its position. finishObjectHeader later
    // fills in the total size, so a reader can step over the whole object.
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // With the last argument false, a null value writes no field at all, so null descriptors and a
    // null binder are simply absent from the parcel.
    SafeParcelWriter.writeParcelable(parcel, 2, this.driveId, flags, false);
    SafeParcelWriter.writeString(parcel, 3, this.name, false);
    SafeParcelWriter.writeParcelable(parcel, 4, this.readDescriptor, flags, false);
    SafeParcelWriter.writeParcelable(parcel, 5, this.writeDescriptor, flags, false);
    SafeParcelWriter.writeParcelable(parcel, 6, this.metadata, flags, false);
    SafeParcelWriter.writeStringList(parcel, 7, this.items, false);
    // An int has no null case, so field 8 is always present.
    SafeParcelWriter.writeInt(parcel, 8, this.mode);
    SafeParcelWriter.writeIBinder(parcel, 9, this.binder, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
