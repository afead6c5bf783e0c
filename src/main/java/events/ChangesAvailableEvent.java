/*
 * Wraps a ChangesAvailableOptions in a parcelable event of type 4. writeToParcel writes it and
 * ChangesAvailableEventCreator rebuilds it. Writer and creator must agree that the options sit
 * under field id 3. Equality and hashing depend only on the options.
 */
package events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Locale;

public final class ChangesAvailableEvent extends AbstractSafeParcelable implements TypedEvent {
  public static final Parcelable.Creator<ChangesAvailableEvent> CREATOR = new ChangesAvailableEventCreator();
  private final ChangesAvailableOptions options;

  public ChangesAvailableEvent(ChangesAvailableOptions options) {
    this.options = options;
  }

  @Override
  public final boolean equals(Object obj) {
    // Requires the exact class rather than instanceof, so a subclass or another TypedEvent never
    // equals this event, even with the same options. Null never does either.
    if (obj == null || obj.getClass() != ChangesAvailableEvent.class) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    // Objects.equal treats two null options as equal.
    return Objects.equal(this.options, ((ChangesAvailableEvent) obj).options);
  }

  @Override
  public final int getType() {
    return 4;
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(this.options);
  }

  @Override
  public final String toString() {
    return String.format(Locale.US, "ChangesAvailableEvent [changesAvailableOptions=%s]", options);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // Field id 3 is the id the creator looks for; any other id would be skipped on read and leave
    // options null.
    SafeParcelWriter.writeParcelable(parcel, 3, this.options, flags, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
