/*
 * Holds a change count, an enabled flag and a list of spaces, written as safe-parcel fields 2, 3
 * and 4 and read back by ChangesAvailableOptionsCreator. The constructor is package-private, so
 * code outside the events package gets instances from the creator. equals and hashCode both cover
 * all three fields, so equal options always have equal hash codes.
 */
package events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class ChangesAvailableOptions extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ChangesAvailableOptions> CREATOR =
      new ChangesAvailableOptionsCreator();
  private final int changeCount;
  private final boolean enabled;
  /**
   * Raw list that the creator fills with DriveSpace objects through DriveSpace.CREATOR, or leaves
   * null when field 4 is missing.
   */
  private final List spaces;

  ChangesAvailableOptions(int changeCount, boolean enabled, List spaces) {
    this.changeCount = changeCount;
    this.enabled = enabled;
    this.spaces = spaces;
  }

  @Override
  public final boolean equals(Object obj) {
    // Requires the exact class, so a subclass instance is never equal.
    if (obj == null || obj.getClass() != ChangesAvailableOptions.class) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    ChangesAvailableOptions changesAvailableOptions = (ChangesAvailableOptions) obj;
    return Objects.equal(this.spaces, changesAvailableOptions.spaces)
        && this.changeCount == changesAvailableOptions.changeCount
        && this.enabled == changesAvailableOptions.enabled;
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(this.spaces, this.changeCount, this.enabled);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 2, this.changeCount);
    SafeParcelWriter.writeBoolean(parcel, 3, this.enabled);
    // Typed-list id 4 pairs with createTypedList in the creator, which needs every element to be
    // readable by DriveSpace.CREATOR.
    SafeParcelWriter.writeTypedList(parcel, 4, this.spaces, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
