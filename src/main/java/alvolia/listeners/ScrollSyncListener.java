package alvolia.listeners;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.view.ScalableRelativeLayout;

/** Keeps the scrollable board within its bounds and applies the initial zoom. */
public class ScrollSyncListener implements View.OnScrollChangeListener {
    /** Provides access to the scrollable containers, the board layout and the zoom. */
    public interface ScrollHost {
        ScalableRelativeLayout getBoardLayout();
        HorizontalScrollView getHorizontalScroller();
        ScrollView getVerticalScroller();
        Float getScaleFactor();
    }
    private final ScrollHost host;
    /**
     * Static, so the initial zoom is applied once per process, not once per listener.
     */
    private static boolean firstScroll = true;
    // set when the next scroll event is caused by our own scrollTo call
    private boolean ignoreScroll = false;
    private int lastX = 0;
    private int lastY = 0;

    public ScrollSyncListener(MainActivity activity) {
        this.host = activity;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        try {
            if (ignoreScroll) {
                ignoreScroll = false;
                return;
            }
            if (firstScroll) {
                host.getBoardLayout().applyScale(host.getScaleFactor());
                firstScroll = false;
            }
            // While the board is smaller than its host, both scrollers are pinned to the last
            // accepted position.
            if (host.getBoardLayout().isSmallerThanHost()) {
                ignoreScroll = true;
                host.getHorizontalScroller().scrollTo(lastX, lastY);
                host.getVerticalScroller().scrollTo(lastX, lastY);
                return;
            }
            // True means the new X position is rejected and the scroller is reset.
            boolean rejectScrollX = host.getBoardLayout().endsLeftOfHostRight() || scrollX < 0;
            if (rejectScrollX) {
                ignoreScroll = true;
                host.getHorizontalScroller().scrollTo(lastX, lastY);
                return;
            }
            // True means the new Y position is rejected and the scroller is reset.
            boolean rejectScrollY = host.getBoardLayout().endsAboveHostBottom() || scrollY < 0;
            if (rejectScrollY) {
                ignoreScroll = true;
                host.getVerticalScroller().scrollTo(lastX, lastY);
                return;
            }
            // Only accepted positions are recorded, so later rejections restore them.
            lastX = scrollX;
            lastY = scrollY;
        } catch (Exception ex) {
        }
    }
}
