/*
 * Grades a crossword board against its word slots and marks each cell's border. `buildRows` turns
 * the grid of `Cell` views into one lowercase string per row and publishes it as the user answers.
 * `countCorrect` then walks the slots in `words`, reading an across slot from one row and a down
 * slot from one column, and records a colour per cell in `cellStates`. The grid and slot list
 * arrive through view model observers registered on the UI thread. The public methods share the
 * checker's lock. `countCorrect` reads the `rows` left by the last `buildRows`, so that call must
 * come first for the check to see fresh text.
 */
package app.alvolia.ui;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

import app.config.Settings;
import androidx.lifecycle.ViewModelProvider;
import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;
import jalrotec.alvolia.controller.works.CrosswordReader;
import crossword.session.WordSlot;
import board.Cell;

public class CrosswordChecker {
    private Settings viewModel;
    private CheckerHost activityHost;
    /**
     * One string per grid row, with letters lowercased and blanks as spaces; it stays null until
     * `buildRows` gets far enough to replace it.
     */
    private volatile String[] rows = null;
    private volatile Cell[][] cells = null;
    /**
     * Slots from the last `countCorrect` run that were blank or did not match; each run replaces
     * it with a new list.
     */
    private volatile List wrongSlots;
    /**
     * Set by either check method when a slot still holds a space, and reset at the start of each
     * `countCorrect`.
     */
    private volatile boolean incomplete = false;
    /**
     * Result colour per cell: 0 when no checked word wrote a colour, `Color.RED` for a wrong word,
     * `Color.WHITE` for a correct one.
     */
    private volatile int[][] cellStates = null;
    /**
     * Slot list from the view model; `countCorrect` reads its items as `WordSlot`.
     */
    private volatile List words = new ArrayList();

    /**
     * Supplies the activity whose lifecycle owns the observers registered in `subscribe`.
     */
    public interface CheckerHost {
        public MainActivity getActivity();
    }

