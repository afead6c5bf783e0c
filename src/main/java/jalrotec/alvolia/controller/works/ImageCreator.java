/*
 * Builds, in a background WorkManager job, one black, touchable image view for each 'D' cell of
 * the word grid, and hands the views and their grid layout parameters to the Settings view model.
 * The constructor gets the activity, view model, current grid and cell size through the
 * application, then posts loadData to the UI thread to observe later grid and cell-cache updates
 * and to index the word slots. doWork waits in ensureMatrix until a grid is available and walks
 * every cell in row-major order. For each 'D' cell it calls addCell, which may advance the slot
 * counters and stores a view under the cell's running number. Last, it posts a progress step and
 * the two maps to the UI thread.
 */
package jalrotec.alvolia.controller.works;

import app.config.Settings;

import crossword.session.Cell;
import crossword.session.WordSlot;

import alvolia.listeners.CellTouchListener;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

/**
 * Creates image views for the cells marked 'D' in the grid and hands them to the view model.
 */
public class ImageCreator extends Worker {

    private AlvoliaApplication application;
    private CreatorContext context;
    /**
     * Grid rows, one string per row; volatile because the UI-thread observer replaces it while
     * doWork reads it on the worker thread.
     */
    private volatile String[] matrix;
    private Settings viewModel;
    /**
     * Cell size in pixels; 64 stays in use when the constructor cannot reach the context.
     */
    private volatile int cellHeight = 64;
    private volatile int cellWidth = 64;
    /**
     * Both maps are keyed by a cell's 1-based row-major number taken from cellCounter, and each is
     * handed whole to the view model.
     */
    private final ConcurrentMap layoutsByKey = new ConcurrentHashMap();
    private final ConcurrentMap layoutParamsByKey = new ConcurrentHashMap();
    /**
     * Word slots keyed by their own hashCode, looked up through hashKey.
     */
    private final ConcurrentMap<Integer, WordSlot> cellsByHash = new ConcurrentHashMap<>();
    /**
     * Running cell number; doWork raises it for every cell, so at an addCell call it holds that
     * cell's position counted from 1.
     */
    private Integer cellCounter = 0;
    /**
     * Numbers of the next horizontal and vertical slot to expect; both start at 1 and only addCell
     * advances them.
     */
    private int horizontalCounter = 1;
    private int verticalCounter = 1;
    /**
     * Cells already linked to a slot, filled from the view model's cell cache; addCell skips the
     * counter checks for these.
     */
    private final ConcurrentMap<Cell, WordSlot> cellCache = new ConcurrentHashMap<>();

    public ImageCreator(Context mContext, WorkerParameters params) {
        super(mContext, params);
        // Any context other than the application leaves application, context and viewModel null,
        // so ensureMatrix breaks at once and doWork fails on the null grid.
        if (mContext instanceof AlvoliaApplication) {
            this.application = (AlvoliaApplication) mContext;
            // A failure here leaves the later fields unset; ensureMatrix refills context,
            // viewModel and matrix, but the cell size keeps its default of 64.
            try {
                this.context = this.application.getMainActivity();
                this.viewModel = new ViewModelProvider(this.context.getActivity()).get(Settings.class);
                this.matrix = this.viewModel.getWords().getValue();
                // LiveData.observe must be called on the main thread, so loadData is posted to the
                // activity's UI thread.
                this.context.getActivity().runOnUiThread(() -> {
                    try {
                        this.loadData();
                    } catch (Exception e) {
                    }
                });
                this.cellHeight = this.context.getCellHeight();
                this.cellWidth = this.context.getCellWidth();
            } catch (Exception e) {
            }
        }
    }

    private void loadData() {
        try {
            // Each grid update replaces matrix, and each cell-cache update adds its entries to
            // cellCache without removing old ones.
            this.viewModel.getWords().observe(this.context.getActivity(), given -> {
                try {
                    this.matrix = given;
                } catch (Exception e) {
                }
            });
            this.viewModel.getCellCache().observe(this.context.getActivity(), given -> this.cellCache.putAll(given));
            // The slot index is built once from the slots value at this moment; a null list throws
            // here and the error is swallowed, leaving the index empty.
            for (WordSlot slot : (List<WordSlot>) this.viewModel.getSlots().getValue()) {
                // A slot is found later only if its hashCode equals hashKey(number, horizontal)
                // for its number and direction.
                this.cellsByHash.put(slot.hashCode(), slot);
            }
        } catch (Exception e) {
        }
    }

    private void ensureMatrix() {
        // Each pass fills the next missing link: application, then context, then viewModel, then
        // matrix. The loop exits with matrix still empty only when application is null or the
        // work is stopped.
        while ((this.matrix == null || this.matrix.length == 0) && !isStopped()) {
            // While the view model exists but still holds no words, each pass rereads its current
            // value, so the loop keeps polling until words arrive or the work is stopped.
            if (this.viewModel != null) {
                this.matrix = this.viewModel.getWords().getValue();
            }
            else if (this.context != null) {
                this.viewModel = new ViewModelProvider(this.context.getActivity()).get(Settings.class);
            }
            else if (this.application == null) {
                break;
            } else {
                this.context = this.application.getMainActivity();
                this.viewModel = new ViewModelProvider(this.context.getActivity()).get(Settings.class);
            }
        }
    }

    /**
     * Returns the horizontal slot with this number, or null when none was indexed.
     */
    private WordSlot getHorizontalSlot(int number) {
        int key = this.hashKey(number, true);
        return this.cellsByHash.get(key);
    }

