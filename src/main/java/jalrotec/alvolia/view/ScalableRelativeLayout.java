/*
 * Relative layout that zooms its first child, a GridLayout, with pinch gestures. onTouchEvent
 * passes every touch to a ScaleGestureDetector. Its listener throttles, amplifies and clamps the
 * factor, reports it to the ScaleHost and calls applyScale. applyScale sets the view scale,
 * recomputes the scaled size and the fitsInHost flag, moves currentScale into previousScale, and
 * resizes the host's horizontal scroller. setListener must be called before any scale is applied,
 * because these paths read host.
 */
package jalrotec.alvolia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.gridlayout.widget.GridLayout;


import jalrotec.alvolia.MainActivity;

public class ScalableRelativeLayout extends RelativeLayout {
    /**
     * currentScale is the scale last applied and previousScale the one before it; previousScale is
     * used to derive the scaled size.
     */
    private float currentScale = 1.0f, previousScale = 1.0f;
    private ScaleHost host;
    private int scaledWidth;
    private int scaledHeight;
    private int baseWidth;
    private int baseHeight;
    private boolean fitsInHost = false;
    /**
     * Accumulated pinch factor, held between 0.3 and 3.0 by onScale; setScaleFactor can set it
     * without that clamp.
     */
    private Float scaleFactor = 1.0f;
    private ScaleGestureDetector scaleDetector;

    public ScalableRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Pivot at the top-left corner, so scaling grows the layout right and down from its
        // origin.
        setPivotX(0);
        setPivotY(0);
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Time of the last accepted scale event; -1 until the first one.
         */
        private long lastTime = -1;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            try {
                long now = System.currentTimeMillis();
                if (lastTime == -1) {
                    lastTime = now;
                } else {
                    // Events less than 30 ms after the last accepted one are consumed with no
                    // effect; lastTime moves only on accepted events.
                    if (now - lastTime < 30) return true;
                    lastTime = now;
                }
                // Raising the factor to the fifth power strengthens each pinch: a step of 1.02
                // becomes about 1.104, and 0.98 about 0.904.
                float scaleValue = (float) Math.pow(detector.getScaleFactor(), 5);
                // Example: 2.9 × 1.104 ≈ 3.2, which the next line clamps to 3.0.
                scaleFactor *= scaleValue;
                // Don't let the object get too small or too large.
                scaleFactor = Math.max(0.3f, Math.min(scaleFactor, 3.0f));
                // Zooming out is refused while fitsInHost is set. An unchanged scale does nothing.
                if (currentScale > scaleFactor && fitsInHost) {
                    scaleFactor = currentScale;
                    return true;
                }
                if (currentScale == scaleFactor)
                    return true;
                // The host is told first, then the scale is applied and the view redrawn.
                host.setScaleFactor(scaleFactor);
                applyScale(scaleFactor);
                invalidate();
            } catch (Exception e) {
            }
            return true;
        }
    }


    /**
     * Uses the size from the last applyScale; both values are 0 until that runs.
     */
    public boolean isSmallerThanHost() {
        return (scaledWidth < host.getHostWidth() && scaledHeight < host.getHostHeight());
    }

    /**
     * Needs child 0 to be a GridLayout. The grid's screen offset from the host height is converted
     * to unscaled units and added to the grid height; a negative result means the grid ends above
     * the host height. Example: height 500, screen y 100, host height 1000, scale 2 gives 500 +
     * (100 − 1000)/2 = 50, so false. With no child it returns true.
     */
    public boolean endsAboveHostBottom() {
        GridLayout layout = (GridLayout) getChildAt(0);
        if (layout != null) {
            int[] gridScreenLocation = new int[2];
            layout.getLocationOnScreen(gridScreenLocation);
            float y = layout.getHeight() + (gridScreenLocation[1] - host.getHostHeight()) / getScaleY();
            return y < 0;
        }
        return true;
    }

    /**
     * Screen x of the grid's left edge, or 0 when there is no child.
     */
    public int getGridLayoutStartX() {
        GridLayout layout = (GridLayout) getChildAt(0);
        if (layout != null) {
            int[] gridScreenLocation = new int[2];
            layout.getLocationOnScreen(gridScreenLocation);
            return gridScreenLocation[0];
        }
        return 0;
    }

    public int getGridLayoutStartY() {
        GridLayout layout = (GridLayout) getChildAt(0);
        if (layout != null) {
            int[] gridScreenLocation = new int[2];
            layout.getLocationOnScreen(gridScreenLocation);
            return gridScreenLocation[1];
        }
        return 0;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Same test as endsAboveHostBottom, on the x axis with width and scaleX. Example: width 400,
     * screen x 0, host width 1000, scale 2 gives 400 − 500 = −100, so true.
     */
    public boolean endsLeftOfHostRight() {
        GridLayout layout = (GridLayout) getChildAt(0);
        if (layout != null) {
            int[] gridScreenLocation = new int[2];
            layout.getLocationOnScreen(gridScreenLocation);
            float x = layout.getWidth() + (gridScreenLocation[0] - host.getHostWidth()) / getScaleX();
            return x < 0;
        }
        return true;
    }


    /**
     * Does nothing when there are no children, leaving sizes, flags and scales unchanged.
     */
    public void applyScale(Float scale) {

        if (getChildCount() > 0) {
            setScaleX(1.f / currentScale);
            setScaleY(1.f / currentScale);

            setScaleX(scale);
            setScaleY(scale);

            // getWidth is clamped at 0. Example: width 1000, scale 1.5, previousScale 1.0 gives
            // scaledWidth 1500.
            baseWidth = Math.max(getWidth(), 0);
            baseHeight = Math.max(getHeight(), 0);
            scaledWidth = (int) (baseWidth * scale / previousScale);
            scaledHeight = (int) (baseHeight * scale / previousScale);
            setMinimumWidth(scaledWidth);
            setMinimumHeight(scaledHeight);
            setMeasuredDimension(scaledWidth, scaledHeight);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // fitsInHost is set when both measured dimensions are smaller than the host's. onScale
            // uses it to block zooming out.
            fitsInHost = width < host.getHostWidth() && height < host.getHostHeight();

            // Updated after the size is computed, so the next call divides by the scale that was
            // current before this one.
            previousScale = currentScale;
            currentScale = scale;

            HorizontalScrollView scroller = host.getHorizontalScroller();
            // The horizontal scroller is made at least as tall as both the vertical scroller and
            // the measured height.
            int newMinHeight = Math.max(host.getVerticalScroller().getHeight(), height);
            scroller.setMinimumHeight(newMinHeight);
            scroller.requestLayout();
            scroller.forceLayout();

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Let the ScaleGestureDetector inspect all events.
        scaleDetector.onTouchEvent(ev);
        // Returning true claims every touch stream, so the detector also receives the moves that
        // follow a down event.
        return true;
    }

    public void setListener(MainActivity activity) {
        this.host = activity;
    }

    /**
     * Applies the value directly. It skips the clamp, throttle and fitsInHost check in onScale and
     * does not call the host back.
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        applyScale(scaleFactor);
    }

    /**
     * Implemented by MainActivity, which setListener accepts. Supplies the bounds used by the fit
     * tests and the scrollers resized in applyScale.
     */
    public interface ScaleHost {
        int getHostWidth();

        int getHostHeight();

        void setScaleFactor(float scale);

        ScrollView getVerticalScroller();

        HorizontalScrollView getHorizontalScroller();
    }
}
