/*
 * Runs as a background job that loads a crossword grid of text rows, finds the word slots in it
 * and shares rows, slots and cell views with an activity-scoped Settings view model. doWork calls
 * loadInput, which may call loadSchema. It then waits for rows, scans 'D' cells through
 * collectWordsFrom into buildAcrossSlot and buildDownSlot, and publishes the results on the UI
 * thread. The fields mirror the view model's LiveData through observers set up in observeData, so
 * state written by any holder of the same activity flows back in. After loading, collectAnswers
 * turns cell text into one answer string per row, and checkAnswers compares those strings with
 * each slot and paints the cells.
 */
package jalrotec.alvolia.controller.works;

import crossword.session.WordSlot;
import board.Cell;
import util.TextLines;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.config.Settings;

import androidx.lifecycle.ViewModelProvider;


import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;
import jalrotec.alvolia.AlvoliaApplication;

public class CrosswordReader extends Worker{
	/**
	 * dispatchChar uses this map to turn a single character into the key events that would type
	 * it.
	 */
	private final KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
	private volatile String crosswordsPath = "crosswords";
	/**
	 * Replaced by the host's default cell size when a host is bound, and kept square.
	 */
	private volatile int cellWidth = 64, cellHeight = 64;
	private volatile Cell[][] cellGrid = null;
	private volatile int[][] cellColors = null;
	private volatile String[] schemaRows = null;
	private volatile String[] userAnswers = null;
	/**
	 * Filled by checkAnswers with every slot that is wrong or incomplete, then published through
	 * setWrongSlots.
	 */
	private volatile List wrongSlots;
	/**
	 * Static, so a value set by loadInput or finishLoading on one instance is seen by every
	 * instance.
	 */
	private static boolean fillAfterCompletion;
	private Settings viewModel;
	private volatile List wordSlots = new ArrayList<WordSlot>();
	private CrosswordHost host = null;
	private volatile boolean hasIncompleteWord = false;
	/**
	 * Slot numbers passed to the WordSlot constructor; collectWordsFrom increments them only when
	 * a slot is kept, so kept slots are numbered 1, 2, 3 and so on in each direction.
	 */
	private int acrossNumber = 1, downNumber = 1;

	public interface CrosswordHost {
		void refresh();

		int getDefaultCellSize();

		MainActivity getActivity();

		void refreshView(boolean resetBoard, boolean cancelWork);
		void attachReader(CrosswordReader reader);
	}

	/**
	 * The host is bound only when the context is AlvoliaApplication. Otherwise it stays null, and
	 * later calls fall back to MainActivity.getInstance().
	 */
	public CrosswordReader(Context context, WorkerParameters params) {
		super(context, params);
		if (context instanceof AlvoliaApplication) {
			try {
				AlvoliaApplication application = (AlvoliaApplication) context;
				this.host = application.getMainActivity();
				cellWidth = host.getDefaultCellSize();
				cellHeight = cellWidth;
				host.attachReader(this);
				// Scoped to the activity, so this worker and any other code using the same
				// activity get one shared Settings instance.
				viewModel = new ViewModelProvider(host.getActivity())
						.get(Settings.class);
				// Observers are registered from the main thread, as LiveData requires.
				host.getActivity().runOnUiThread(() -> {
					try {
						observeData();
					} catch (Exception error) {
					}
				});
			} catch (Exception error) {
			}
		}
	}

