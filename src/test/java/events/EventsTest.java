/*
 * Round-trips Drive events through parcels and their creators. Checks cover that a creator skips a
 * field id it does not know, and that DriveIdValidator accepts or rejects id and operation pairs.
 * Runs under Robolectric so that Parcel and Bundle work on the JVM.
 */
package events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveSpace;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
  private static Parcel write(Parcelable p) {
    Parcel parcel = Parcel.obtain();
    p.writeToParcel(parcel, 0);
    // Rewinds so the creator reads from the start of what was just written.
    parcel.setDataPosition(0);
    return parcel;
  }

  @Test
  public void eventsComeBackThroughTheirCreators() {
    DriveChangeEvent change = new DriveChangeEvent(new DriveId("abc"), 26);
    // Compared through toString, so the check covers only what toString prints.
    assertEquals(change.toString(), DriveChangeEvent.CREATOR.createFromParcel(write(change)).toString());
    ChangesAvailableEvent available = new ChangesAvailableEvent(
        new ChangesAvailableOptions(3, true, List.of(new DriveSpace("DRIVE"))));
    assertEquals(available, ChangesAvailableEvent.CREATOR.createFromParcel(write(available)));
    // Built with a null first argument; after the round trip, only the flag and the count are
    // checked.
    CompletionEvent done = CompletionEvent.CREATOR.createFromParcel(write(new CompletionEvent(null, true, 7)));
    assertTrue(done.isComplete());
    assertEquals(7, done.getCount());
    Bundle meta = new Bundle();
    meta.putString("title", "t");
    ContentsEvent contents = new ContentsEvent(new DriveId("x"), "name", null, null,
        new MetadataBundle(meta), List.of("a", "b"), 5, null);
    // Compares raw bytes: reading and writing again must reproduce the parcel exactly, absent null
    // fields included.
    assertArrayEquals(write(contents).marshall(),
        write(ContentsEvent.CREATOR.createFromParcel(write(contents))).marshall());
  }

  @Test
  public void unknownFieldsAreSkipped() {
    Parcel parcel = Parcel.obtain();
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // Field 42 is unknown to the creator and must be stepped over using its size header; field 3
    // carries the change flags.
    SafeParcelWriter.writeString(parcel, 42, "unknown", false);
    SafeParcelWriter.writeInt(parcel, 3, 26);
    SafeParcelWriter.finishObjectHeader(parcel, start);
    parcel.setDataPosition(0);
    // 26 prints in hex as 1a, and the id stays null because no field for it was written.
    assertEquals("ChangeEvent [id=null,changeFlags=1a]",
        DriveChangeEvent.CREATOR.createFromParcel(parcel).toString());
  }

  @Test
  public void validatorFollowsOperationRules() {
    DriveId id = new DriveId("x");
    // Operation 7 accepts a null id while 8 and 2 reject one; 4 and 2 reject even a real id.
    assertTrue(DriveIdValidator.isValid(1, id));
    assertFalse(DriveIdValidator.isValid(8, null));
    assertTrue(DriveIdValidator.isValid(7, null));
    assertFalse(DriveIdValidator.isValid(4, id));
    assertFalse(DriveIdValidator.isValid(2, id));
    assertFalse(DriveIdValidator.isValid(2, null));
  }
}
