/*
 * Event of type 1 that pairs a DriveId with an int of change flags. They are written as
 * safe-parcel fields 2 and 3 and read back by DriveChangeEventCreator.
 */
package events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Locale;

public final class DriveChangeEvent extends AbstractSafeParcelable implements TypedEvent {
    public static final Parcelable.Creator<DriveChangeEvent> CREATOR = new DriveChangeEventCreator();
    private final int changeFlags;
    private final DriveId id;

    public DriveChangeEvent(DriveId driveId, int changeFlags) {
        this.id = driveId;
        this.changeFlags = changeFlags;
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final String toString() {
        // Flags print in hexadecimal, so a changeFlags of 10 shows as "a". Locale.US keeps the
        // formatting the same whatever the device locale.
        return String.format(Locale.US, "ChangeEvent [id=%s,changeFlags=%x]", this.id, this.changeFlags);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 2 and 3 must match the branches in the creator, or the values are skipped on
        // read.
        SafeParcelWriter.writeParcelable(parcel, 2, this.id, flags, false);
        SafeParcelWriter.writeInt(parcel, 3, this.changeFlags);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
