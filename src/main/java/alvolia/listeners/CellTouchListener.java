/*
 * Shows an image for a clue cell when it is touched, fetched with Glide into the activity's info
 * image, with a progress bar while it loads. The constructor subscribes to the cell cache LiveData
 * of the Settings view model and copies each emitted map into a local concurrent map. onTouch
 * looks the cell up in that map and falls back to the tooltips array at this listener's index.
 * ImagePreviewer holds the showing and loading state: isShowing blocks a new request while an
 * image is visible or pending. The Glide callbacks clear the loading flag and rearrange the
 * floating buttons once the image arrives.
 */
package alvolia.listeners;

import crossword.session.Cell;
import crossword.session.WordProvider;
import crossword.session.WordSlot;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.config.Settings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.lifecycle.ViewModelProvider;

import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;


import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;
import jalrotec.alvolia.AlvoliaApplication;

/** Loads image previews for the current clue and manages board overlay state. */
public class CellTouchListener implements View.OnTouchListener {
    /** Callback surface so the listener can access UI/infra owned by the activity. */
    public interface TouchHost {
        boolean isOnline();
        void showToast(int messageResId);
        boolean isLargeMode();
        boolean isRecordingEnabled();
        ProgressBar getProgressBar();
        FloatingActionButton getHintButton();
        FloatingActionButton getNextButton();
        MainActivity getActivity();
        WordProvider getWordProvider();
    }

    /**
     * Key into the mirrored cache; when its WordSlot has an answer, that answer takes priority
     * over the tooltip hint.
     */
    private Cell clueCell;
    private TouchHost host;
    /**
     * Position in the tooltips array, used only when the cache has no answer for clueCell; a value
     * outside that array makes the lookup throw, and the touch ends silently in onTouch's catch.
     */
    private Integer index;
    private Settings viewModel;
    /** Kept for this cell, so a touch while its image shows or loads starts no second load. */
    private ImagePreviewer previewer;
    /**
     * Mirror of the cell cache, replaced as a whole on each change. Touch lookups read it
     * without extra locking.
     */
    private final ConcurrentMap<Cell, WordSlot> cache = new ConcurrentHashMap<>();

