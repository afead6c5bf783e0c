package jalrotec.alvolia.controller.works;

import crossword.session.Cell;
import crossword.session.SaveManager;
import crossword.session.WordProvider;
import crossword.session.WordSlot;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.config.Settings;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

/**
 * Fills the slots one at a time in a fixed order. When a slot cannot be filled, it goes back to
 * the latest-ordered crossing slot, restores the grid saved before that slot and clears every slot
 * from there on.
 */
public class CrosswordCreator extends Worker {
    /**
     * Static, so the last constructed worker's activity is shared by all instances.
     */
    private static CreatorCallback callback;
    private final Map<Integer, Integer> acrossIndex = new HashMap<>();
    private final Map<Integer, Integer> downIndex = new HashMap<>();
    private final List<WordSlot> orderedEntries = new ArrayList<>();
    private final Map<Integer, char[][]> gridSnapshots = new HashMap<>();
    private final Map<WordSlot, Integer> fillOrder = new HashMap<>();
    private final Set<Cell> visitedCells = new HashSet<>();
    private volatile char[][] grid;
    private volatile String[]lines;
    private volatile List<WordSlot> entries;
    private volatile WordProvider filler;
    private Settings viewModel;
    private int iterations;
    private AlvoliaApplication app;

    public CrosswordCreator(Context context, WorkerParameters workerParams){
        super(context, workerParams);
        try {
            if(context instanceof AlvoliaApplication)
                app = (AlvoliaApplication) context;
            // If the context is not the application, every field stays null and doWork later ends
            // in its failure path.
            if(app==null)
                return;
            callback = app.getMainActivity();
            filler = app.getWordProvider();
            viewModel = new ViewModelProvider((MainActivity) callback).get(Settings.class);

            lines = viewModel.getWords().getValue();
            ((MainActivity) callback).runOnUiThread(()->{
                try {
                    observeData();
                }catch (Exception ignored){

                }
            });
            entries = viewModel.getSlots().getValue();
        }catch (Exception ignored){
        }
    }

    /**
     * связывание двух надписей путем указания в их crossing (список связанных надписей) друг друга,
     * а также указывает в marks (индексы для отметки надписей) текущую надпись, как пересекающую
     * надпись nearest
     * @param current слот текущей надписи
     * @param nearest слот соседней, пересекающей текущую, надписи
     * @param mark индекс по которому размещена буква, общая для текущей и соседней надписей
     */
    private void linkEntries(WordSlot current, WordSlot nearest, int mark){
        current.getCrossings().add(nearest.getNumber());
        nearest.getCrossings().add(current.getNumber());
        // Only current gets marks: the crossing neighbour's number maps to the shared position,
        // and current's own number maps to its getMaxLength() value. Crossings are recorded on
        // both slots.
        current.getMarks().put(nearest.getNumber(), mark);
        current.getMarks().put(current.getNumber(), current.getMaxLength());
    }
    /**
     * Если заполнение слова не удалось, то это может быть связано с тем, что заполнены надписи,
     * которые его пересекали по горизонтали или вертикали. Поэтому вычисляем индекс самой поздней
     * пересекающей надписи, которая была заполнена хотя бы одной буквой (но вполне могла быть заполнена
     * полностью).
     * @param current слот с текущей надписью
     * @return индекс самой поздней заполненной пересекающей надписи
     */
    private int maxCrossingIndex(WordSlot current){
        // Stays -1 when no crossing slot has an order yet; the fill methods then report no
        // solution.
        int maxIndex = -1;
        for(Integer index: (Set<Integer>)current.getCrossings()){
            // Crossing numbers are looked up in the opposite direction's index, because an across
            // and a down slot may share a number.
            Integer entryIndex = (current.isHorizontal()? downIndex: acrossIndex).get(index);
            if(entryIndex==null)
                continue;
            if(entries.size()<=entryIndex)
                continue;
            WordSlot neighbor = entries.get(entryIndex);
            Integer order = fillOrder.get(neighbor);
            if(order!=null && order>maxIndex)
                maxIndex = order;
        }
        return maxIndex;
    }
    /**
     * Заполняет горизонтальный слот entry с текущей надписью номер order
     * @param entry слот с текущей надписью
     * @param order номер текущей надписи
     * @return индекс пересекающего слова с более ранним порядком заполнения,
     * при этом текущее слово будет перезаписано в другой позиции,
     * либо -1, если слово успешно заполнено, либо -2, если решения нет
     */
    private int fillAcross(WordSlot entry, int order){
        entry.getLetters().clear();
        for(int index=entry.getStart(); index<=entry.getEnd(); index++){
            // For a horizontal slot getMaxLength() is the row, and start..end are columns. ' ' and
            // '.' are the empty markers produced by loadGrid.
            if(grid[entry.getMaxLength()][index]==' '||
                    grid[entry.getMaxLength()][index]=='.')
                continue;
            // Keys are offsets from the slot start; for example, start 3 and column 5 give key 2.
            entry.getLetters().put(index - entry.getStart(), grid[entry.getMaxLength()][index]);
            Cell cell = new Cell(entry.getMaxLength(), index);
            // visitedCells is never cleared on reset, so each cell is linked only the first time a
            // letter is seen there.
            if(!visitedCells.contains(cell)){
                linkAcrossCell(entry, index); //связываем все слова, пересекающие слот entry текущей ячейкой index
                visitedCells.add(cell);
            }
        }
        boolean isFound = filler.placeWord(entry, order);
        if(!isFound){
            // A slot with no earlier crossing slot to go back to (slot 0, say) can never be
            // filled: no solution is reported, and doWork stops.
            int crossing = maxCrossingIndex(entry);
            if(crossing<0) {
                callback.onNoSolution();
                return -2;
            }
            return crossing;
        }
        for(int index=entry.getStart(); index<=entry.getEnd(); index++){
            // The answer must be at least end-start+1 characters; otherwise charAt throws and
            // doWork takes its failure path.
            grid[entry.getMaxLength()][index] = entry.getAnswer().charAt(index-entry.getStart());
        }
        return -1;
    }

