/*
 * An editable text view for one board letter, built in code from a context alone.
 */
package board;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

/** A letter cell of the board. */
public class Cell extends AppCompatEditText {
    public Cell(Context context) {
        super(context);
    }
}