	/**
	 * Reads the job's input Data and returns the "loadCWSchema" flag (default true). doWork uses
	 * that flag to decide whether to scan the grid for slots. Any exception calls reportFailure
	 * but still returns the flag, so doWork goes on.
	 */
	private synchronized boolean loadInput() {
		boolean schemaRequested = true;
		try {
			this.crosswordsPath = getInputData()
					.getString("crosswordsPath");
			this.viewModel.setAssetDir(crosswordsPath);
			schemaRequested = getInputData().getBoolean(
					"loadCWSchema", true);
			if (schemaRequested) {
				loadSchema(getInputData().getString("name"));
			}
			boolean readAnswers = getInputData().getBoolean("hasCwCompleted",
					false);
			if (readAnswers) {
				userAnswers = getInputData().getStringArray("cwCompleted");
				host.getActivity().runOnUiThread(() -> {
					try {
						viewModel.setUserAnswers(userAnswers);
					} catch (Exception error) {
					}
				});
			}
			boolean readSchema = getInputData().getBoolean("hasMcwSchema",
					false);
			if (readSchema) {
				schemaRows = getInputData().getStringArray("mcwSchema");
				if (schemaRows == null || schemaRows.length == 0) {
					reportFailure();
				}
				viewModel.setWords(schemaRows);
			}
			// A saved game supplies both answers and rows, so the slot list is read from the words
			// file instead of being scanned from 'D' cells.
			if (readAnswers && readSchema) {
				fillAfterCompletion = getInputData().getBoolean(
						"fillAfterCompletion", true);
				if (schemaRows != null) {
					// Only the row array is allocated here; doWork fills each row with cells.
					cellGrid = new Cell[schemaRows.length][];
				}
				String wordsPath = getInputData().getString("wordsFile");
				if (wordsPath != null) {
					File wordsFile = new File(wordsPath);
					if (wordsFile.exists()) {
						wordSlots = TextLines.readList(new FileInputStream(wordsFile));
					} else {
						reportFailure();
					}
				} else {
					reportFailure();
				}
				// A worker built without an AlvoliaApplication context has no host yet, so it
				// falls back to the activity instance.
				if (host == null){
					host = MainActivity.getInstance();
				}
				host.getActivity().runOnUiThread(() -> {
					try {
						viewModel.setSlots(wordSlots);
					} catch (Exception error) {
					}
				});
			}

		} catch (Exception error) {
			reportFailure();
		}
		return schemaRequested;
	}

	/**
	 * Inserts <code>insert</code> into <code>string</code> at <code>offset</code>.
	 */
	public static synchronized String insertAt(String string, int offset,
			String insert) {
		// The offset must lie between 0 and the string's length, otherwise StringBuilder throws.
		// For example, insertAt("ab", 2, "c") gives "abc".
		StringBuilder builder = new StringBuilder(string);
		builder.insert(offset, insert);
		return builder.toString();
	}

	/**
	 * Asks the host, on the UI thread, to reset the board and cancel work. Every Throwable is
	 * caught, so a failure here stays silent.
	 */
	private void reportFailure() {
		try {
			if (host == null) {
				host = MainActivity.getInstance();
			}
			host.getActivity().runOnUiThread(() -> {
				try {
					host.refreshView(true, true);
				} catch (Exception error) {
				}
			});
		} catch (Throwable error) {
		}
	}

	// Words start next to a 'D' cell and run over the following 'L' cells.
	private void collectWordsFrom(int row, int column) {
		// A down word needs two 'L' cells below the 'D'. For example, a 'D' at row 3 with 'L' at
		// rows 4 and 5 starts a slot at row 4.
		if (row + 2 < schemaRows.length) {
			if (schemaRows[row + 1].charAt(column) == 'L'
					&& schemaRows[row + 2].charAt(column) == 'L') {
				WordSlot slot = buildDownSlot(row + 1, column);
				// Only slots where getEnd() minus getStart() is more than 2 are kept, and the
				// number advances only for kept slots.
				if (slot.getEnd() - slot.getStart() > 2) {
					wordSlots.add(slot);
					downNumber++;
				}
			}
		}
		if (column + 2 < schemaRows[row].length()) {
			if (schemaRows[row].charAt(column + 1) == 'L'
					&& schemaRows[row].charAt(column + 2) == 'L') {
				WordSlot slot = buildAcrossSlot(row, column + 1);
				if (slot.getEnd() - slot.getStart() > 2) {
					wordSlots.add(slot);
					acrossNumber++;
				}
			}
		}
	}