    /**
     * связывает горизонтальный слот acrossEntry с вертикальным словом,
     * проходящим через его ячейку в столбце index
     */
    private void linkAcrossCell(WordSlot acrossEntry, int index){
        int j = acrossEntry.getMaxLength();
        // Scans up the column in the unconverted rows to the nearest 'D'. The vertical word
        // through this cell starts one row below it, e.g. 'D' at row 2 gives start 3. If no 'D' is
        // found, j goes negative and throws.
        while (lines[j].charAt(index)!='D')
            j--;
        for(int position: downIndex.values()){
            if(entries.size()<=position)
                continue;
            WordSlot neighbor = entries.get(position);
            boolean isStart = neighbor.getStart()==j+1;
            boolean inColumn = neighbor.getMaxLength()==index;
            if(isStart && inColumn){
                // The mark passed is the absolute column, not an offset into either slot.
                linkEntries(acrossEntry, neighbor, index); //установка связи с пересекающим вертикальным словом neighbor на позиции index
                break;
            }
        }

    }
    /**
     * Заполняет вертикальный слот entry с текущей надписью номер order
     * @param entry слот с текущей надписью
     * @param order номер текущей надписи
     * @return индекс горизонтально пересекающего слова с более ранним порядком заполнения,
     * при этом текущее слово будет перезаписано в другой позиции,
     * либо -1, если слово успешно заполнено, либо -2, если решения нет
     */
    private int fillDown(WordSlot entry, int order){
        entry.getLetters().clear();
        for(int index=entry.getStart(); index<=entry.getEnd(); index++){
            if(grid[index][entry.getMaxLength()]!=' ' &&
                    grid[index][entry.getMaxLength()]!='.'){
                entry.getLetters().put(index - entry.getStart(), grid[index][entry.getMaxLength()]);
                Cell cell = new Cell(index, entry.getMaxLength());
                if(!visitedCells.contains(cell)){
                    linkDownCell(entry, index); //связываем все горизонтальные слова, пересекающие текущее слово entry ячейкой index
                    visitedCells.add(cell);
                }
            }
        }

        boolean isFound = filler.placeWord(entry, order);
        if(!isFound){
            int crossing = maxCrossingIndex(entry);
            if(crossing<0) {
                callback.onNoSolution();
                return -2;
            }
            return crossing;
        }
        for(int index=entry.getStart(); index<=entry.getEnd(); index++){
            grid[index][entry.getMaxLength()] = entry.getAnswer().charAt(index-entry.getStart());
        }
        return -1;
    }

    /**
     * связывает вертикальный слот downEntry с горизонтальным словом,
     * проходящим через его ячейку в строке index
     */
    private void linkDownCell(WordSlot downEntry, int index){
        int j = downEntry.getMaxLength();
        // Scans left along the row to the nearest 'D'. The horizontal word starts one column to
        // its right.
        while (lines[index].charAt(j)!='D')
            j--;
        for(int position: acrossIndex.values()) {
            if (entries.size() <= position)
                continue;
            WordSlot neighbor = entries.get(position);
            boolean isStart = neighbor.getStart() == j + 1;
            boolean inRow = neighbor.getMaxLength() == index;
            if (isStart && inRow) {
                linkEntries(downEntry, neighbor, index);
                break;
            }
        }

    }
    /**
     * Подписывается на изменения модели viewModel и обновляет список надписей entries
     * и структуру сетки lines, когда данные в модели меняются
     */
    private void observeData(){
        try {
            // These replace entries and lines while doWork runs; the fields are volatile so the
            // worker thread sees the new references.
            viewModel.getSlots().observe(callback.getActivity(), value -> {
                try {
                    entries = value;
                }catch (Exception ignored){
                }
            });
            viewModel.getWords().observe(callback.getActivity(), value -> {
                try {
                    lines = value;
                } catch (Exception ignored) {
                }
            });
        }catch (Exception ignored){
        }

    }

