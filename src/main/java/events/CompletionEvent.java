/*
 * Event of type 3 that carries a DataHolder, a completion flag and a count. writeFields writes
 * them as safe-parcel fields 2, 3 and 4, and CompletionEventCreator reads them back in the same
 * pairing.
 */
package events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import drive.DriveParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class CompletionEvent extends DriveParcelable implements TypedEvent {

  public static final Parcelable.Creator<CompletionEvent> CREATOR = new CompletionEventCreator();
  private final DataHolder holder;
  private final boolean complete;
  private final int count;

  public CompletionEvent(DataHolder holder, boolean complete, int count) {
    this.holder = holder;
    this.complete = complete;
    this.count = count;
  }

  public final boolean isComplete() {
    return this.complete;
  }

  @Override
  public final int getType() {
    return 3;
  }

  public final int getCount() {
    return this.count;
  }

  public final DataHolder getDataHolder() {
    return this.holder;
  }

  /**
   * Overrides the DriveParcelable writing hook. The field ids here must stay in step with the
   * branches in CompletionEventCreator, because it skips ids it does not know and would leave
   * those values at their defaults.
   */
  @Override
  public final void writeFields(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeParcelable(parcel, 2, this.holder, flags, false);
    SafeParcelWriter.writeBoolean(parcel, 3, this.complete);
    SafeParcelWriter.writeInt(parcel, 4, this.count);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
