/*
 * Handles key presses on grid cells: Enter hides the soft keyboard, Delete clears a letter and
 * moves focus back along the current word, and a letter key writes that one letter into the cell.
 * The grid, the word rows and the previous edit position come from the activity-scoped Settings
 * view model, which TextChangeListener also updates. The previous flat index stored there tells
 * Delete whether the word runs across or down. A busy flag, together with the synchronized onKey,
 * drops keys that arrive while one is still being handled. Flat indices are split into row and
 * column by the length of the first word, so every row is taken to be that wide.
 */
package alvolia.listeners;

import grid.Alphabet;
import board.Cell;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.config.Settings;

import androidx.lifecycle.ViewModelProvider;


import jalrotec.alvolia.MainActivity;

/**
 * Handles Enter/Backspace navigation and letter input across the grid.
 */
public class KeyNavigationListener implements View.OnKeyListener {
    /** Bridge back to {@link MainActivity}. */
    public interface KeyHost {
        MainActivity getActivity();
        boolean isRecordingEnabled();
        void recordInput(long completionTime);
    }

    /**
     * Reset before each return once set; exceptions fall through to the reset at the end of onKey.
     */
    private volatile boolean busy = false;

    private final KeyHost host;
    private final Settings viewModel;

    /**
     * The activity is both the host and the owner of the view model, so this listener shares the
     * same Settings instance as the activity's other listeners.
     */
    public KeyNavigationListener(MainActivity activity) {
        this.host = activity;
        this.viewModel = new ViewModelProvider(activity.getActivity()).get(Settings.class);
    }

    /**
     * Returns false for a missing grid, an out-of-range position, an absent cell, null text or
     * whitespace-only text; a cell holding " " counts as empty.
     */
    private synchronized boolean hasText(Cell[][] cellMatrix, int rowIndex, int colIndex) {
        if (cellMatrix == null || cellMatrix.length == 0 || cellMatrix[0] == null) {
            return false;
        }
        if (colIndex < 0 ||
                rowIndex < 0 ||
                colIndex >= cellMatrix[0].length ||
                rowIndex >= cellMatrix.length) {
            return false;
        }
        if (cellMatrix[rowIndex][colIndex] == null || cellMatrix[rowIndex][colIndex].getText() == null) {
            return false;
        }
        return !cellMatrix[rowIndex][colIndex].getText().toString().trim().isEmpty();
    }

    /**
     * Unlike hasText, it does not check for a null or empty grid, so callers must pass a grid with
     * at least one row; it tests only that a cell exists, not its content.
     */
    private synchronized boolean isValidCell(Cell[][] cellMatrix, int rowIndex, int colIndex) {
        return colIndex >= 0 &&
                rowIndex >= 0 &&
                colIndex < cellMatrix[0].length &&
                rowIndex < cellMatrix.length &&
                cellMatrix[rowIndex][colIndex] != null;
    }