    /**
     * Восстанавливает сетку на момент заполнения надписи oldCursor
     * и сбрасывает надписи с oldCursor по newCursor
     * @param oldCursor индекс надписи, с которой начинается перезапись
     * @param newCursor индекс последней сбрасываемой надписи
     */
    private void resetRange(int oldCursor, int newCursor){
        // The snapshot for oldCursor was taken before that slot was filled. The array itself
        // becomes the live grid, and doWork stores a fresh copy when it reaches oldCursor again.
        char[][] snapshot = gridSnapshots.get(oldCursor);
        if(snapshot!=null)
            grid = snapshot;
        else
            loadGrid();
        for(int i=oldCursor; i<=newCursor; i++){
            orderedEntries.get(i).setClue(null);
            orderedEntries.get(i).setAnswer(null);
            fillOrder.remove(orderedEntries.get(i));
            gridSnapshots.remove(i);
        }

    }
    /**
     * Создает копию динамического двумерного массива
     * @param source копируемый массив
     * @return копия массива source
     */
    public static synchronized char[][] copyGrid(char[][] source) {
        // The inner length 1 is a placeholder; each row is replaced by a copy of its own length.
        char[][] dest = new char[source.length][1];
        for (int i = 0; i < source.length; i++) {
            dest[i] = Arrays.copyOf(source[i], source[i].length);
        }
        return dest;
    }
    private void loadGrid(){
        // Spins without pausing until the model supplies non-empty rows or the work is stopped.
        while ((lines==null || lines.length==0) && !isStopped()){
            lines = viewModel.getWords().getValue();
        }
        grid = toCharGrid(lines);  //для контроля вычислений
        // Assumes rectangular rows. 'D' and 'L' become the empty markers the fill routines skip,
        // while lines keeps the raw markers for the 'D' scans.
        for(int i=0; i<grid.length; i++)
            for(int j=0; j<grid[0].length; j++){
                if(grid[i][j]=='D')
                    grid[i][j]=' ';
                if(grid[i][j]=='L')
                    grid[i][j]='.';
            }
    }
    /**
     * индексирует надписи по номерам отдельно для горизонтальных и вертикальных
     * и задает порядок их заполнения: от больших номеров к меньшим
     */
    private void indexEntries(){
        // Spins until a non-empty list is available or the work is stopped, trying the model
        // first and then the saved state.
        while ((entries==null || entries.isEmpty()) && !isStopped()){
            entries = viewModel.getSlots().getValue();
            if(entries!=null && !entries.isEmpty())
                continue;
            entries = callback.getState().getSlots();
        }
        int size = entries.size();
        int maxIndex = 0;
        for(int i=0; i<size; i++){
            WordSlot entry = entries.get(i);
            maxIndex = Math.max(maxIndex, entry.getNumber());
            if(entry.isHorizontal())
                acrossIndex.put(entry.getNumber(), i);
            else
                downIndex.put(entry.getNumber(), i);
        }
        // Numbers from the highest down to 1 are visited. For equal numbers, across comes before
        // down.
        int i = maxIndex;
        while (i>=1){
            Integer indexAcross = acrossIndex.get(i);
            if(indexAcross!=null){
                orderedEntries.add(entries.get(indexAcross));
            }
            Integer indexDown = downIndex.get(i);
            if(indexDown!=null){
                orderedEntries.add(entries.get(indexDown));
            }
            i--;
        }
    }
    /**
     * переводит массив строк в двумерный массив символов
     * @param lines массив строк
     * @return массив символов
     */
    private char[][] toCharGrid(String[] lines){
        // The width comes from row 0, so every row must be at least that long.
        char[][] grid = new char[lines.length][lines[0].length()];
        for(int i=0; i<grid.length; i++)
            for(int j=0; j<grid[0].length; j++)
                grid[i][j] = lines[i].charAt(j);
        return grid;
    }
    public class ProgressRunnable implements Runnable {
        private final int progressCurrent;
        private final int progressPrevious;
        private final int progressTotal;

