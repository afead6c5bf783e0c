/*
 * A parcelable holder for the board's word-slot list, written and read back as one serialized
 * ArrayList.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import crossword.session.WordSlot;

/**
 * The word slots of the board, kept across activity recreation.
 */
public class ProgressState implements Parcelable {
    public static final Creator<ProgressState> CREATOR = new Creator<ProgressState>() {
        @Override
        public ProgressState createFromParcel(Parcel in) {
            ProgressState state = new ProgressState();
            // A null list that was written comes back as null.
            state.slots = (ArrayList<WordSlot>) in.readSerializable();
            return state;
        }

        @Override
        public ProgressState[] newArray(int size) {
            return new ProgressState[size];
        }
    };
    /**
     * Typed ArrayList rather than List because writeSerializable needs a Serializable value.
     */
    private ArrayList<WordSlot> slots;

    public List<WordSlot> getSlots() {
        return slots;
    }

    public void setSlots(List<WordSlot> slots) {
        // Copies into a new ArrayList, so later changes to the caller's list are not kept; null
        // stays null.
        this.slots = slots == null ? null : new ArrayList<>(slots);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(slots);
    }
}
