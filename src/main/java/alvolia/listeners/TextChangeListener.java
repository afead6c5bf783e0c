/*
 * After each edit of a grid cell, moves focus to the next cell of the word the player is filling.
 * The direction comes from the previous edit position in the shared Settings view model: a cell
 * one step away in the same row means across, one in the same column means down. Without such a
 * neighbour, the existence of a cell to the right or below decides. advanceFocus then walks
 * forward, skipping letters that a filled crossing word has already placed, and stores this cell's
 * index as the new previous position. The busy flag stops the setText and focus calls made during
 * the walk from starting another walk.
 */
package alvolia.listeners;

import board.Cell;

import android.text.Editable;
import android.text.TextWatcher;

import app.config.Settings;

import androidx.lifecycle.ViewModelProvider;


import jalrotec.alvolia.MainActivity;

/** Moves focus to the next cell of the word after a letter is entered. */
public class TextChangeListener implements TextWatcher {
    private Cell cell;
    private Settings viewModel;
    private volatile boolean busy = false;

    /**
     * A null host falls back to the MainActivity singleton; if setup throws, viewModel stays null
     * and afterTextChanged swallows the resulting exception.
     */
    public TextChangeListener(Cell currentCell, MainActivity host) {
        try {
            this.cell = currentCell;
            if(host == null) {
                host = MainActivity.getInstance();
            }
            viewModel = new ViewModelProvider(host).get(Settings.class);
        } catch (Exception e) {
        }
    }

    /**
     * True when either side cell holds non-blank text, which the walk reads as a letter already
     * placed by a crossing word.
     */
    private synchronized boolean hasFilledNeighbour(Cell leftNeighbour, Cell rightNeighbour) {
        return (leftNeighbour != null && !leftNeighbour.getText().toString().trim().isEmpty()) ||
                (rightNeighbour != null && !rightNeighbour.getText().toString().trim().isEmpty());
    }

    /**
     * True when at least one side cell exists with text set, even blank text; a blank side cell
     * therefore counts here but not in hasFilledNeighbour.
     */
    private synchronized boolean hasNeighbourCell(Cell leftNeighbour, Cell rightNeighbour) {
        return (leftNeighbour != null && leftNeighbour.getText() != null) ||
                (rightNeighbour != null && rightNeighbour.getText() != null);
    }

