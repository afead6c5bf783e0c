/*
 * A background worker that builds a grid of one-character input cells from the string rows held by
 * the Settings view model, then hands the cells, their views and their layout params to that view
 * model on the UI thread. The constructor finds the host activity, reads the cell size and starts
 * observing rows on the UI thread. doWork reads the current rows, calls createCell for each 'L'
 * position, posts progress, and ends with pushCells. Views and layout params are keyed by one
 * running counter, and most failures are swallowed.
 */
package jalrotec.alvolia.controller.works;

import board.Cell;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.config.Settings;

import java.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

import alvolia.listeners.KeyNavigationListener;
import alvolia.listeners.TextChangeListener;

public class EditTextCreator extends Worker {
/**
 * Keeps this 64-pixel default when the constructor cannot reach the host.
 */
private volatile int cellWidth = 64;
private volatile int cellHeight = 64;
private Settings viewModel;
private final ConcurrentMap<Integer, View> views = new ConcurrentHashMap<>();
private final ConcurrentMap<Integer, ViewGroup.LayoutParams> layoutParams = new ConcurrentHashMap<>();
/**
 * One array is shared by every cell, so each cell accepts at most one character.
 */
private final InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(1)};
/**
 * Counts every grid position, not only 'L' ones, and is never reset here, so the map keys skip
 * non-'L' positions; for rows {"XL"}, the 'L' is stored under key 2.
 */
private Integer cellIndex = 0;
private volatile Cell[][] cells;
private AlvoliaApplication app;
public interface WorkHost {
	
public MainActivity getActivity();
public int getCellHeight();
public int getCellWidth();
public void refreshView(boolean resetBoard, boolean cancelWork);
}
private WorkHost host;
/**
 * Written by the observer on the UI thread and read by the worker thread, hence volatile.
 */
private volatile String[] rows;
private void observeRows() {
viewModel.getWords()
.observe(host.getActivity(),
words -> {
try {rows = words;} catch(Exception e)  {}
});
}

/**
 * Fills host lazily when the constructor could not; synchronized so that only one thread assigns
 * it.
 */
private synchronized void ensureHost() {
    if (host != null) return;
    if (app != null) {
        host = app.getMainActivity();
    }
}

/**
 * Setup runs only when the context is AlvoliaApplication; any failure is swallowed, leaving host
 * and viewModel null.
 */
public EditTextCreator(@NonNull Context appContext,
@NonNull WorkerParameters workerParameters) {
super(appContext, workerParameters);
try {
	if (appContext instanceof AlvoliaApplication) {
		app = (AlvoliaApplication) appContext;
    host = app.getMainActivity();
	cellHeight = host.getCellHeight();
	cellWidth = host.getCellWidth();
	viewModel = new ViewModelProvider(host.getActivity())
	            .get(Settings.class);
	        host.getActivity()
	                .runOnUiThread(() -> {
	        	try {
	                    observeRows();
	                } catch (Exception e) {}
	      
	});}} catch(Exception e) {}
}

/**
 * Posts the results to the UI thread and returns at once, so doWork reports success before the
 * view model has received them.
 */
private void pushCells() {
try {
host.getActivity()
		.runOnUiThread(() -> {
			try {
				viewModel.setCells(cells);
				viewModel.addCellViews(views);
				viewModel.addLayoutParams(layoutParams);} catch (Exception e) {}
		});
} catch (Exception e) {}
}

private void refreshHost() {
	try {
	ensureHost();
        host.getActivity()
                .runOnUiThread(() -> {
        	try {
                    host.refreshView(true, true);
                } catch (Exception e) {}
      
});} catch (Throwable e) {
}
  }

/**
 * Blocks the worker thread, polling every 100 microseconds until an activity exists, then every
 * 10 ms until a Cell can be built.
 */
private void createCell(int i, int j) {
				while (host.getActivity()==null) {
					try {
						TimeUnit.MICROSECONDS.sleep(100);
					} catch (InterruptedException e) {}
				}
				Cell cell = null;
				try {
					cell = new Cell(host.getActivity());
				}
				catch (Exception e) {
					// retry until the cell can be created
					while (cell == null) {
						try {
							Thread.sleep(10L);
							cell = new Cell(host.getActivity());
						} catch (Exception e1) {}
					}
				}
				// The tag is one less than the map key, so a cell stored under key 2 carries tag
				// 1.
				cell.setTag(cellIndex-1);
				cell.setVisibility(View.VISIBLE);
				cell.setSingleLine();
				cell.setText("", TextView.BufferType.EDITABLE);
				cell.setMinWidth(cellWidth);
				cell.setMinHeight(cellHeight);
				cell.setOnKeyListener(new KeyNavigationListener(host.getActivity()));
				cell.setBackgroundColor(Color.WHITE);
				cell.setTextColor(Color.BLACK);
				cell.setPadding(0, 0, 0, 0);
				cell.setLineSpacing(0, 1.0f);
				cell.setLetterSpacing(0.0f);
				cell.setClickable(true);
				cell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				cell.setFilters(inputFilters);
				cell.addTextChangedListener(new TextChangeListener(cell, host.getActivity()));
				// The GridLayout params take their width and height from these FrameLayout params
				// before the one-pixel margins are set.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						cellWidth, cellHeight, Gravity.NO_GRAVITY);
				ViewGroup.MarginLayoutParams lp = new GridLayout.LayoutParams(

						params);
				lp.setMargins(1, 1, 1, 1);
				cells[i][j] = cell;
				views.put(cellIndex, cell);
				layoutParams.put(cellIndex, lp);
}

@NonNull
@Override
public ListenableWorker.Result doWork() {
	try {
views.clear();
layoutParams.clear();
try {
// If this throws, for example because viewModel stayed null, the host is asked to refresh, and
// rows keeps any value the observer set.
rows = viewModel.getWords().getValue();} catch(Throwable e) {
	refreshHost();
}
if (rows != null) {
			// Every row is sized by the first row's length; a shorter later row makes charAt
			// throw, and the outer catch returns failure. If rows[0] is null, all rows stay empty.
			cells = new Cell[rows.length][0];
			for (int i = 0; i < rows.length; i++) {
				if (rows[0] != null) {
					cells[i] = new Cell[rows[0].length()];
					for (int j = 0; j < rows[0].length(); j++) {
						cellIndex++;
						// only positions marked 'L' get an input cell
						if (rows[i].charAt(j) == 'L') {
							createCell(i,j);
						}
					}
				}
			}}
			// Checked only after the whole grid is built, so a stop request does not cut the loop
			// short.
			if (isStopped()) {
				return ListenableWorker.Result.failure();
			}
			ensureHost();
			host.getActivity()
			        .runOnUiThread(() -> {
			        	try {
			                viewModel.addProgress(6.25F);
			            } catch (Exception
			e) {
			     }});
	} catch (Exception e) {

		return ListenableWorker.Result.failure();
		
	}
	// Reached only when nothing above threw; the cells are then handed over even though the
	// progress update was merely posted.
	pushCells();
	return ListenableWorker.Result.success();

	
}}
