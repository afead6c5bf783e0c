/*
 * Builds a crossword-style board in a background job and hands it to the Settings view model on
 * the UI thread. generate puts a first word at the board centre, then works stage by stage: it
 * picks earlier words from candidateParents and adds new words across them through extendWord or
 * its own crossing loop. Each new word is adjusted by trimToFreeCells, filled by the word provider
 * in tryPlace and written by commitSlot, and a grid snapshot is saved per stage so a failed stage
 * can roll back. A board with an uncrossed slot, or too many retries, is reset and generated
 * again; otherwise cropGrid cuts it to the used area and shiftSlots renumbers and publishes the
 * words. The grid, slot map, snapshots and number counters are instance state that every step
 * reads and writes.
 */
package jalrotec.alvolia.controller.works;

import crossword.session.Cell;
import crossword.session.WordProvider;
import crossword.session.WordSlot;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.config.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;


import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

/**
 * Background job that builds a alvolia grid and hands it to the Settings view model on the UI
 * thread. Cells are ' ' when empty, 'D' for the marker just before each word, or an answer letter.
 * 'D' also passes Character.isLetter, so every letter test here excludes it explicitly.
 */
public class Generator extends Worker {
    /**
     * Maps the word count to the side of the square working board, e.g. 16 words get a 50 by 50
     * board; cropGrid later cuts it down to the used area.
     */
    private static final HashMap<Integer, Integer> sizeTable;

    static {
        sizeTable = new HashMap<>();
        sizeTable.put(2, 15);
        sizeTable.put(4, 30);
        sizeTable.put(8, 30);
        sizeTable.put(16, 50);
        sizeTable.put(32, 50);
        sizeTable.put(64, 70);
        sizeTable.put(100, 100);
    }

    private final Random random;
    /**
     * Placed slots keyed by the position at which tryPlace stored them; candidateParents returns
     * keys into this map, and hasConflicts and shiftSlots walk all of its values.
     */
    private final Map<Integer, WordSlot> slots;
    /**
     * Grid copies keyed by stage, taken when a stage starts and after each placement, so generate
     * can restore the board a stage started from when it runs that stage again.
     */
    private final Map<Integer, char[][]> gridSnapshots;
    /**
     * Masked rows from maskLetters, read by the lambda that doWork posts to the UI thread.
     */
    private volatile String[] gridRows;
    /**
     * Next clue number for down words; every candidate built draws one, failed ones included, so
     * numbers have gaps until shiftSlots counts again from 1.
     */
    private int nextVerticalNumber;
    /**
     * Assigned only in shiftSlots, sorted by number with across before down; doWork publishes it.
     */
    private List<WordSlot> placedWords;
    /**
     * Total word count of the provider's index, the upper bound for the random draw in
     * pickWeightedIndex.
     */
    private int totalWeight;
    private Host host;
    private WordProvider wordProvider;
    private Settings viewModel;
    /**
     * Entry i holds the running word count of buckets 0 to i, so a random value below totalWeight
     * falls into bucket i with odds in proportion to its size.
     */
    private int[] cumulativeWeights;
    private int nextHorizontalNumber;
    private volatile char[][] grid;
    /**
     * Word count parsed from the file name; it is the key into sizeTable and the number of
     * positions generate fills.
     */
    private int targetCount;
    private int boardSize;