    // Key of a slot by its number and direction (horizontal adds 1).
    private int hashKey(int number, boolean horizontal) {
        // For slot 3, horizontal gives 94 and vertical gives 93. Because 31 * number + 1 is never a
        // multiple of 31, keys do not collide across directions unless the multiplication overflows.
        return number * 31 + (horizontal ? 1 : 0);
    }

    private WordSlot getVerticalSlot(int number) {
        int key = this.hashKey(number, false);
        return this.cellsByHash.get(key);
    }

    private void pushToViews() {
        // Both maps go to the view model on the UI thread; this is queued after the progress
        // update that doWork posts just before it.
        this.context.getActivity().runOnUiThread(() -> {
            try {
                this.viewModel.addCellViews(this.layoutsByKey);
                this.viewModel.addLayoutParams(this.layoutParamsByKey);
            } catch (Exception e) {
            }
        });
    }

    private void addCell(int row, int col) {
        Cell current = new Cell(row, col);
        // The counter checks run only for cells absent from cellCache, while the view below is
        // built on every call, whatever the checks found.
        WordSlot cached = this.cellCache.get(current);
        if (cached == null) {
            // A vertical word starts here when the two cells below are 'L'. The counter advances
            // only when the slot for the current number exists and end - start > 2. For example,
            // start 4 and end 9 give 5.
            if (row + 2 < this.matrix.length
                    && this.matrix[row + 1].charAt(col) == 'L'
                    && this.matrix[row + 2].charAt(col) == 'L') {
                WordSlot slot = this.getVerticalSlot(this.verticalCounter);
                if (slot != null) {
                    if (slot.getEnd() - slot.getStart() > 2) {
                        ++this.verticalCounter;
                    }
                }
            }
            // Same rule along the row: a horizontal word starts here when the two cells to the
            // right are 'L', and horizontalCounter advances under the same length test.
            if (col + 2 < this.matrix[row].length()
                    && this.matrix[row].charAt(col + 1) == 'L'
                    && this.matrix[row].charAt(col + 2) == 'L') {
                WordSlot slot = this.getHorizontalSlot(this.horizontalCounter);
                if (slot != null) {
                    if (slot.getEnd() - slot.getStart() > 2) {
                        ++this.horizontalCounter;
                    }
                }
            }
        }
        LinearLayout layout = new LinearLayout(this.context.getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setVisibility(View.VISIBLE);
        // The image view fills a fixed cellWidth by cellHeight box, centred in its row layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.cellWidth, this.cellHeight);
        params.gravity = Gravity.CENTER;
        layout.setForegroundGravity(Gravity.CENTER);
        ShapeableImageView imageView = new ShapeableImageView(this.context.getActivity());
        // View id encodes the cell position.
        imageView.setId(1000000 * row + col);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setPadding(0, 0, 0, 0);
        // The listener gets the row-major index computed from the first row's width; with rows 10
        // long, row 2 col 5 gives 25.
        imageView.setOnTouchListener(new CellTouchListener(current, this.matrix[0].length() * row + col, this.context.getActivity()));
        imageView.setMinimumWidth(this.cellWidth);
        imageView.setVisibility(View.VISIBLE);
        imageView.setMinimumHeight(this.cellHeight);
        imageView.setEnabled(true);
        imageView.setClickable(true);
        imageView.setAdjustViewBounds(true);
        imageView.setScrollBarSize(0);
        imageView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        imageView.setForegroundGravity(Gravity.CENTER);
        layout.addView(imageView, params);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The grid placement params wrap their content, are centred and have zero margins, so
        // neighbouring image cells touch.
        ViewGroup.MarginLayoutParams cellParams = new GridLayout.LayoutParams(fp);

        cellParams.setMargins(0, 0, 0, 0);
        // Keyed by the current cellCounter, the cell's 1-based grid position; no later call reuses
        // the key because doWork raises the counter first.
        this.layoutsByKey.put(this.cellCounter, layout);
        this.layoutParamsByKey.put(this.cellCounter, cellParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            // If ensureMatrix ends with a null grid, the loop below throws and the catch returns
            // failure; an empty grid left by a stop reaches the isStopped check instead.
            this.ensureMatrix();
            for (int i = 0; i < this.matrix.length; i++) {
                // Every row is walked up to the first row's length, so each row must be at least
                // that long or charAt throws and the work fails.
                for (int j = 0; j < this.matrix[0].length(); j++) {
                    // Raised for every cell, not only 'D' cells, so keys keep grid positions: with
                    // rows 10 long, cell (1, 2) gets key 13.
                    this.cellCounter = this.cellCounter + 1;
                    if (this.matrix[i].charAt(j) == 'D') {
                        this.addCell(i, j);
                    }
                }
            }
            // A stop during the walk returns failure and pushes nothing, so partly filled maps
            // never reach the view model.
            if (isStopped()) {
                return ListenableWorker.Result.failure();
            }
            this.context.getActivity().runOnUiThread(() -> {
                try {
                    // Adds a fixed step of 6.25 to the view model's progress before the views are
                    // pushed.
                    this.viewModel.addProgress(6.25f);
                } catch (Exception e) {
                }
            });
            this.pushToViews();
            return ListenableWorker.Result.success();
        } catch (Exception e) {
            return ListenableWorker.Result.failure();
        }
    }

    /**
     * Supplies the activity used to build views and reach the view model, and the cell size in
     * pixels.
     */
    public interface CreatorContext {
        MainActivity getActivity();
        int getCellHeight();
        int getCellWidth();
    }
}