    /**
     * Requires a grid with at least one row; it checks only that a cell exists at the position.
     */
    private synchronized boolean isCellInBounds(Cell[][] grid, int rowIndex, int colIndex) {
        return colIndex >= 0 &&
                rowIndex >= 0 &&
                colIndex < grid[0].length &&
                rowIndex < grid.length &&
                grid[rowIndex][colIndex] != null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    private synchronized void advanceFocus(Cell sourceCell, Editable inputText) {
        // Re-entry from this method's own setText on sourceCell returns here, since the lock is
        // reentrant and busy is already set.
        if(busy) return;
        busy = true;
        Cell[][] allCells = viewModel.getCells().getValue();
        String[] words = viewModel.getWords().getValue();
        if(words == null) {
            busy = false;
            return;
        }
        // Example: with seven-letter rows, tag 15 gives row 15 / 7 = 2 and column 15 % 7 = 1.
        int flatIndex = (int) sourceCell.getTag();
        int row = flatIndex / (words[0].length());
        int column = flatIndex % words[0].length();
        boolean horizontalMove = false;
        boolean verticalMove = false;
        if (viewModel.getPreviousFlatIndex().getValue() != null) {
            int previousFlatIndex = viewModel.getPreviousFlatIndex().getValue();
            int previousRow = previousFlatIndex / words[0].length();
            int previousColumn = previousFlatIndex % words[0].length();
            horizontalMove = Math.abs(column - previousColumn) == 1 && row == previousRow;
            verticalMove = Math.abs(row - previousRow) == 1 && column == previousColumn;
        }
        // With no usable history, both flags can come out true when cells exist to the right and
        // below; that case falls to the intersection branch.
        if (!horizontalMove && !verticalMove) {
            horizontalMove = isCellInBounds(allCells, row, column + 1);
            verticalMove = isCellInBounds(allCells, row + 1, column);
        }
        // Focus moves only for non-empty input; a whitespace-only entry is cleared first and then
        // still advances.
        if (inputText != null && !inputText.toString().isEmpty()) {

            if (inputText.toString().trim().isEmpty()) {
                sourceCell.setText("");
            }
        if (horizontalMove && !verticalMove) { //if word on horizontal
            int step = 1;
            int watchdog = 0;
            Cell bottomNeighbour = null;
            Cell topNeighbour = null;
            if (column < words[0].length() - 1) {
                Cell horizontalCandidate = allCells[row][column + 1];
                // The watchdog caps the walk at 11 candidates.
                while ((horizontalCandidate != null) && (++watchdog < 12)) {
                    if (horizontalCandidate.getText() != null && horizontalCandidate.getText().toString().trim().isEmpty()) {
                        horizontalCandidate.requestFocus();
                        break;
                    } else {
                        // topNeighbour and bottomNeighbour keep their earlier values when there is
                        // no row above or below.
                        if (row > 0) {
                            topNeighbour = allCells[row - 1][column+step];
                        }
                        if(row < allCells.length-1) {
                            bottomNeighbour = allCells[row+1][column+step];
                        }
                        // step over letters that already belong to a filled crossing word
                        if (hasNeighbourCell(topNeighbour, bottomNeighbour)) {
                            // Skipping stops before the last column, so the walk never indexes
                            // past the row end. Example: row width 5 and column 1 let the walk
                            // check columns 2, 3 and 4, with step reaching 3 at most.
                            if(column+step < words[0].length()-1) {
                                if(hasFilledNeighbour(topNeighbour, bottomNeighbour)) {
                                    ++step;
                                    horizontalCandidate = allCells[row][column + step];
                                    continue;
                                }
                            }
                        }
                    }
                    break;
                }
            }
            }
        else if (!horizontalMove && verticalMove) { //if word on vertical
            int step = 1;
            int watchdog = 0;
            Cell leftNeighbour = null;
            Cell rightNeighbour = null;
            // words.length is the number of rows, so this bound keeps row + 1 inside the grid.
            if (row < words.length - 1) {
                Cell verticalCandidate = allCells[row + 1][column];
                while ((verticalCandidate != null) && (++watchdog < 12)) {
                    // Here a cell counts as empty only when its text has length 0 or is exactly
                    // one space, whereas the across walk trims all whitespace.
                    if (verticalCandidate.getText() != null
                            && (verticalCandidate.getText().length() == 0 || verticalCandidate.getText().toString().equals(" "))) {
                        verticalCandidate.requestFocus();
                        break;
                    } else {
                        if (column > 0) {
                            leftNeighbour = allCells[row + step][column-1];
                        }
                        if(column < allCells[0].length-1) {
                            rightNeighbour = allCells[row + step][column + 1];
                        }
                        if (hasNeighbourCell(leftNeighbour, rightNeighbour)) { //has data
                            if(row+step < words.length-1) {
                                if(hasFilledNeighbour(leftNeighbour, rightNeighbour)) {
                                    ++step;
                                    verticalCandidate = allCells[row + step][column];
                                    continue;
                                }
                            }
                        }
                    }
                    break;
                }
            }
            }
        else { //catch intersection
            // When both or neither direction apply, the right cell is tried first, falling back to
            // the bottom cell; a blank bottom cell is focused afterwards and so wins over a blank
            // right cell.
            Cell rightCell = null;
            Cell bottomCell = null;
            if (column < words[0].length() - 1) {
                rightCell = allCells[row][column + 1];
            }
            if(row < words.length-1) {
                bottomCell = allCells[row+1][column];
            }
            if(rightCell != null) {
                if(rightCell.getText() != null
                        && (rightCell.getText().length() == 0 || rightCell.getText().toString().equals(" "))) {
                    rightCell.requestFocus();
                }
                else if(bottomCell != null) {
                    bottomCell.requestFocus();
                }
            }
            if(bottomCell != null) {
                if(bottomCell.getText() != null
                        && (bottomCell.getText().length() == 0 || bottomCell.getText().toString().equals(" "))) {
                    bottomCell.requestFocus();
                }
            }
               }
        }
        // Stored even when the input was empty, so the next edit reads its direction relative to
        // this cell.
        viewModel.setPreviousFlatIndex(sourceCell.getTag());
        busy = false;
    }

    @Override
    public synchronized void afterTextChanged(Editable editableTextField) {
        try {
            advanceFocus(cell, editableTextField);
        } catch (Exception e) {
            // Resetting busy here keeps an exception in the middle of the walk from blocking every
            // later edit.
            busy = false;
        }
    }
}