	/**
	 * Reads the typed word from the row userAnswers[getMaxLength()], at columns start through end.
	 * A space means the word is incomplete: the flag is set and the method returns false without
	 * painting. Otherwise a match paints the correct drawable and records WHITE, and a mismatch
	 * paints the wrong drawable and records RED.
	 */
	private synchronized boolean paintAcrossSlot(WordSlot slot) {
		boolean answerMatched = false;
		if (slot != null) {
			int resource = 0, color = 0;
			StringBuilder parts = new StringBuilder();
			for (int s = slot.getStart(); s <= slot.getEnd(); s++) {
				if (userAnswers[slot.getMaxLength()] != null) {
					parts.append(userAnswers[slot.getMaxLength()].charAt(s));
				}
			}
			int incomplete = parts.toString().indexOf(' ');
			if (incomplete > -1) {
				hasIncompleteWord = true;
				return false;
			} else
				answerMatched = true;
			if (slot.getAnswer() != null) {
				if (slot.getAnswer().equals(parts.toString())) {
					resource = R.drawable.correct;
					color = Color.WHITE;
				} else {
					resource = R.drawable.wrong;
					color = Color.RED;
					answerMatched = false;
				}
			} else {
				answerMatched = false;
			}
			for (int s = slot.getStart(); s <= slot.getEnd(); s++) {
				if (cellGrid.length > slot.getMaxLength()
						&& cellGrid[slot.getMaxLength()].length > s) {
					// A cell already marked WHITE by an earlier correct crossing slot keeps its
					// background, but its colour entry is still overwritten.
					if (cellColors[slot.getMaxLength()][s] != Color.WHITE) {
						cellGrid[slot.getMaxLength()][s]
								.setBackgroundResource(resource);
					}
					cellGrid[slot.getMaxLength()][s].setPadding(0, 0, 0, 0);
					cellGrid[slot.getMaxLength()][s].requestLayout();
					cellGrid[slot.getMaxLength()][s].forceLayout();
					cellColors[slot.getMaxLength()][s] = color;
				}

			}
		}
		return answerMatched;
	}

	/**
	 * Mirrors paintAcrossSlot for a column: rows start through end at column getMaxLength(). Rows
	 * whose answer string is null are skipped, so the collected word can come out shorter than the
	 * slot.
	 */
	private synchronized boolean paintDownSlot(WordSlot slot) {
		boolean answerMatched = false;
		if (slot != null) {
			int resource = 0, color = 0;
			StringBuilder parts = new StringBuilder();
			for (int s = slot.getStart(); s <= slot.getEnd(); s++) {
				if (userAnswers != null&&userAnswers[s]!=null) {
					parts.append(userAnswers[s].charAt(slot.getMaxLength()));
				}
			}
			int incomplete = parts.toString().indexOf(' ');
			if (incomplete > -1) {
				hasIncompleteWord = true;
				return false;
			} else
				answerMatched = true;
			if (slot.getAnswer() != null) {
				if (slot.getAnswer().equals(parts.toString())) {
					resource = R.drawable.correct;
					color = Color.WHITE;
				} else {
					resource = R.drawable.wrong;
					color = Color.RED;
					answerMatched = false;
				}
			} else {
				answerMatched = false;
			}
			if (cellGrid != null) {
				for (int s = slot.getStart(); s <= slot.getEnd(); s++) {
					if (cellGrid[s].length > slot.getMaxLength()
							&& cellGrid.length > s) {
						if (cellColors != null && cellColors.length > 0
								&& cellColors[s].length > slot.getMaxLength()) {
							if (cellColors[s][slot.getMaxLength()] != Color.WHITE
									&& cellGrid[s] != null
									&& cellGrid[s][slot.getMaxLength()] != null) {
								cellGrid[s][slot.getMaxLength()]
										.setBackgroundResource(resource);
							}
						}
						cellGrid[s][slot.getMaxLength()].setPadding(0, 0, 0, 0);
						cellGrid[s][slot.getMaxLength()].requestLayout();
						cellGrid[s][slot.getMaxLength()].forceLayout();
						cellColors[s][slot.getMaxLength()] = color;
					}
				}
			}
		}
		return answerMatched;
	}