    @Override
    public synchronized boolean onKey(View view, int keyCode, KeyEvent event) {
        // Space is left to default handling by returning false before any other check.
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            return false;
        }
        try {
            // Only key-down and multiple-character events are handled; key-up and other actions
            // pass through untouched.
            if (event.getAction() != KeyEvent.ACTION_DOWN && event.getAction() != KeyEvent.ACTION_MULTIPLE) {
                return false;
            }
            // A character equal to the first character of Alphabet.IGNORED is consumed with no
            // effect.
            if (event.getUnicodeChar() == Alphabet.IGNORED.charAt(0)) {
                return true;
            }
            if (busy) {
                return true;
            }
            busy = true;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter only hides the keyboard and returns false, so the view still receives the
                // key.
                InputMethodManager imm = (InputMethodManager) this.host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                busy = false;
                return false;
            }
            else if (keyCode == KeyEvent.KEYCODE_DEL) {

                Cell[][] allCells = viewModel.getCells().getValue();
                Cell activeCell = (Cell) host.getActivity().getCurrentFocus();
                // true only when the focused cell exists and holds blank text; a null cell or null
                // text gives false.
                boolean textMissing = (activeCell != null && activeCell.getText() != null) ? activeCell.getText().toString().trim().isEmpty() : false;
                String[] answers = viewModel.getWords().getValue();
                Object tagValue = activeCell != null ? activeCell.getTag() : null;
                // The cell's tag carries its flat index; without an Integer tag the index stays
                // -1.
                int flatIndex = -1;
                if (tagValue instanceof Integer) {
                    flatIndex = (Integer) tagValue;
                }
                if (answers != null) {
                    // Example: with five-letter rows, flat index 12 gives row 12 / 5 = 2 and
                    // column 12 % 5 = 2.
                    int row = flatIndex / answers[0].length();
                    int column = flatIndex % answers[0].length();
                    boolean upward = false;
                    boolean leftward = false;
                    // follow the direction in which the previously edited cell lies
                    if (viewModel.getPreviousFlatIndex().getValue() != null) {
                        int previousFlatIndex = viewModel.getPreviousFlatIndex().getValue();
                        int previousRow = previousFlatIndex / answers[0].length();
                        int previousColumn = previousFlatIndex % answers[0].length();
                        // upward marks a previous edit in the same column and leads to the
                        // upper cell. leftward marks one in the same row and leads to the left
                        // cell.
                        upward = Math.abs(row - previousRow) == 1 && column == previousColumn;
                        leftward = Math.abs(column - previousColumn) == 1 && row == previousRow;
                    }
                    if (upward && leftward) {
                        upward = hasText(allCells, row - 1, column);
                        leftward = hasText(allCells, row, column - 1);
                    }
                    // With no usable history, the direction comes from whether a cell exists above
                    // or to the left; if both exist, the following check prefers the one that
                    // already holds a letter.
                    if (!upward && !leftward) {
                        upward = isValidCell(allCells, row - 1, column);
                        leftward = isValidCell(allCells, row, column - 1);
                    }
                    if (upward && leftward) {
                        upward = hasText(allCells, row - 1, column);
                        leftward = hasText(allCells, row, column - 1);
                    }
                    // When the cell is empty, focus moves back and the previous letter is cleared.
                    // This index is stored as the previous flat index, so the next edit keeps the
                    // same direction.
                    // Otherwise only the current cell is cleared and focus stays put.
                    if (leftward) {
                        // Example: the focused cell at row 3, column 4 is empty and has a left
                        // neighbour, so focus moves to column 3, this cell's index is stored as
                        // the previous one, and column 3 is cleared; had the focused cell held a
                        // letter, only that letter would be cleared.
                        if (column > 0) {
                            Cell leftCell = allCells[row][column - 1];
                            if (leftCell != null) {
                                if (textMissing) {
                                    leftCell.requestFocus();
                                    viewModel.setPreviousFlatIndex(flatIndex);
                                    leftCell.setText("");
                                } else {
                                    activeCell.setText("");
                                }
                                busy = false;
                                return true;
                            }
                        }

                    } else if (upward) {
                        if (row > 0) {
                            Cell upperCell = allCells[row - 1][column];
                            if (upperCell != null) {
                                if (textMissing) {
                                    upperCell.requestFocus();
                                    viewModel.setPreviousFlatIndex(flatIndex);
                                    upperCell.setText("");
                                } else {
                                    activeCell.setText("");
                                }
                                busy = false;
                                return true;
                            }
                        }

                    } else {
                        // Reached when neither direction applies: the current cell is cleared and
                        // focus moves up if a cell is there, otherwise left.
                        activeCell.setText("");
                        Cell upperCell = row > 0 ? allCells[row - 1][column] : null;
                        if (upperCell != null) {
                            upperCell.requestFocus();
                        } else if (column > 0) {
                            Cell leftCell = allCells[row][column - 1];
                            if (leftCell != null) {
                                leftCell.requestFocus();
                            }
                        }
                    }

                }
                // Delete is consumed once it gets here, even when the word list is missing or no
                // move happened.
                busy = false;
                return true;
            }

            // For ACTION_MULTIPLE events with text the character comes from getCharacters;
            // otherwise the key's unicode value is used.
            char typedChar = 0;
            if (event.getCharacters() == null) {
                typedChar = (char) event.getUnicodeChar();
            } else if (!event.getCharacters().isEmpty()){
                typedChar = event.getCharacters().charAt(0);
            } else {
                typedChar = (char) event.getUnicodeChar();
            }
            // Only letters are written, and each replaces the cell's content with that single
            // character; when recording is on, the time of input is passed to the host.
            if (Character.isLetter(typedChar)) {
                if (typedChar != 0) ((Cell) view).setText(Character.toString(typedChar));
                if (host.isRecordingEnabled()) {
                    host.recordInput(System.currentTimeMillis());
                }
                busy = false;
                return true;
            }
        } catch (Exception ex) {
        }
        // Non-letter keys and caught exceptions end here, reset busy and let the view handle the
        // event.
        busy = false;
        return false;
    }
}
