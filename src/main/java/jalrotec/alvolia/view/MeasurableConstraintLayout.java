/*
 * Constraint layout that can toggle the soft keyboard through its host while it is being measured.
 * This happens when the new height is greater than the current one, recording is enabled and the
 * last key came less than a second ago. It then asks the InputMethodManager to toggle input with
 * SHOW_FORCED before measuring normally.
 */
package jalrotec.alvolia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import jalrotec.alvolia.MainActivity;

public class MeasurableConstraintLayout extends ConstraintLayout {
    /**
     * Set by setListener, which is passed a MainActivity, so MainActivity implements
     * SoftInputHost. The host is read only when the view grows.
     */
    private SoftInputHost host;

    public MeasurableConstraintLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Example: current height 800 and spec height 1200 with recording on; a last key 400
            // ms ago toggles input, while one 1500 ms ago does nothing.
            if (getHeight() < height) {
                if (host.isRecordingEnabled()) {
                    long sinceLastKey = System.currentTimeMillis() - host.getLastKeyTime();
                    if (sinceLastKey < 1000) {
                        InputMethodManager imm = (InputMethodManager) host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                        }
                    }
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
        }
    }

    public void setListener(MainActivity activity) {
        this.host = activity;
    }

    public interface SoftInputHost {
        boolean isRecordingEnabled();

        long getLastKeyTime();

        MainActivity getActivity();

    }
}
