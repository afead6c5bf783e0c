/*
 * Checks that CountrySpecificationCreator reads a SafeParcel object holding an extra int field 1
 * and the country code in field 2. The object it builds must parcel to the same bytes as one made
 * directly from "DE", which shows field 1 is skipped.
 */
package model.creator;

import static org.junit.Assert.assertArrayEquals;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.identity.intents.model.CountrySpecification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryLibraryTest {
  @Test
  public void creatorReadsTheCountryCodeAndSkipsTheRest() {
    Parcel parcel = Parcel.obtain();
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, 7);
    SafeParcelWriter.writeString(parcel, 2, "DE", false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
    // Rewinds so the creator reads from the header written above.
    parcel.setDataPosition(0);
    Parcel read = Parcel.obtain();
    new CountrySpecificationCreator().createFromParcel(parcel).writeToParcel(read, 0);
    Parcel expected = Parcel.obtain();
    new CountrySpecification("DE").writeToParcel(expected, 0);
    assertArrayEquals(expected.marshall(), read.marshall());
  }
}