	/**
	 * Clears the cell views and layout params, then mirrors each view model value into its field. An error while
	 * storing a value leaves the old field unchanged.
	 */
	private void observeData() {
		// Each observer replaces its field with the latest LiveData value while the activity is
		// alive, so a later setter call from any holder updates this worker. The registration must
		// run on the main thread.
		try {
			viewModel.clearCellViews();
			viewModel.clearLayoutParams();
			viewModel.getSlots().observe(
					host.getActivity(), value -> {
						try {
							wordSlots = value;
						} catch (Exception error) {
						}
					});
			viewModel.getWords().observe(
					host.getActivity(), value -> {
						try {
							schemaRows = value;
						} catch (Exception error) {
						}
					});
			viewModel.getGrid().observe(
					host.getActivity(), value -> {
						try {
							cellColors = value;
						} catch (Exception error) {
						}
					});
			viewModel.getAssetDir().observe(
					host.getActivity(), value -> {
						try {
							crosswordsPath = value;
						} catch (Exception error) {
						}
					});
			viewModel.getUserAnswers().observe(
					host.getActivity(), value -> {
						try {
							userAnswers = value;
						} catch (Exception error) {
						}
					});
			viewModel.getWrongSlots().observe(
					host.getActivity(), value -> {
						try {
							wrongSlots = value;
						} catch (Exception error) {
						}
					});
			viewModel.getCells().observe(
					host.getActivity(), value -> {
						try {
							cellGrid = value;
						} catch (Exception error) {
						}
					});
		} catch (Exception error) {
		}
	}

	/**
	 * Scans right while cells are 'L', stopping at the last column, and returns end - 1 as the
	 * last 'L'. For "DLLLX" from column 1, end stops at 4, so the slot ends at 3. For "DLLL", end
	 * stops at 3 and is then bumped to 4, so the slot also ends at 3.
	 */
	private WordSlot buildAcrossSlot(int row, int column) {
		int end = column;
		while (schemaRows[row].charAt(end) == 'L'
				&& end < schemaRows[row].length() - 1) {
			end++;
		}
		if (end == schemaRows[row].length() - 1
				&& schemaRows[row].charAt(end) == 'L') {
			end++;
		}
		return new WordSlot(column, end - 1, row, acrossNumber, true);
	}

	/**
	 * Same scan as buildAcrossSlot, run downward through rows at a fixed column.
	 */
	private WordSlot buildDownSlot(int row, int column) {
		int end = row;
		while (schemaRows[end].charAt(column) == 'L'
				&& end < schemaRows.length - 1) {
			end++;
		}
		if (end == schemaRows.length - 1
				&& schemaRows[end].charAt(column) == 'L') {
			end++;
		}
		return new WordSlot(row, end - 1, column, downNumber, false);
	}

	public synchronized int getCellWidth() {
		return cellWidth;
	}

	public synchronized boolean isFillAfterCompletion() {
		return fillAfterCompletion;
	}

	/**
	 * Reads the asset file crosswordsPath/name, one row per line, and allocates the row array of
	 * cells. Rows are posted to the view model and the host is refreshed on the UI thread. Errors
	 * are ignored, which leaves schemaRows as it was.
	 */
	public synchronized void loadSchema(String name) {
		AssetManager assetManager = getApplicationContext().getAssets();
		try {
			InputStream stream = assetManager.open(crosswordsPath + "/" + name);
			List<String> rows = TextLines.readLines(stream);
			stream.close();
			schemaRows = new String[rows.size()];
			schemaRows = rows.toArray(schemaRows);
			cellGrid = new Cell[schemaRows.length][];
			host.getActivity().runOnUiThread(() -> {
				try {
					viewModel.setWords(schemaRows);
				} catch (Exception error) {
				}
			});
			host.getActivity().runOnUiThread(() -> {
				try {
					host.refresh();
				} catch (Exception error) {
				}
			});
		} catch (Exception error) {
		}
	}

