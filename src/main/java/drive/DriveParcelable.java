package drive;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * A safe parcelable whose writeToParcel hands on to writeFields.
 */
public abstract class DriveParcelable extends AbstractSafeParcelable {

  public abstract void writeFields(Parcel parcel, int i);

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    writeFields(parcel, i);
  }
}
