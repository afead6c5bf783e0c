package events;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Implementations return fixed codes: 1 for a change, 3 for completion, 4 for changes available.
 */
public interface TypedEvent extends SafeParcelable {

  /** Returns the event type. */
  int getType();

}