    public Generator(Context context, WorkerParameters params) {
        super(context, params);
        placedWords = new ArrayList<>();
        // Seeded from the clock, so each run gives another layout.
        random = new Random(System.currentTimeMillis());
        nextHorizontalNumber = 1;
        nextVerticalNumber = 1;
        gridSnapshots = new HashMap<>();
        slots = new HashMap<>();
        try {
            // Only an AlvoliaApplication context wires up the collaborators; with any other
            // context, or an exception here, they stay null and doWork's first call on host
            // throws, which its Throwable catch turns into a failed job.
            if (context instanceof AlvoliaApplication) {
                AlvoliaApplication app = (AlvoliaApplication) context;
                wordProvider = app.getWordProvider();
                host = app.getMainActivity();
                // The part of the file name before the first dot is the word count, e.g. "16.cw"
                // gives 16.
                String count = app.getMainActivity().getState().getFileName().split("\\.")[0];
                targetCount = Integer.parseInt(count);
                viewModel = new ViewModelProvider(app.getMainActivity()).get(Settings.class);
                // Needs wordProvider, so it runs after it is set.
                loadWordIndex();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores a copy, so later writes to grid leave the snapshot as it was; a later save for the
     * same stage replaces it.
     */
    private void saveSnapshot(int stage) {
        gridSnapshots.put(stage, CrosswordCreator.copyGrid(grid));
    }

    /**
     * Has the provider fill slot for this position, then writes it into the grid; true only when
     * both steps succeed, and any exception gives false.
     */
    private boolean tryPlace(int position, WordSlot slot) {
        try {
            slot.trimLetters();
            boolean found = wordProvider.placeWord(slot, position);
            boolean commitFailed = false;
            if (!found) {
                // Only a miss on the very first word is reported to the host as no solution; later
                // misses just return false so the caller tries another length or letter.
                if (position == 0) {
                    host.onNoSolution();
                }
            } else {
                // The slot is stored under its position before commitSlot runs, so it is in slots
                // even when the write fails.
                slots.put(position, slot);
                commitFailed = !commitSlot(slot);
            }
            return found && !commitFailed;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Adds up to two words perpendicular to prevSlot and returns the next free position. The first
     * loop crosses prevSlot's letters counted from its start, the second counts from its end, each
     * for at most 100 attempts. A failed attempt first shortens the candidate to 4 cells, then
     * moves to the next letter; currentLength and letterIndex carry over between attempts and from
     * the first loop into the second. Each success pins the shared letter in prevSlot, saves a
     * snapshot and advances position.
     */
    private int extendWord(int position, int prevLength, WordSlot prevSlot, int offset) {
        // Starting length is 6 on a large screen without high contrast, else 5; a longer
        // prevLength, the weighted length drawn in generate, wins.
        int currentLength = host.isLargeScreen() && !host.isHighContrast() ? 6 : 5;
        if (prevLength >= currentLength) {
            currentLength = prevLength;
        }
        if (position >= targetCount) {
            return position;
        }
        int prevAnswerLen = prevSlot.getAnswer().length();
        int letterIndex = 0;
        boolean horizontal = !prevSlot.isHorizontal();
        int attemptsFromStart = 0;
        boolean searchingFromStart = true;
        while (searchingFromStart && ++attemptsFromStart <= 100) {
            try {
                int xStart = prevSlot.getStart() + letterIndex;
                // The candidate lies on the line through prevSlot's letter at letterIndex and meets
                // prevSlot's line at its own index offset, the letter pinned below.
                int yStart = prevSlot.getMaxLength() - offset;
                int yEnd = yStart + currentLength - 1;
                int wordNumber = nextNumber(horizontal);
                WordSlot candidate = new WordSlot(yStart, yEnd, xStart, wordNumber, horizontal);
                // Past the end of prevSlot's answer, step back one letter and try again.
                if (letterIndex >= prevSlot.getAnswer().length()) {
                    --letterIndex;
                    continue;
                }
                candidate.setLetter(offset, prevSlot.getAnswer().charAt(letterIndex));
                WordSlot finalSlot = trimToFreeCells(candidate);
                if (tryPlace(position, finalSlot)) {
                    // Pinning the crossing in prevSlot too marks it as crossed for hasConflicts
                    // and lets generate's crossing loop pick the other end later.
                    prevSlot.setLetter(letterIndex, prevSlot.getAnswer().charAt(letterIndex));
                    saveSnapshot(++position);
                    searchingFromStart = false;
                    continue;
                }
                if (currentLength > 4) {
                    --currentLength;
                    continue;
                }
                ++letterIndex;
            } catch (Exception ex) {
            }
        }
        // The second loop also runs after the first succeeded, adding a further word from
        // prevSlot's far end.
        if (position >= targetCount) {
            return position;
        }
        int attemptsFromEnd = 0;
        boolean searchingFromEnd = true;
        while (searchingFromEnd && ++attemptsFromEnd <= 100) {
            try {
                int xStart = prevSlot.getStart() + prevSlot.getAnswer().length() - letterIndex - 1;
                // Here the candidate meets prevSlot's line at its index currentLength - offset -
                // 1, and letterIndex counts from the end of prevSlot.
                int yStart = prevSlot.getMaxLength() - currentLength + offset + 1;
                int yEnd = yStart + currentLength - 1;
                int wordNumber = nextNumber(horizontal);
                WordSlot candidate = new WordSlot(yStart, yEnd, xStart, wordNumber, horizontal);
                // Once letterIndex grows past the answer length the index turns negative; step
                // back.
                if (prevAnswerLen - letterIndex - 1 < 0) {
                    --letterIndex;
                    continue;
                }
                candidate.setLetter(currentLength - offset - 1, prevSlot.getAnswer().charAt(prevAnswerLen - letterIndex - 1));
                WordSlot finalSlot = trimToFreeCells(candidate);
                if (tryPlace(position, finalSlot)) {
                    prevSlot.setLetter(prevAnswerLen - letterIndex - 1, prevSlot.getAnswer().charAt(prevAnswerLen - letterIndex - 1));
                    saveSnapshot(++position);
                    searchingFromEnd = false;
                    continue;
                }
                if (currentLength > 4) {
                    --currentLength;
                    continue;
                }
                ++letterIndex;
            } catch (Exception ex) {
            }
        }
        return position;
    }

    /**
     * Fits a candidate to the grid along its line. Letters already lying inside its span are
     * pinned into the slot itself, so the input is changed even when a new slot is returned. When
     * a marker or the cell after the end is taken, a new slot is built that stops before it or is
     * moved back. The returned slot is not checked again here. Any exception, such as an index off
     * the board, returns the slot as given.
     */
    private WordSlot trimToFreeCells(WordSlot slot) {
        try {
            if (slot.isHorizontal()) {
                // A letter just before the start would run into this word, so a slot one cell
                // further on is returned at once, with no further check.
                if (Character.isLetter(grid[slot.getMaxLength()][slot.getStart() - 1])
                        && grid[slot.getMaxLength()][slot.getStart() - 1] != 'D') {
                    return new WordSlot(slot, slot.getStart() + 1, slot.getEnd() + 1);
                }
                for (int i = slot.getStart(); i <= slot.getEnd() + 1; ++i) {
                    // The scan runs to end + 1 so the word cannot run straight into a following
                    // letter; cells already pinned in the slot are passed over.
                    if (grid[slot.getMaxLength()][i] != ' ' && !slot.getLetters().containsKey(i - slot.getStart())) {
                        if (grid[slot.getMaxLength()][i] != 'D' && i < slot.getEnd() + 1) {
                            slot.setLetter(i - slot.getStart(), grid[slot.getMaxLength()][i]);
                            continue;
                        }
                        // E.g. start 10 with a blocker at 15 is far enough, and the new slot is
                        // built from the last free index, 14.
                        if (i - slot.getStart() >= 4) {
                            --i;
                            return new WordSlot(slot, i);
                        }
                        // E.g. start 10 with a blocker at 12 gives shift 2 and a slot from 8 to
                        // 10.
                        int shift = 4 - (i - slot.getStart());
                        return new WordSlot(slot, slot.getStart() - shift, i - shift);
                    }
                }
            } else {
                if (Character.isLetter(grid[slot.getStart() - 1][slot.getMaxLength()])
                        && grid[slot.getStart() - 1][slot.getMaxLength()] != 'D') {
                    return new WordSlot(slot, slot.getStart() + 1, slot.getEnd() + 1);
                }
                for (int j = slot.getStart(); j <= slot.getEnd() + 1; ++j) {
                    if (grid[j][slot.getMaxLength()] != ' ' && !slot.getLetters().containsKey(j - slot.getStart())) {
                        if (grid[j][slot.getMaxLength()] != 'D' && j < slot.getEnd() + 1) {
                            slot.setLetter(j - slot.getStart(), grid[j][slot.getMaxLength()]);
                            continue;
                        }
                        if (j - slot.getStart() >= 4) {
                            --j;
                            return new WordSlot(slot, j);
                        }
                        int shift = 4 - (j - slot.getStart());
                        return new WordSlot(slot, slot.getStart() - shift, j - shift);
                    }
                }
            }
        } catch (Exception ex) {
        }
        return slot;
    }

    /**
     * Every cell starts as ' ', the empty value that commitSlot, trimToFreeCells and hasConflicts
     * test for.
     */
    private char[][] newGrid(int size) {
        char[][] blank = new char[size][size];
        for (int i = 0; i < size; ++i) {
            for (int j = 0; j < size; ++j) {
                blank[i][j] = ' ';
            }
        }
        return blank;
    }

    /**
     * Returns the counter for the given direction, then advances it.
     */
    private int nextNumber(boolean horizontal) {
        if (horizontal) {
            return nextHorizontalNumber++;
        } else {
            return nextVerticalNumber++;
        }
    }

    /**
     * Hides the answers: on a copy of the grid every letter except 'D' becomes 'L', blanks and
     * markers stay, and each row becomes one string for the view model.
     */
    private String[] maskLetters() {
        char[][] gridCopy = CrosswordCreator.copyGrid(grid);
        String[] rows = new String[gridCopy.length];
        for (int i = 0; i < gridCopy.length; ++i) {
            for (int j = 0; j < gridCopy[i].length; ++j) {
                char ch = gridCopy[i][j];
                if (ch == 'D') {
                    continue;
                }
                if (Character.isLetter(ch)) {
                    gridCopy[i][j] = 'L';
                }
            }
            rows[i] = new String(gridCopy[i]);
        }
        return rows;
    }

    /**
     * Draws a bucket index weighted by how many words the provider has in it; generate uses the
     * index as the word length. E.g. bucket sizes 0, 0, 0, 2, 5 give cumulative 0, 0, 0, 2, 7: a
     * draw of 0 or 1 returns 3, 2 to 6 returns 4.
     */
    private int pickWeightedIndex() {
        if (totalWeight <= 0) {
            loadWordIndex();
        }
        // With no index loaded at all, length 6 is used.
        if (cumulativeWeights == null && totalWeight <= 0) {
            return 6;
        }
        int target = random.nextInt(totalWeight);
        for (int i = 0; i < cumulativeWeights.length; ++i) {
            if (cumulativeWeights[i] > target) {
                return i;
            }
        }
        return cumulativeWeights.length - 1;
    }

    /**
     * Positions of earlier slots that the word at this step may cross: step 1 uses 0, steps 2 to 4
     * use 1 and 2, steps 5 to 10 use a block of four, e.g. step 5 gives -1 to 2 and step 7 gives 3
     * to 6, and from step 11 on the four positions just before the step.
     */
    private List<Integer> candidateParents(int step) {
        List<Integer> result = new ArrayList<>();
        if (step == 1) {
            result.add(0);
            return result;
        }
        if (step <= 4) {
            result.add(1);
            result.add(2);
            return result;
        } else if (step < 11) {
            int base = (step - 2) / 4 * 4;
            result.add(base - 1);
            result.add(base);
            result.add(base + 1);
            result.add(base + 2);
            return result;
        }
        result.add(step - 4);
        result.add(step - 3);
        result.add(step - 2);
        result.add(step - 1);
        return result;
    }

    /**
     * The find methods return one past the outermost occupied column or row, markers included
     * since 'D' is a letter; on an empty grid the min ones and findMaxColumn give -1 and
     * findMaxRow gives the grid length.
     */
    private int findMinColumn() {
        for (int col = 0; col < boardSize; ++col) {
            for (int row = 0; row < boardSize; ++row) {
                if (Character.isLetter(grid[row][col])) {
                    return col - 1;
                }
            }
        }
        return -1;
    }

    private int findMaxColumn() {
        for (int col = boardSize - 1; col >= 0; --col) {
            for (int row = boardSize - 1; row >= 0; --row) {
                if (Character.isLetter(grid[row][col])) {
                    return col + 1;
                }
            }
        }
        return -1;
    }

    private int findMaxRow() {
        for (int row = grid.length - 1; row >= 0; --row) {
            for (int col = 0; col < grid[row].length; ++col) {
                if (Character.isLetter(grid[row][col])) {
                    return row + 1;
                }
            }
        }
        return grid.length;
    }

    private int findMinRow() {
        for (int row = 0; row < grid.length; ++row) {
            for (int col = 0; col < grid[row].length; ++col) {
                if (Character.isLetter(grid[row][col])) {
                    return row - 1;
                }
            }
        }
        return -1;
    }

    /**
     * A board fails when any slot has no pinned letter, that is no crossing recorded, or when the
     * cell just past a slot's end holds anything other than a blank or a marker; an exception also
     * counts as failure.
     */
    private boolean hasConflicts() {
        try {
            for (WordSlot slot : slots.values()) {
                if (slot.getLetters().isEmpty()) {
                    return true;
                }
                if (slot.isHorizontal()) {
                    if (slot.getEnd() + 1 < boardSize
                            && grid[slot.getMaxLength()][slot.getEnd() + 1] != ' '
                            && grid[slot.getMaxLength()][slot.getEnd() + 1] != 'D') {
                        return true;
                    }
                    continue;
                }
                if (slot.getEnd() + 1 < boardSize
                        && grid[slot.getEnd() + 1][slot.getMaxLength()] != ' '
                        && grid[slot.getEnd() + 1][slot.getMaxLength()] != 'D') {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Clears the per-attempt state before generate starts again; the grid itself is rebuilt by
     * generate.
     */
    private void reset() {
        nextHorizontalNumber = 1;
        nextVerticalNumber = 1;
        slots.clear();
        gridSnapshots.clear();
        placedWords.clear();
    }

    private void placeFirstWord(int gridSize, int index, int length) {
        int minLength = host.isLargeScreen() && !host.isHighContrast() ? 8 : 6;
        if (length < minLength) {
            length = minLength;
        }
        boolean horizontal = random.nextBoolean();
        int fixed = gridSize / 2;
        int start = fixed - length / 2;
        int wordNumber = nextNumber(horizontal);
        tryPlace(index, new WordSlot(start, start + length - 1, fixed, wordNumber, horizontal));
    }

    /**
     * Keeps line, start and end off the outer ring of the board, so the marker at start - 1 and
     * the check at end + 1 stay in range.
     */
    private boolean isInside(int xStart, int yStart, int yEnd) {
        return xStart >= 1 && yStart >= 1 && yEnd >= 1 &&
                xStart < boardSize - 1 && yStart < boardSize - 1 && yEnd < boardSize - 1;
    }

    /**
     * Cuts the board to the used area with a margin, e.g. letters in rows 20 to 30 and columns 15
     * to 25 keep rows 18 to 34 and columns 13 to 26.
     */
    private char[][] cropGrid() {
        int fromRow = Math.max(findMinRow() - 1, 0);
        int toRow = Math.min(findMaxRow() + 4, grid.length - 1);
        int toCol = Math.min(findMaxColumn() + 1, grid.length - 1);
        int fromCol = Math.max(findMinColumn() - 1, 0);
        // The row and column ends are exclusive bounds, used directly as lengths.
        char[][] cropped = new char[toRow - fromRow][toCol - fromCol];
        for (int i = 0; i < cropped.length; ++i) {
            System.arraycopy(grid[fromRow + i], fromCol, cropped[i], 0, cropped[i].length);
        }
        // Slot coordinates move by the same offsets so they still match the cropped grid.
        shiftSlots(fromRow, fromCol);
        return cropped;
    }

    /**
     * Replaces the view model's cell cache on the UI thread with the map built by shiftSlots.
     */
    private void publishGrid(ConcurrentMap<Cell, WordSlot> cells) {
        host.getActivity().runOnUiThread(() -> {
            viewModel.clearCellCache();
            viewModel.addCellCache(cells);
        });
    }

    /**
     * Bucket i adds its word count to the running total; a null bucket leaves its entry at 0, so
     * it is never drawn. A null index leaves both fields unchanged.
     */
    private void loadWordIndex() {
        short[][] index = wordProvider.getWordIndexByLength();
        if (index != null) {
            cumulativeWeights = new int[index.length];
            int total = 0;
            for (int i = 0; i < index.length; ++i) {
                if (index[i] != null) {
                    total += index[i].length;
                    cumulativeWeights[i] = total;
                }
            }
            totalWeight = total;
        }
    }

    /**
     * Writes the answer and the 'D' marker before it. Fails when a letter other than 'D' sits
     * before the start, or when a cell in the word or just after it is taken and not pinned; a 'D'
     * just after the end marks another word and is allowed. Nothing is written unless the whole
     * word fits.
     */
    private boolean commitSlot(WordSlot slot) {
        if (slot.isHorizontal()) {
            if (Character.isLetter(grid[slot.getMaxLength()][slot.getStart() - 1])
                    && grid[slot.getMaxLength()][slot.getStart() - 1] != 'D') {
                return false;
            }
            // The loop checks all cells first, so a failure leaves the grid untouched.
            for (int i = slot.getStart(); i <= slot.getEnd() + 1; ++i) {
                if (i == slot.getEnd() + 1 && grid[slot.getMaxLength()][i] == 'D') {
                    continue;
                }
                if (grid[slot.getMaxLength()][i] != ' ' && !slot.getLetters().containsKey(i - slot.getStart())) {
                    return false;
                }
            }
            // The marker goes just before the first letter, where the first check allowed only a
            // blank, a marker or a non-letter.
            grid[slot.getMaxLength()][slot.getStart() - 1] = 'D';
            for (int i = slot.getStart(); i <= slot.getEnd(); ++i) {
                grid[slot.getMaxLength()][i] = slot.getAnswer().charAt(i - slot.getStart());
            }
        } else {
            if (Character.isLetter(grid[slot.getStart() - 1][slot.getMaxLength()])
                    && grid[slot.getStart() - 1][slot.getMaxLength()] != 'D') {
                return false;
            }
            for (int j = slot.getStart(); j <= slot.getEnd() + 1; ++j) {
                if (j == slot.getEnd() + 1 && grid[j][slot.getMaxLength()] == 'D') {
                    continue;
                }
                if (grid[j][slot.getMaxLength()] != ' ' && !slot.getLetters().containsKey(j - slot.getStart())) {
                    return false;
                }
            }
            grid[slot.getStart() - 1][slot.getMaxLength()] = 'D';
            for (int j = slot.getStart(); j <= slot.getEnd(); ++j) {
                grid[j][slot.getMaxLength()] = slot.getAnswer().charAt(j - slot.getStart());
            }
        }
        return true;
    }

    /**
     * Rebuilds every slot in cropped coordinates with new numbers from 1 per direction, in the
     * map's iteration order, and copies its pinned letters, answer and clue. Each slot is keyed by
     * the Cell of its 'D' marker, row then column, and that map is published. The list is then
     * sorted by number, across before down on ties, and becomes placedWords.
     */
    private void shiftSlots(int fromRow, int fromCol) {
        List<WordSlot> sorted = new ArrayList<>();
        ConcurrentHashMap<Cell, WordSlot> shifted = new ConcurrentHashMap<>();
        nextHorizontalNumber = 1;
        nextVerticalNumber = 1;
        for (WordSlot slot : slots.values()) {
            WordSlot adjusted;
            if (slot.isHorizontal()) {
                adjusted = new WordSlot(slot.getStart() - fromCol, slot.getEnd() - fromCol,
                        slot.getMaxLength() - fromRow, nextNumber(slot.isHorizontal()), slot.isHorizontal());
                adjusted.getLetters().putAll(slot.getLetters());
                adjusted.setAnswer(slot.getAnswer());
                adjusted.setClue(slot.getClue());
                shifted.put(new Cell(adjusted.getMaxLength(), adjusted.getStart() - 1), adjusted);
            } else {
                adjusted = new WordSlot(slot.getStart() - fromRow, slot.getEnd() - fromRow,
                        slot.getMaxLength() - fromCol, nextNumber(slot.isHorizontal()), slot.isHorizontal());
                adjusted.getLetters().putAll(slot.getLetters());
                adjusted.setAnswer(slot.getAnswer());
                adjusted.setClue(slot.getClue());
                shifted.put(new Cell(adjusted.getStart() - 1, adjusted.getMaxLength()), adjusted);
            }
            sorted.add(adjusted);
        }
        publishGrid(shifted);
        Collections.sort(sorted, (w1, w2) -> {
            if (w1.getNumber() == w2.getNumber()) {
                if (w1.isHorizontal() == w2.isHorizontal()) {
                    return 0;
                }
                if (w1.isHorizontal() && !w2.isHorizontal()) {
                    return -1;
                }
                if (w2.isHorizontal() && !w1.isHorizontal()) {
                    return 1;
                }
            }
            return w1.getNumber() - w2.getNumber();
        });
        placedWords = sorted;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            // The clear is posted before generation, and the later posts queue behind it, so the
            // UI thread empties the old board first.
            host.getActivity().runOnUiThread(() -> {
                try {
                    viewModel.clearCellViews();
                    viewModel.clearLayoutParams();
                    viewModel.setWords(new String[0]);
                } catch (Exception e) {
                }
            });
            generate();
            // A stopped job reports failure and posts nothing more.
            if (isStopped()) {
                return ListenableWorker.Result.failure();
            }
            // The rows are built on this thread and only read by the posted lambda.
            gridRows = maskLetters();
            host.getActivity().runOnUiThread(() -> {
                try {
                    viewModel.setSlots(placedWords);
                    viewModel.setWords(gridRows);
                    viewModel.addProgress(50.0f);
                } catch (Exception e) {
                }
            });
            return ListenableWorker.Result.success();
        } catch (Throwable t) {
            // Any error, such as an unset host or view model, ends the job as a failure.
            return ListenableWorker.Result.failure();

        }
    }

    public void generate() {
        // A word count missing from sizeTable unboxes null and throws, which doWork turns into a
        // failure.
        this.boardSize = sizeTable.get(targetCount);
        // Each slot is offered at most 300 / targetCount candidate words and never fewer than 3,
        // e.g. 16 words allow 18 and 100 words allow 3.
        int candidateLimit = 300 / targetCount;
        if (candidateLimit < 3) {
            candidateLimit = 3;
        }
        wordProvider.setLimit(candidateLimit);
        // A fresh board each time, also after reset.
        grid = newGrid(boardSize);
        int lastStage = -1;
        boolean tryVertical = false;
        boolean tryHorizontal = false;
        int step = 0;
        int retries = 0;
        // The next stage is step + 1; a raised flag pulls it back by one to step, the first
        // position still without a word. If nothing was placed, that is the stage just run, which
        // then counts as a retry below.
        for (int stage = 0; stage < targetCount || tryVertical || tryHorizontal; stage = step + 1) {
            if (tryVertical) {
                stage--;
                tryVertical = false;
            }
            if (tryHorizontal) {
                stage--;
                tryHorizontal = false;
            }
            try {
                if (lastStage >= stage) {
                    // A stage that fails more than targetCount times in a row has no way on; the
                    // board starts again below.
                    if (++retries > targetCount) {
                        break;
                    }
                    // roll back to the grid saved for this stage
                    step = stage;
                    grid = gridSnapshots.get(stage);
                } else {
                    retries = 0;
                }
                lastStage = stage;
                step = stage;
                // Saving again stores a copy of the restored array, so the stored snapshot stays
                // apart from the grid now being written.
                saveSnapshot(stage);
                // The drawn bucket index is used as the target word length.
                int wordLen = pickWeightedIndex();
                if (stage == 0) {
                    placeFirstWord(boardSize, stage, wordLen);
                    continue;
                }
                List<Integer> slotList = candidateParents(stage);
                // Half the length, so a new word from extendWord crosses its parent near its own
                // middle.
                int yOffset = wordLen / 2;
                int index = 0;
                boolean crossed = false;
                while (true) {
                    if (index < slotList.size()) {
                        int slotIndex = slotList.get(index);
                        if (step < targetCount) {
                            // Step 5 yields parent -1, read as 0.
                            if (slotIndex < 0) {
                                slotIndex = 0;
                            }
                            WordSlot slot = slots.get(slotIndex);
                            if (slot == null) {
                                index++;
                                continue;
                            }
                            // A parent not yet crossed is extended; if words are still short,
                            // tryHorizontal makes the next stage resume at step.
                            if (slot.getLetters().isEmpty()) {
                                step = extendWord(step, wordLen, slot, yOffset);
                                if (step < targetCount) {
                                    tryHorizontal = true;
                                    index++;
                                    continue;
                                }
                            } else if (slot.getLetters().isEmpty() || step >= 7) {
                                if (!slot.getLetters().isEmpty()) {
                                    // cross the slot at its first or last letter, away from an existing crossing
                                    Set<Integer> keys = slot.getLetters().keySet();
                                    int firstKey = new ArrayList<>(keys).get(0);
                                    // Parent positions 0 and 1 use the parent's first letter, 2
                                    // and 3 its last; positions 0 and 2 cross at the new word's
                                    // last cell, 1 and 3 at its first.
                                    int letterIndex = index < 2 ? 0 : slot.getLength() - 1;
                                    int crossAt = index != 0 && index != 2 ? 0 : wordLen - 1;
                                    // The first pinned key, in the map's key order, already sits
                                    // at the chosen end, so the other end is used.
                                    if (firstKey == letterIndex) {
                                        if (firstKey == 0) {
                                            letterIndex = slot.getLength() - 1;
                                            crossAt = wordLen - 1;
                                        } else {
                                            crossAt = 0;
                                            letterIndex = 0;
                                        }
                                    }
                                    boolean horizontal = !slot.isHorizontal();
                                    int attempts = 0;
                                    boolean searching = true;
                                    while (searching && ++attempts <= 100) {
                                        try {
                                            letterIndex = Math.min(letterIndex, slot.getAnswer().length() - 1);
                                            crossAt = Math.min(crossAt, wordLen - 1);
                                            int xStart = slot.getStart() + letterIndex;
                                            int yStart = slot.getMaxLength() - crossAt;
                                            int yEnd = yStart + wordLen - 1;
                                            int wordNumber = nextNumber(horizontal);
                                            // An out-of-range candidate first shortens to 4 cells,
                                            // then moves one letter on; the attempt still used a
                                            // clue number.
                                            if (!isInside(xStart, yStart, yEnd)) {
                                                if (wordLen > 4) {
                                                    wordLen--;
                                                } else {
                                                    letterIndex++;
                                                }
                                                continue;
                                            }
                                            WordSlot candidate = new WordSlot(yStart, yEnd, xStart, wordNumber, horizontal);
                                            candidate.setLetter(crossAt, slot.getAnswer().charAt(letterIndex));
                                            WordSlot finalSlot = trimToFreeCells(candidate);
                                            if (finalSlot == null) {
                                                if (wordLen > 4) {
                                                    wordLen--;
                                                } else {
                                                    letterIndex++;
                                                }
                                                continue;
                                            }
                                            // A changed slot is trimmed once more, and that result
                                            // is what tryPlace gets.
                                            if (!finalSlot.equals(candidate)) {
                                                candidate = trimToFreeCells(finalSlot);
                                            }
                                            if (tryPlace(step, candidate)) {
                                                slot.setLetter(letterIndex, slot.getAnswer().charAt(letterIndex));
                                                saveSnapshot(++step);
                                                searching = false;
                                                continue;
                                            }
                                            if (wordLen <= 4) {
                                                letterIndex++;
                                            } else {
                                                wordLen--;
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    crossed = true;
                                }
                                index++;
                                continue;
                            } else {
                                // A crossed parent before step 7 is extended like an uncrossed one
                                // but raises tryVertical.
                                step = extendWord(step, wordLen, slot, yOffset);
                                if (step < targetCount) {
                                    tryVertical = true;
                                    index++;
                                    continue;
                                }
                            }
                        }
                    }
                    // Lowering step gives the same next stage, step, as a raised flag would, and
                    // clears the flags so the loop condition rests on stage alone.
                    if (crossed || (tryHorizontal && targetCount == 4) || (targetCount == 8 && tryVertical)) {
                        step--;
                        tryVertical = false;
                        tryHorizontal = false;
                    }
                    break;
                }
            } catch (Exception e) {
            }
        }
        // Any slot left uncrossed or running into a letter, or a stage that never fills, discards
        // the whole board and starts again with a new random layout.
        if (hasConflicts() || retries > targetCount) {
            reset();
            generate();
        } else {
            // Cropping also renumbers and publishes the slots through shiftSlots.
            grid = cropGrid();
        }
    }

    /**
     * What the generator needs from the app: the activity for UI-thread posts, two display flags
     * that set starting word lengths, and a callback when the first word finds no answer.
     */
    public interface Host {
        MainActivity getActivity();

        boolean isLargeScreen();

        boolean isHighContrast();

        void onNoSolution();
    }
}
