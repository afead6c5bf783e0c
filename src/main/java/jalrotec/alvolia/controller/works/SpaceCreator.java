/*
 * Builds, in a background WorkManager job, an empty Space view for each blank (' ') cell of the
 * word grid and passes the views and their grid layout parameters to the Settings view model.
 * Setup follows ImageCreator: the constructor reaches the activity, view model and cell size
 * through the application and posts loadData to the UI thread to observe grid updates. doWork
 * waits in ensureMatrix for a grid, walks the cells in row-major order, and stores each Space
 * under its running cell number. It then posts a progress step and the maps to the UI thread.
 */
package jalrotec.alvolia.controller.works;

import app.config.Settings;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

/**
 * Creates Space views for the blank cells of the grid and hands them to the view model.
 */
public class SpaceCreator extends Worker {
    private AlvoliaApplication application;
    private CreatorContext context;
    /**
     * Set by the UI-thread observer and read by doWork, hence volatile.
     */
    private volatile String[] matrix;
    private Settings viewModel;
    private volatile int cellHeight = 64;
    private volatile int cellWidth = 64;
    /**
     * Keyed by the 1-based row-major cell number; ImageCreator numbers cells the same way, and a
     * cell cannot be both 'D' and ' ', so for one grid the two workers' keys do not overlap.
     */
    private final ConcurrentMap viewsByKey = new ConcurrentHashMap();
    private final ConcurrentMap layoutParamsByKey = new ConcurrentHashMap();
    private Integer cellCounter = 0;

    public SpaceCreator(Context context, WorkerParameters params) {
        super(context, params);
        try {
            if (context instanceof AlvoliaApplication) {
                this.application = (AlvoliaApplication) context;
                this.context = this.application.getMainActivity();
                // Unlike ImageCreator, the grid is not read here; ensureMatrix fetches it in
                // doWork.
                this.viewModel = new ViewModelProvider(this.context.getActivity()).get(Settings.class);
                // LiveData.observe must be called on the main thread, so loadData is posted to the
                // UI thread.
                this.context.getActivity().runOnUiThread(() -> {
                    try {
                        this.loadData();
                    } catch (Exception e) {
                    }
                });
                this.cellHeight = this.context.getCellHeight();
                this.cellWidth = this.context.getCellWidth();
            }
        } catch (Exception e) {
        }
    }

    private void loadData() {
        this.viewModel.getWords().observe(this.context.getActivity(), given -> {
            try {
                this.matrix = given;
            } catch (Exception e) {
            }
        });
    }

    /**
     * Exits with matrix still empty only when application is null or the work is stopped.
     * Otherwise each pass fills the next missing link.
     */
    private synchronized void ensureMatrix() {
        while ((this.matrix == null || this.matrix.length == 0) && !isStopped()) {
            // While the view model exists but still holds no words, each pass rereads its current
            // value, so the loop keeps polling until words arrive or the work is stopped.
            if (this.viewModel != null) {
                this.matrix = this.viewModel.getWords().getValue();
            } else if (this.context != null) {
                this.viewModel = new ViewModelProvider(this.context.getActivity()).get(Settings.class);
            } else if (this.application == null) {
                break;
            } else {
                this.context = this.application.getMainActivity();
                this.viewModel = new ViewModelProvider(this.context.getActivity()).get(Settings.class);
            }
        }
    }

    private void pushToViews() {
        this.context.getActivity().runOnUiThread(() -> {
            try {
                this.viewModel.addCellViews(this.viewsByKey);
                this.viewModel.addLayoutParams(this.layoutParamsByKey);
            } catch (Exception e) {
            }
        });
    }

    private void addSpace() {
        if (this.context == null) {
            // When no context was set, the value from MainActivity.getInstance() serves as one.
            this.context = MainActivity.getInstance();
        }
        View space = new Space(this.context.getActivity());
        space.setVisibility(View.VISIBLE);
        space.setBackgroundColor(Color.BLACK);
        space.setMinimumHeight(this.cellHeight);
        space.setMinimumWidth(this.cellWidth);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.NO_GRAVITY);
        ViewGroup.MarginLayoutParams cellParams = new GridLayout.LayoutParams(fp);

        // A 1-pixel margin on every side, unlike the zero margins of the image cells.
        cellParams.setMargins(1, 1, 1, 1);
        // Keyed by the current cellCounter, which doWork has already raised for this cell.
        this.viewsByKey.put(this.cellCounter, space);
        this.layoutParamsByKey.put(this.cellCounter, cellParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            this.ensureMatrix();
            if (this.matrix != null) {
                for (String line : this.matrix) {
                    // The check is on the first row, not on line: when the first row is null,
                    // every row is skipped.
                    if (this.matrix[0] == null) {
                        continue;
                    }
                    // Rows are walked to the first row's length, so a shorter row makes charAt
                    // throw and the work fail.
                    for (int col = 0; col < this.matrix[0].length(); col++) {
                        // Raised for every cell so keys match grid positions: with rows 8 long,
                        // cell (2, 3) gets key 20.
                        this.cellCounter = this.cellCounter + 1;
                        if (line.charAt(col) == ' ') {
                            this.addSpace();
                        }
                    }
                }
            }
            // A stop during the walk returns failure before anything is pushed.
            if (isStopped()) {
                return ListenableWorker.Result.failure();
            }
            // Posted before pushToViews, so the progress step is queued ahead of the maps.
            this.context.getActivity().runOnUiThread(() -> {
                try {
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

    public interface CreatorContext {
        MainActivity getActivity();

        int getCellHeight();

        int getCellWidth();
    }
}