	/**
	 * Reapplies backgrounds from the recorded colours: RED gets the wrong drawable and WHITE gets
	 * the correct one. Other values are left alone. Every row is walked with row 0's width.
	 */
	public synchronized void restoreBoard() {
		if (cellColors != null)
			for (int r = 0; r < cellColors.length; r++) {
				for (int c = 0; c < cellColors[0].length; c++) {
					switch (cellColors[r][c]) {
					case Color.RED:
						cellGrid[r][c]
								.setBackgroundResource(R.drawable.wrong);
						break;
					case Color.WHITE:
						cellGrid[r][c]
								.setBackgroundResource(R.drawable.correct);
						break;
					}
				}
			}
	}

	public synchronized void finishLoading(boolean fillAfterCompletion) {
		CrosswordReader.fillAfterCompletion = fillAfterCompletion;
	}

	/**
	 * Publishes two progress increments of 12.5 each, 25 per run.
	 */
	@Override
	public synchronized Result doWork() {
		try {
			boolean schemaRequested = loadInput();
			if (host == null) {
				host = MainActivity.getInstance();
			}
			host.getActivity().runOnUiThread(() -> {
				try {
					viewModel.addProgress(12.5F);
				} catch (Exception error) {
				}
			});
			// Wait until the schema is available from the view model.
			while (schemaRows == null || schemaRows.length == 0) {
				schemaRows = viewModel.getWords().getValue();
			}
			if (schemaRows != null) {
				if (cellGrid == null) {
					cellGrid = new Cell[schemaRows.length][];
				}
				for (int row = 0; row < schemaRows.length; row++) {
					// Every row gets row 0's width.
					cellGrid[row] = new Cell[schemaRows[0].length()];
					for (int column = 0; column < schemaRows[0].length(); column++) {
						// When no schema was requested, the slots already came from the words file
						// in loadInput.
						if (schemaRows[row].charAt(column) == 'D'
								&& schemaRequested) {
							collectWordsFrom(row, column);
						}
					}
				}
			}
			// One UI-thread block publishes slots, rows and cells together, then adds the second
			// progress step.
			host.getActivity().runOnUiThread(() -> {
				try {
					viewModel.setSlots(wordSlots);
					viewModel.setWords(schemaRows);
					viewModel.setCells(cellGrid);
					viewModel.addProgress(12.5F);
				} catch (Exception error) {
				}
			});
		} catch (Exception error) {
			return Result.failure();
		}
		return Result.success();
	}

	/**
	 * Returns the number of correct slots, or -1 if any slot is incomplete, the grid is missing or
	 * an error occurs. For example, 10 slots with 2 wrong and none incomplete give 8. It reads
	 * userAnswers, so collectAnswers should run first to reflect the cells.
	 */
	public synchronized int checkAnswers() {
		try {
			hasIncompleteWord = false;
			if (cellGrid != null && cellGrid[0] != null) {
				// Colours are sized from cellGrid row 0 and reset to TRANSPARENT, so only slots
				// painted in this pass carry WHITE or RED.
				cellColors = new int[cellGrid.length][cellGrid[0].length];
				for (int r = 0; r < cellColors.length; r++) {
					for (int c = 0; c < cellColors[0].length; c++) {
						cellColors[r][c] = Color.TRANSPARENT;
					}
				}
				wrongSlots = new ArrayList<WordSlot>();
				if (wordSlots != null && userAnswers != null)
					for (WordSlot slot : (List<WordSlot>) wordSlots) {
						if (slot.isHorizontal()) {
							if (!paintAcrossSlot(slot)) {
								wrongSlots.add(slot);
							}
						} else {
							if (!paintDownSlot(slot)) {
								wrongSlots.add(slot);
							}
						}
					}
				viewModel.setGrid(cellColors);
				viewModel.setWrongSlots(wrongSlots);
				return !hasIncompleteWord ? wordSlots.size() - wrongSlots.size()
						: -1;
			}
		} catch (Exception error) {
		}
		return -1;
	}