        public ProgressRunnable(int progressNow, int progressBefore, int total){
            this.progressCurrent = progressNow;
            progressPrevious = progressBefore;
            this.progressTotal = total;
        }
        @Override
        public void run(){
            // Steps run from -1 to total-1, so the shares add up to 25. For example, with total 10
            // the first call adds (0-(-1))*25/10 = 2.5.
            viewModel.addProgress((progressCurrent-progressPrevious)*25f/progressTotal);
        }

    }
    /**
     * передает составленный список надписей в модель viewModel в UI-потоке
     */
    private void notifyFinished(){
        try {
            callback.getActivity().runOnUiThread(()->{
                try {
                    viewModel.setSlots(entries);
                } catch (Exception ignored){
                }
            });
        } catch (Exception ignored){
        }
    }
    /**
     * При критической ошибке создания кроссворда сообщает об этом
     * главной активности в UI-потоке
     */
    private void reportFailure(){
        try {
            // callback can still be null if the constructor failed before setting it; any
            // Throwable here is swallowed.
            if (callback == null)
                callback = app.getMainActivity();
            callback.getActivity().runOnUiThread(()->{
                try {
                    callback.refreshView(true, true);
                }catch (Exception ignored){

                }
            });
        } catch (Throwable t){
        }

    }
    @Override
    public ListenableWorker.Result doWork(){
        try {
            loadGrid(); //загрузка сетки кроссворда из viewModel
            indexEntries(); //упорядочить надписи для заполнения
            // For example, 40 slots give 7 and 200 slots give 1, which is raised to 3. With no
            // ordered slots this divides by zero and ends in the failure path.
            int candidateLimit = 300/orderedEntries.size();
            int valueCurrent = 0;
            int valueBefore = -1;
            final int maxTics = 1000;
            int ticCount = 0;
            int lastProgress = 0;
            if(candidateLimit<3)
                candidateLimit=3;
            int total = orderedEntries.size();
            filler.setLimit(candidateLimit);
            for(int i=0; i<orderedEntries.size(); i++){
                // valueCurrent is the furthest slot reached. Backtracking never lowers it, so
                // progress is posted only on new highs.
                valueCurrent = Math.max(i, valueCurrent);
                if(valueCurrent>valueBefore){
                    callback.getActivity().runOnUiThread(new ProgressRunnable(valueCurrent, valueBefore, total));
                    valueBefore=valueCurrent;
                }
                // Saved before slot i is filled, for resetRange to restore.
                gridSnapshots.put(i, copyGrid(grid));
                WordSlot entry = orderedEntries.get(i);
                // An order is kept only until resetRange removes it, and is recorded again when
                // the slot is reached anew.
                if(!fillOrder.containsKey(entry))
                    fillOrder.put(entry, i);
                iterations++;
                // если прогресс долго не растет, откатываемся к середине пройденного пути
                if(iterations%maxTics==0){
                    // A check happens every 1000 iterations. Five checks in a row without a new
                    // high jump back to half the furthest slot. For example, valueCurrent 40 and i
                    // 37 reset 20..37. The jump never goes back to 0.
                    if(lastProgress==valueCurrent)
                        ticCount++;
                    else {
                        ticCount = 0;
                        lastProgress = valueCurrent;
                    }
                    if(ticCount>=5){
                        ticCount = 0;
                        int newCursor = Math.min(valueCurrent/2, i);
                        if(newCursor<i && newCursor>0) {
                            resetRange(newCursor, i);
                            // The loop's i++ brings i back to newCursor.
                            i = newCursor-1;
                            continue;
                        }
                    }
                }
                if(entry.isHorizontal()) {
                    int newCursor = fillAcross(entry, i);
                    if(newCursor==-2)
                        return ListenableWorker.Result.failure();
                    if(newCursor>-1) {
                        // Resets from the latest-ordered crossing slot through i, then retries
                        // from there.
                        resetRange(newCursor, i);
                        i = newCursor-1;
                    }
                }
                else {
                    int newCursor = fillDown(entry, i);
                    if(newCursor==-2)
                        return ListenableWorker.Result.failure();
                    if(newCursor>-1) {
                        resetRange(newCursor, i);
                        i = newCursor-1;
                    }
                }
            }
        }catch (Exception e){
            // A stopped work, whose waits end with nothing read, has no failure to report.
            if (!isStopped())
                reportFailure();
            return ListenableWorker.Result.failure();
        }
        if (isStopped()) {
            return ListenableWorker.Result.failure();
        }
        // The ordered slots are the same objects as in entries, so the list now carries the
        // answers.
        notifyFinished();
        return ListenableWorker.Result.success();

    }
    public interface CreatorCallback {
        SaveManager getState();
        void refreshView(boolean resetBoard, boolean cancelWork);
        void onNoSolution();

        MainActivity getActivity();
    }
}
