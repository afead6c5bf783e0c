package jalrotec.alvolia.controller.works;

import crossword.session.WordSlot;

import android.content.Context;

import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.config.Settings;

import androidx.lifecycle.ViewModelProvider;


import java.util.List;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

/**
 * Worker that gathers one clue string per grid cell from the word slots and publishes the array as
 * tooltips.
 */
public class DescriptionCreator extends Worker {
	private String[] descriptions = null;
	private volatile String[] rows;
	private volatile List slots;
	private DescriptionHost host;
	private Settings viewModel;

	public interface DescriptionHost {
		void onDescriptionsReady(boolean ready);

		MainActivity getActivity();
	}

	public DescriptionCreator(Context context, WorkerParameters params) {
		super(context, params);
		try {
			if (context instanceof AlvoliaApplication) {
				AlvoliaApplication application = (AlvoliaApplication) context;
				this.host = application.getMainActivity();
				this.viewModel = new ViewModelProvider(host.getActivity())
						.get(Settings.class);
				host.getActivity().runOnUiThread(() -> {
					try {
						observeRows();
					} catch (Exception error) {
					}
				});
			}
		} catch (Exception error) {
		}
	}

	private void appendText(int column, int row, String clue,
							boolean isHorizontal) {
		if (rows != null && clue != null && rows.length > 0
				&& rows[0] != null) {
			// Cells are stored row-major with the width of grid row 0. With width 10, row 2 and
			// column 3, the index is 23. Clues placed on the same cell are joined.
			descriptions[row * rows[0].length() + column] += clue;
		}
	}

	/**
	 * The across clue goes to the cell just left of the word, in the slot's row.
	 */
	private void appendAcross(WordSlot slot) {
		appendText(slot.getStart() - 1, slot.getMaxLength(), slot.getClue(),
				true);
	}

	private void appendDown(WordSlot slot) {
		// The down clue goes to the cell just above the word, in the slot's column.
		appendText(slot.getMaxLength(), slot.getStart() - 1, slot.getClue(),
				false);
	}

	private void observeRows() {
		viewModel.getWords().observe(
				host.getActivity(), value -> {
					try {
						rows = value;
					} catch (Exception error) {
					}
				});
		// The slots are read once here, so later changes to the view model list are not seen.
		slots = viewModel.getSlots().getValue();
	}

	@Override
	public Result doWork() {
		try {
			buildDescriptions();
		} catch (Exception error) {
			return Result.failure();
		}
		// Called even when there were no rows to build from. A thrown error returns failure
		// without calling it.
		host.onDescriptionsReady(true);
		host.getActivity().runOnUiThread(() -> {
			try {
				viewModel.addProgress(6.25F);
				viewModel.setDescriptionsReady(Boolean.TRUE);
			} catch (Exception error) {
			}
		});
		return Result.success();
	}

	public void buildDescriptions() {
		if (rows != null && rows.length > 0 && rows[0] != null) {
			descriptions = new String[rows.length * rows[0].length()];
			// Every entry starts as "" so that += does not produce a leading "null".
			for (int i = 0; i < rows.length * rows[0].length(); i++) {
				descriptions[i] = "";
			}
			for (WordSlot slot : (List<WordSlot>) slots) {
				if (slot.isHorizontal()) {
					appendAcross(slot);
				} else {
					appendDown(slot);
				}
			}
			host.getActivity().runOnUiThread(() -> {
				try {
					viewModel.setTooltips(descriptions);
				} catch (Exception error) {
				}
			});
		}
	}
}