	/**
	 * Builds one string per row, with each cell's text lowercased and a space for an empty or null
	 * cell. Because the string's length equals the column at each step, insertAt appends; for
	 * example, cells "A", empty, "b" give "a b".
	 */
	public synchronized void collectAnswers() {
		try {
			if (cellGrid == null) {
				cellGrid = viewModel.getCells().getValue();
			}
			if (cellGrid != null && cellGrid.length > 0 && cellGrid[0] != null
					&& cellGrid[0].length > 0) {
				userAnswers = new String[cellGrid.length];
				for (int row = 0; row < cellGrid.length; row++) {
					String answer = "";
					if (cellGrid[row].length > 0) {
						for (int column = 0; column < cellGrid[0].length; column++) {
							if (cellGrid[row][column] != null
									&& cellGrid[row][column].getText() != null) {
								if (cellGrid[row][column].getText().length() == 0) {
									answer = insertAt(answer, column, " ");
								} else {
									answer = insertAt(answer, column,
											cellGrid[row][column].getText()
													.toString().toLowerCase());
								}
							} else
								answer = insertAt(answer, column, " ");
						}
						// A row that yields an empty string gets one space for each grid row.
						if (answer.isEmpty())
							for (Cell[] ignored : cellGrid) {
								answer = insertAt(answer, 0, " ");
							}
					}
					userAnswers[row] = answer;
				}
				viewModel.setUserAnswers(userAnswers);
			}
		} catch (Exception error) {
		}
	}

	/**
	 * Copies each non-space answer character into its cell, leaving cells under a space unchanged.
	 * The nested checks require non-empty rows, cells and answers at row 0 first.
	 */
	public synchronized void refreshBoard() {
		if (schemaRows != null && cellGrid != null && userAnswers != null) {
			if (schemaRows.length > 0 && cellGrid.length > 0
					&& userAnswers.length > 0) {
				if (schemaRows[0] != null && cellGrid[0] != null
						&& userAnswers[0] != null) {
					if (!schemaRows[0].isEmpty() && cellGrid[0].length > 0
							&& !userAnswers[0].isEmpty()) {
						for (int row = 0; row < schemaRows.length; row++) {
							for (int column = 0; column < schemaRows[0]
									.length(); column++) {
								if (userAnswers[row] != null
										&& cellGrid[row][column] != null) {
									if (userAnswers[row].charAt(column) != ' ') {
										cellGrid[row][column].setText(Character
												.toString(userAnswers[row].charAt(column)));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Like refreshBoard, but if setText throws, the character is typed into the cell as key events
	 * instead.
	 */
	public synchronized void restoreSave() {
		if (userAnswers != null && userAnswers.length > 0) {
			for (int row = 0; row < userAnswers.length; row++) {
				for (int column = 0; column < userAnswers[0].length(); column++) {
					if (userAnswers[row].charAt(column) != ' ') {
						if (cellGrid[row][column] != null) {
							try {
								cellGrid[row][column].setText(Character
										.toString(userAnswers[row]
												.charAt(column)));
							} catch (Exception e) {
								dispatchChar(cellGrid[row][column],
										userAnswers[row].charAt(column));
							}
						}
					}
				}
			}
		}
	}

	private synchronized void dispatchChar(Cell cell, char character) {
		char[] chars = new char[] { character };
		// getEvents returns null when the virtual keyboard map cannot produce the character, and
		// then nothing is sent.
		KeyEvent[] events = keyCharacterMap.getEvents(chars);
		if (events != null) {
			for (KeyEvent event : events) {
				cell.dispatchKeyEvent(event);
			}
		}
	}

	public synchronized int getCellHeight() {
		return cellHeight;
	}
}