    public CrosswordChecker(MainActivity activity) {
        try {
            this.viewModel = new ViewModelProvider(activity).get(Settings.class);
            this.activityHost = activity;
            // LiveData observers must be registered on the main thread, so `subscribe` is posted
            // there rather than run inline.
            activity.getActivity().runOnUiThread(() -> {
                try {
                    subscribe();
                } catch (Exception ignored) {
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads an across slot from row `slot.getMaxLength()`, columns `getStart()` to `getEnd()`
     * inclusive, and compares it with the answer. For example, start 2 and end 5 on row 3 reads
     * `rows[3].charAt(2)` through `charAt(5)`, which is four letters.
     */
    private synchronized boolean checkAcross(WordSlot slot) {
        boolean result = false;
        StringBuilder sb = new StringBuilder();
        if (null != slot) {
            for (int i = slot.getStart(); i <= slot.getEnd(); i++) {
                if (null != rows[slot.getMaxLength()])
                    sb.append(rows[slot.getMaxLength()].charAt(i));
            }

            // A space marks an unfilled cell. The slot is flagged incomplete and returns before
            // touching its cells, so they keep whatever a crossing word wrote earlier in this run.
            if (sb.toString().indexOf(' ') > -1) {
                incomplete = true;
                return false;
            }
            int color = 0;
            int resId = 0;
            if (null != slot.getAnswer()) {
                // The match is exact and case-sensitive, and row text is lowercased, so only a
                // lowercase answer can match.
                if (!slot.getAnswer().equals(sb.toString())) {
                    resId = R.drawable.edit_text_border_incorrect;
                    // A null answer leaves both `resId` and `color` at 0.
                    color = Color.RED;
                    result = false;
                } else {
                    resId = R.drawable.edit_text_border_correct;
                    color = Color.WHITE;
                    result = true;
                }
            } else
                result = false;


            // Cells outside the grid bounds are skipped, so they do not stop the rest of the slot
            // from being marked.
            for (int i = slot.getStart(); i <= slot.getEnd(); i++) {
                if (cells.length > slot.getMaxLength() && cells[slot.getMaxLength()].length > i) {
                    // A cell already marked white by a correct crossing word keeps its border, but
                    // its state is still overwritten with this word's colour.
                    if (cellStates[slot.getMaxLength()][i] != Color.WHITE)
                        cells[slot.getMaxLength()][i].setBackgroundResource(resId);
                    // Setting a background can apply the drawable's padding, so the padding is
                    // zeroed again and a new layout is requested.
                    cells[slot.getMaxLength()][i].setPadding(0, 0, 0, 0);
                    cells[slot.getMaxLength()][i].requestLayout();
                    cells[slot.getMaxLength()][i].forceLayout();
                    cellStates[slot.getMaxLength()][i] = color;
                }
            }
        }
        return result;
    }

    /**
     * Down counterpart of `checkAcross`: `slot.getMaxLength()` is the column and `getStart()` to
     * `getEnd()` are the rows. For example, start 0 and end 3 in column 4 reads
     * `rows[0].charAt(4)` through `rows[3].charAt(4)`.
     */
    private synchronized boolean checkDown(WordSlot slot) {
        boolean result = false;
        StringBuilder sb = new StringBuilder();
        if (null != slot) {
            for (int i = slot.getStart(); i <= slot.getEnd(); i++) {
                // A missing row adds no letter, which shortens the text so it no longer equals a
                // longer answer.
                if (null != rows && null != rows[i])
                    sb.append(rows[i].charAt(slot.getMaxLength()));
            }

            if (sb.toString().indexOf(' ') > -1) {
                incomplete = true;
                return false;
            }
            int color = 0;
            int resId = 0;
            if (null != slot.getAnswer()) {
                if (!slot.getAnswer().equals(sb.toString())) {
                    resId = R.drawable.edit_text_border_incorrect;
                    color = Color.RED;
                    result = false;
                } else {
                    resId = R.drawable.edit_text_border_correct;
                    color = Color.WHITE;
                    result = true;
                }
            } else
                result = false;

            if (null != cells)
                for (int i = slot.getStart(); i <= slot.getEnd(); i++) {
                    if (cells[i].length > slot.getMaxLength() && cells.length > i) {
                        // Only the background change depends on these checks; padding, layout and
                        // the stored colour are applied to every in-bounds cell.
                        if (null != cellStates && cellStates.length > 0 && cellStates[i].length > slot.getMaxLength())
                            if (cellStates[i][slot.getMaxLength()] != Color.WHITE && null != cells[i] && null != cells[i][slot.getMaxLength()])
                                cells[i][slot.getMaxLength()].setBackgroundResource(resId);
                        cells[i][slot.getMaxLength()].setPadding(0, 0, 0, 0);
                        cells[i][slot.getMaxLength()].requestLayout();
                        cells[i][slot.getMaxLength()].forceLayout();
                        cellStates[i][slot.getMaxLength()] = color;
                    }
                }
        }
        return result;
    }

    /**
     * Keeps `cells` and `words` in step with the view model.
     */
    private void subscribe() {
        // Each new grid replaces `cells`; the observer is tied to the activity's lifecycle.
        viewModel.getCells().observe(activityHost.getActivity(), cells -> {
            try {
                this.cells = cells;
            } catch (Exception ignored) {
            }
        });

        viewModel.getSlots().observe(activityHost.getActivity(), slots -> {
            try {
                this.words = slots;
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Returns how many slots match their answers, or -1 when no grid is known, any slot has a
     * blank, or an exception occurs. When the result is -1 because of blanks, the grid and wrong
     * slot list are still sent to the view model.
     */
    public synchronized int countCorrect() {
        try {
            int correct = -1;
            incomplete = false;
            if (null != cells && null != this.cells[0]) {
                // The state grid is sized from the width of the first row, so every row is treated
                // as being as wide as row 0.
                this.cellStates = new int[cells.length][cells[0].length];
                for (int x = 0; x < this.cellStates.length; x++)
                    for (int y = 0; y < this.cellStates[0].length; y++)
                        this.cellStates[x][y] = 0;
                wrongSlots = new ArrayList();

                // Until `buildRows` has produced `rows`, no slot is checked here.
                if (null != this.words && null != this.rows)
                    for (WordSlot word : (List<WordSlot>) words) {
                        if (word.isHorizontal()) {
                            if (!checkAcross(word))
                                wrongSlots.add(word);
                        } else {
                            if (!checkDown(word))
                                wrongSlots.add(word);
                        }
                    }
                // Blank slots also land in `wrongSlots`, so the wrong slot list holds unfilled words
                // as well as wrong ones.
                viewModel.setGrid(cellStates);
                viewModel.setWrongSlots(wrongSlots);

                // For example, 12 words with 3 in `wrongSlots` gives 9. Any blank slot gives -1
                // instead.
                correct = incomplete ? correct : words.size() - wrongSlots.size();

            }

            return correct;
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Rebuilds `rows` from the cell texts and publishes them as the user answers. Each row covers
     * as many columns as row 0. A missing cell, null text or empty text becomes a space, and any
     * other text is lowercased before `CrosswordReader.insertAt` places it at column j.
     */
    public synchronized void buildRows() {
        try {
            if (null == cells) {
                // Falls back to the view model's current cells when no update has arrived yet.
                cells = viewModel.getCells().getValue();

            }
            if (null != cells && cells.length > 0) {
                if (null != cells[0] && cells[0].length > 0) {
                    this.rows = new String[cells.length];
                    for (int i = 0; i < cells.length; i++) {
                        String row = "";
                        if (cells[i].length > 0) {
                            for (int j = 0; j < cells[0].length; j++)
                                if (null != cells[i][j] && null != cells[i][j].getText())
                                    if (cells[i][j].getText().length() == 0)
                                        row = CrosswordReader.insertAt(row, j, " ");
                                    else
                                        row = CrosswordReader.insertAt(row, j, cells[i][j].getText().toString().toLowerCase());
                                else
                                    row = CrosswordReader.insertAt(row, j, " ");
                            // A row that came out empty gets one `insertAt` call at position 0 for
                            // each row in the grid.
                            if (row.isEmpty())
                                for (Cell[] cell : cells)
                                    row = CrosswordReader.insertAt(row, 0, " ");
                        }
                        this.rows[i] = row;
                    }
                    // Reached only after the whole grid has been read. An exception earlier leaves
                    // `rows` partly filled and publishes nothing.
                    viewModel.setUserAnswers(this.rows);
                }
            }
        } catch (Exception ignored) {

        }
    }
}
