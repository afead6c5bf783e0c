/*
 * Lets subclasses write their fields through writeFields, which writeToParcel calls with the same
 * parcel and flags unchanged.
 */
package drive;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * A safe parcelable whose writeToParcel hands on to writeFields.
 */
public abstract class DriveParcelable extends AbstractSafeParcelable {

  public abstract void writeFields(Parcel parcel, int flags);

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    writeFields(parcel, flags);
  }
}