    /**
     * A null host falls back to the MainActivity singleton. The observer is registered through
     * runOnUiThread because LiveData.observe must run on the main thread, and it is bound to the
     * activity lifecycle. Exceptions are swallowed, so a failure here leaves fields unset and
     * later touches end in onTouch's catch.
     */
    public CellTouchListener(Cell clueCell, Integer index, MainActivity host) {
        try {
            this.clueCell = clueCell;
            this.host = (host == null) ? MainActivity.getInstance() : host;
            this.index = index;
            viewModel = new ViewModelProvider(this.host.getActivity()).get(Settings.class);
            if(this.host != null && this.host.getActivity() != null && viewModel != null && viewModel.getCellCache() != null) {
                this.host.getActivity().runOnUiThread(() -> {
                    viewModel.getCellCache().observe(this.host.getActivity(), counters -> {
                        try {
                            // Clear followed by putAll replaces the whole mirror with the emitted
                            // map; a reader between the two calls can briefly see it empty or
                            // partly filled.
                            cache.clear();
                            cache.putAll(counters);
                        } catch (Exception e) {
                        }
                    });
                });
            }
        } catch(Exception ex) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // Created on the first touch and reused afterwards, so its showing and loading state
            // carries across touches of this cell.
            if(previewer == null) {
                previewer = new ImagePreviewer(host);
            }
            // Returning here while the image is visible or still loading keeps a second Glide
            // request from targeting the same view.
            if(previewer.isShowing()) {
                return false;
            }
            if (!host.isOnline()) {
                host.showToast(R.string.toast_no_internet_download);
                return false;
            }
            String[] hints = viewModel.getTooltips().getValue();
            // largeMode is passed as showLabel, so in large mode the clue text label is shown as
            // well and the clue is submitted to the application worker.
            boolean largeMode = host.isLargeMode();
            // Example: if the cache maps clueCell to a slot whose answer is "Bahay", that word is
            // requested; with no slot or a null answer, hints[index] is used; if both are missing,
            // nothing loads.
            WordSlot clue = cache.get(clueCell);
            if (clue != null && clue.getAnswer() != null) {
                previewer.showImage(largeMode, clue.getAnswer());
            }
            else if (hints != null) {
                previewer.showImage(largeMode, hints[index]);
            }
            // Returning false at the end lets the view go on handling the event normally after
            // performClick.
            v.performClick();
        }
        catch(Exception ex) {
        }
        return false;
    }

    /** Fetches the clue image and shows it, optionally with a clue label. */
    public static class ImagePreviewer {
        /**
         * Set to the activity's info image on each request and then read by the Glide callbacks
         * and by isShowing.
         */
        private AppCompatImageView imageView = null;
        /**
         * True from the start of a request until onLoadFailed or the end of a successful
         * onResourceReady clears it; if onResourceReady throws before its last line, the flag
         * stays true and isShowing keeps reporting a load.
         */
        private boolean loading = false;
        private final TouchHost host;

        public ImagePreviewer(TouchHost host) {
            this.host = host;
        }

        /**
         * Reuses the activity's single info text view rather than creating a new one; the text
         * size is 5 mm when recording is enabled and 10 mm otherwise.
         */
        private AppCompatTextView createLabel(String clue) {
            AppCompatTextView infoText = this.host.getActivity().getInfoText();
            infoText.setText(clue);
            infoText.setVisibility(View.VISIBLE);
            infoText.setTextColor(Color.BLUE);
            if(host.isRecordingEnabled()) {
                infoText.setTextSize(TypedValue.COMPLEX_UNIT_MM, 5);
            }
            else {
                infoText.setTextSize(TypedValue.COMPLEX_UNIT_MM, 10);
            }
            infoText.requestLayout();
            return infoText;
        }

        /**
         * requestLayout schedules a layout pass up the hierarchy, and forceLayout marks this
         * layout itself as needing a remeasure, so the new image and button states take effect.
         */
        private synchronized void relayoutBoard() {
            ConstraintLayout infoLayout = host.getActivity().getInfoLayout();
            infoLayout.requestLayout();
            infoLayout.forceLayout();
        }

        /**
         * showLabel decides whether the clue label is shown and the clue is submitted
         * to the application worker.
         */
        public synchronized void showImage(boolean showLabel, String rawClue) {
            try {
                String clue = rawClue;
                // For the "fil" language the first letter is upper-cased, so "aso" becomes "Aso",
                // and the requested file name changes with it.
                if(host.getWordProvider().getLanguage().equals("fil")) {
                    clue = clue.substring(0, 1).toUpperCase() + clue.substring(1);
                }
                // An empty clue returns before any view is touched or any request is made.
                if(clue == null || clue.isEmpty()) {
                    return;
                }
                // The clue is encoded for use as a path segment, a space as %20. The language
                // selects the folder.
                String remoteURL = System.getProperty("alvolia.images", "https://cdn.example") + "/images/"+host.getWordProvider().getLanguage()+"/" + URLEncoder.encode(clue).replace("+", "%20") + ".jpg";
                // Scale is reset to 1 before each load so that a shrink factor from an earlier,
                // taller image does not carry over to this one.
                imageView = host.getActivity().getInfoImage();
                imageView.setScaleX(1.0f);
                imageView.setScaleY(1.0f);
                loading = true;
                host.getProgressBar().setVisibility(View.VISIBLE);
                    // Glide calls these methods on the main thread once the request settles,
                    // whereas the label and the worker submission further down run at once, before
                    // the image arrives.
                    Glide.with(host.getActivity()).load(remoteURL).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            try {
                                // Called when Glide releases the resource; putting the placeholder
                                // in the view stops it from drawing a bitmap that Glide may reuse.
                                imageView.setImageDrawable(placeholder);
                            }
                            catch(Exception ex) {
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // On failure only the spinner and the loading flag are reset; the
                            // image view keeps whatever it showed before.
                            host.getProgressBar().setVisibility(View.GONE);
                            loading = false;
                        }

                        @Override
                        public void onResourceReady(final Drawable loadedImage, Transition<? super Drawable> transition) {
                            try {
                                host.getProgressBar().setVisibility(View.GONE);
                                if (imageView.getVisibility() != View.VISIBLE) {
                                    imageView.setVisibility(View.VISIBLE);
                                }
                                imageView.setImageDrawable(loadedImage);
                                int viewportHeight = host.getActivity().getHeight();
                                int imageHeight = loadedImage.getIntrinsicHeight();
                                // shrink images taller than 80% of the screen
                                if (imageHeight > (viewportHeight * 8) / 10) {
                                    // Example: a 1000 px viewport gives a limit of 800, so a 1600
                                    // px image gets factor 800 / 1600 = 0.5. The limit is an
                                    // integer division done before the float cast, so a 999 px
                                    // viewport gives 799.
                                    float factor = (float) ((viewportHeight * 8) / 10) / imageHeight;
                                    imageView.setScaleX(factor);
                                    imageView.setScaleY(factor);
                                }
                                FloatingActionButton nextFab = host.getNextButton();
                                if(nextFab != null) {
                                    nextFab.setVisibility(View.INVISIBLE);
                                }
                                FloatingActionButton hintFab = host.getHintButton();
                                if(hintFab != null && hintFab.getVisibility() == View.VISIBLE) {
                                    // The pending flag records that the hint button was visible
                                    // when it was hidden here.
                                    host.getActivity().setFabPending(true);
                                    hintFab.setVisibility(View.INVISIBLE);
                               }
                                FloatingActionButton zoomFab = host.getActivity().getHintFab();
                                if(zoomFab != null) {
                                    zoomFab.setVisibility(View.VISIBLE);
                                }
                                relayoutBoard();
                                loading = false;
                            }
                            catch(Exception ex) {
                                // An error while presenting the image raises a toast only when the
                                // device is offline, and the loading flag is not reset on this
                                // path.
                                if(!host.isOnline()) {
                                    host.showToast(R.string.toast_no_internet_download);
                                }
                            }
                        }
                    });
                
                // Runs right after the request is queued, whether or not the image later loads.
                if(showLabel) {
                    AppCompatTextView label = createLabel(clue);
                    label.forceLayout();
                    Application application = host.getActivity().getApplication();
                    if(application instanceof AlvoliaApplication) {
                        ((AlvoliaApplication)application).getWorker().submit(clue);
                    }
                }
            }
            catch(Exception ex) {
            }
        }

        /**
         * onTouch uses this to ignore touches while a request is pending or the info image is
         * visible.
         */
        public boolean isShowing() {
            return (imageView != null && imageView.getVisibility() == View.VISIBLE) || loading;
        }
    }
}
