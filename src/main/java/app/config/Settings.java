package app.config;

import board.Cell;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;


/**
 * Every accessor creates its holder on first use, so getters never return null.
 */
public class Settings extends ViewModel {
  private MutableLiveData<int[][]> grid;
  private MutableLiveData<String[]> tags;
  private MutableLiveData<String> note;
  private MutableLiveData<String[]> words;
  private MutableLiveData<String[]> hints;
  private MutableLiveData<Float> score;
  private MutableLiveData<Cell[][]> boards;
  private MutableLiveData<List> recent;
  private MutableLiveData<ConcurrentMap> scores;
  private MutableLiveData<List> pending;
  private MutableLiveData<ConcurrentMap> progress;
  private MutableLiveData<ConcurrentMap> counters;
  private MutableLiveData<Boolean> soundEnabled;
  private MutableLiveData<Boolean> hintsEnabled;
  private MutableLiveData<Integer> extra = null;


  public MutableLiveData<int[][]> getGrid() {
    if (grid == null)
      grid = new MutableLiveData<>();

    return grid;
  }

  public MutableLiveData<String[]> getTags() {
    if (tags == null)
      tags = new MutableLiveData<>();

    return tags;
  }

  public MutableLiveData<String> getNote() {
    if (note == null)
      note = new MutableLiveData<>();

    return note;
  }

  public MutableLiveData<String[]> getWords() {
    if (words == null)
      words = new MutableLiveData<>();

    return words;
  }

  public MutableLiveData<String[]> getHints() {
    if (hints == null)
      hints = new MutableLiveData<>();

    return hints;
  }

  /**
   * Seeds setValue(0f) on creation, the same as addScore does.
   */
  public MutableLiveData<Float> getScore() {
    if (score == null) {
      score = new MutableLiveData<>();
      score.setValue(0f);
    }

    return score;
  }

  public MutableLiveData<Cell[][]> getBoards() {
    if (boards == null)
      boards = new MutableLiveData<>();

    return boards;
  }

  public MutableLiveData<List> getRecent() {
    if (recent == null)
      recent = new MutableLiveData<>();

    return recent;
  }

  public MutableLiveData<ConcurrentMap> getScores() {
    if (scores == null)
      scores = new MutableLiveData<>();

    return scores;
  }

  public MutableLiveData<List> getPending() {
    if (pending == null) {
      pending = new MutableLiveData<>();
      pending.setValue(new ArrayList<>());
    }

    return pending;
  }

  public MutableLiveData<ConcurrentMap> getProgress() {
    if (progress == null)
      progress = new MutableLiveData<>();

    return progress;
  }

  public MutableLiveData<ConcurrentMap> getCounters() {
    if (counters == null)
      counters = new MutableLiveData<>();

    return counters;
  }

  public MutableLiveData<Boolean> getHintsEnabled() {
    if (hintsEnabled == null) {
      hintsEnabled = new MutableLiveData<>();
      hintsEnabled.setValue(false);
    }

    return hintsEnabled;
  }

  public MutableLiveData<Boolean> getSoundEnabled() {
    if (soundEnabled == null) {
      soundEnabled = new MutableLiveData<>();
      soundEnabled.setValue(false);
    }

    return soundEnabled;
  }

  public MutableLiveData<Integer> getExtra() {
    if (extra == null)
      extra = new MutableLiveData<>();

    return extra;
  }

  public void setGrid(int[][] data) {
    if (grid == null)
      grid = new MutableLiveData<>();

    grid.postValue(data);
  }

  public void setTags(String[] data) {
    if (tags == null)
      tags = new MutableLiveData<>();

    tags.setValue(data);
  }

  /**
   * Any exception while creating or updating the note is discarded, so callers never see a failed
   * update.
   */
  public void setNote(String data) {
    try {
      if (note == null)
        note = new MutableLiveData<>();

      note.postValue(data);
    }
    catch (Exception ignored) {}
  }

  public void setWords(String[] data) {
    if (words == null)
      words = new MutableLiveData<>();

    words.postValue(data);
  }

  public void setHints(String[] data) {
    if (hints == null)
      hints = new MutableLiveData<>();

    hints.postValue(data);
  }

  public void setScore(Float data) {
    if (score == null)
      score = new MutableLiveData<>();

    score.postValue(data);
  }

  public void setBoards(Cell[][] data) {
    if (boards == null)
      boards = new MutableLiveData<>();

    boards.setValue(data);
  }

  /**
   * Seeds false before applying data, the same default getHintsEnabled uses.
   */
  public void setHintsEnabled(Boolean data) {
    if (hintsEnabled == null) {
      hintsEnabled = new MutableLiveData<>();
      hintsEnabled.setValue(false);
    }

    hintsEnabled.setValue(data);
  }

  public void setSoundEnabled(Boolean data) {
    if (soundEnabled == null) {
      soundEnabled = new MutableLiveData<>();
      soundEnabled.setValue(false);
    }

    soundEnabled.postValue(data);
  }

  public void setExtra(Object data) {
    if (extra == null)
      extra = new MutableLiveData<>();

    extra.postValue((Integer) data);
  }

  /**
   * A new holder is seeded with an empty list, then setValue(data) follows regardless.
   */
  public void setRecent(List data) {
    if (recent == null) {
      recent = new MutableLiveData<>();
      recent.setValue(new ArrayList<>());
    }

    recent.setValue(data);
  }

  public void setPending(List data) {
    if (pending == null)
      pending = new MutableLiveData<>();

    pending.setValue(data);
  }

  /**
   * Keys in data replace equal keys, and a fresh ConcurrentHashMap copy goes to setValue, never the map
   * read. Null data, null keys or values, or a stored non-ConcurrentMap value throw.
   */
  public void addProgress(ConcurrentMap data) {
    if (progress == null)
      progress = new MutableLiveData<>();

    ConcurrentMap items = progress.getValue();

    if (items == null)
      items = new ConcurrentHashMap();

    items.putAll(data);
    progress.setValue(new ConcurrentHashMap(items));
  }

  /**
   * Same merge as addProgress.
   */
  public void addScores(ConcurrentMap data) {
    if (scores == null)
      scores = new MutableLiveData<>();

    ConcurrentMap items = scores.getValue();

    if (items == null)
      items = new ConcurrentHashMap();

    items.putAll(data);
    scores.setValue(new ConcurrentHashMap(items));
  }

  /**
   * Same merge as addProgress.
   */
  public void addCounters(ConcurrentMap data) {
    if (counters == null)
      counters = new MutableLiveData<>();

    ConcurrentMap items = counters.getValue();

    if (items == null)
      items = new ConcurrentHashMap();

    items.putAll(data);
    counters.setValue(new ConcurrentHashMap(items));
  }

  /**
   * Unboxing throws NullPointerException if getValue() yields null, and null data throws when
   * unboxed in the addition.
   */
  public void addScore(Float data) {
    if (score == null) {
      score = new MutableLiveData<>();
      score.setValue(0f);
    }

    float current = score.getValue();
    score.setValue(current + data);
  }

  /**
   * Resets to an empty map rather than null, so addCounters can still cast and merge.
   */
  public void clearCounters() {
    if (counters == null)
      counters = new MutableLiveData<>();

    counters.setValue(new ConcurrentHashMap());
  }

  public void clearScores() {
    if (scores == null)
      scores = new MutableLiveData<>();

    scores.setValue(new ConcurrentHashMap());
  }

  public void clearProgress() {
    if (progress == null)
      progress = new MutableLiveData<>();

    progress.setValue(new ConcurrentHashMap());
  }
}
