package app.config;

import game.Cell;

import e0.K_2;
import e0.t_2;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * Every accessor creates its holder on first use, so getters never return null.
 */
public class Settings extends K_2 {
  private t_2 grid;
  private t_2 tags;
  private t_2 note;
  private t_2 words;
  private t_2 hints;
  private t_2 score;
  private t_2 boards;
  private t_2 recent;
  private t_2 scores;
  private t_2 pending;
  private t_2 progress;
  private t_2 counters;
  private t_2 soundEnabled;
  private t_2 hintsEnabled;
  private t_2 extra = null;


  public t_2 getGrid() {
    if (grid == null)
      grid = new t_2();

    return grid;
  }

  public t_2 getTags() {
    if (tags == null)
      tags = new t_2();

    return tags;
  }

  public t_2 getNote() {
    if (note == null)
      note = new t_2();

    return note;
  }

  public t_2 getWords() {
    if (words == null)
      words = new t_2();

    return words;
  }

  public t_2 getHints() {
    if (hints == null)
      hints = new t_2();

    return hints;
  }

  /**
   * Seeds q(0f) on creation, the same as addScore does.
   */
  public t_2 getScore() {
    if (score == null) {
      score = new t_2();
      score.q(0f);
    }

    return score;
  }

  public t_2 getBoards() {
    if (boards == null)
      boards = new t_2();

    return boards;
  }

  public t_2 getRecent() {
    if (recent == null)
      recent = new t_2();

    return recent;
  }

  public t_2 getScores() {
    if (scores == null)
      scores = new t_2();

    return scores;
  }

  public t_2 getPending() {
    if (pending == null) {
      pending = new t_2();
      pending.q(new ArrayList<>());
    }

    return pending;
  }

  public t_2 getProgress() {
    if (progress == null)
      progress = new t_2();

    return progress;
  }

  public t_2 getCounters() {
    if (counters == null)
      counters = new t_2();

    return counters;
  }

  public t_2 getHintsEnabled() {
    if (hintsEnabled == null) {
      hintsEnabled = new t_2();
      hintsEnabled.q(false);
    }

    return hintsEnabled;
  }

  public t_2 getSoundEnabled() {
    if (soundEnabled == null) {
      soundEnabled = new t_2();
      soundEnabled.q(false);
    }

    return soundEnabled;
  }

  public t_2 getExtra() {
    if (extra == null)
      extra = new t_2();

    return extra;
  }

  public void setGrid(int[][] data) {
    if (grid == null)
      grid = new t_2();

    grid.n(data);
  }

  public void setTags(String[] data) {
    if (tags == null)
      tags = new t_2();

    tags.q(data);
  }

  /**
   * Any exception while creating or updating the note is discarded, so callers never see a failed
   * update.
   */
  public void setNote(String data) {
    try {
      if (note == null)
        note = new t_2();

      note.n(data);
    }
    catch (Exception ignored) {}
  }

  public void setWords(String[] data) {
    if (words == null)
      words = new t_2();

    words.n(data);
  }

  public void setHints(String[] data) {
    if (hints == null)
      hints = new t_2();

    hints.n(data);
  }

  public void setScore(Float data) {
    if (score == null)
      score = new t_2();

    score.n(data);
  }

  public void setBoards(Cell[][] data) {
    if (boards == null)
      boards = new t_2();

    boards.q(data);
  }

  /**
   * Seeds false before applying data, the same default getHintsEnabled uses.
   */
  public void setHintsEnabled(Boolean data) {
    if (hintsEnabled == null) {
      hintsEnabled = new t_2();
      hintsEnabled.q(false);
    }

    hintsEnabled.q(data);
  }

  public void setSoundEnabled(Boolean data) {
    if (soundEnabled == null) {
      soundEnabled = new t_2();
      soundEnabled.q(false);
    }

    soundEnabled.n(data);
  }

  public void setExtra(Object data) {
    if (extra == null)
      extra = new t_2();

    extra.n(data);
  }

  /**
   * A new holder is seeded with an empty list, then q(data) follows regardless.
   */
  public void setRecent(List data) {
    if (recent == null) {
      recent = new t_2();
      recent.q(new ArrayList<>());
    }

    recent.q(data);
  }

  public void setPending(List data) {
    if (pending == null)
      pending = new t_2();

    pending.q(data);
  }

  /**
   * Keys in data replace equal keys, and a fresh ConcurrentHashMap copy goes to q, never the map
   * read. Null data, null keys or values, or a stored non-ConcurrentMap value throw.
   */
  public void addProgress(ConcurrentMap data) {
    if (progress == null)
      progress = new t_2();

    Map items = (ConcurrentMap) progress.f();

    if (items == null)
      items = new ConcurrentHashMap();

    items.putAll(data);
    progress.q(new ConcurrentHashMap(items));
  }

  /**
   * Same merge as addProgress.
   */
  public void addScores(ConcurrentMap data) {
    if (scores == null)
      scores = new t_2();

    Map items = (ConcurrentMap) scores.f();

    if (items == null)
      items = new ConcurrentHashMap();

    items.putAll(data);
    scores.q(new ConcurrentHashMap(items));
  }

  /**
   * Same merge as addProgress.
   */
  public void addCounters(ConcurrentMap data) {
    if (counters == null)
      counters = new t_2();

    Map items = (ConcurrentMap) counters.f();

    if (items == null)
      items = new ConcurrentHashMap();

    items.putAll(data);
    counters.q(new ConcurrentHashMap(items));
  }

  /**
   * The cast and unboxing throw NullPointerException if f() yields null, and null data throws when
   * unboxed in the addition.
   */
  public void addScore(Float data) {
    if (score == null) {
      score = new t_2();
      score.q(0f);
    }

    float x = ((Float) score.f());
    score.q(x + data);
  }

  /**
   * Resets to an empty map rather than null, so addCounters can still cast and merge.
   */
  public void clearCounters() {
    if (counters == null)
      counters = new t_2();

    counters.q(new ConcurrentHashMap());
  }

  public void clearScores() {
    if (scores == null)
      scores = new t_2();

    scores.q(new ConcurrentHashMap());
  }

  public void clearProgress() {
    if (progress == null)
      progress = new t_2();

    progress.q(new ConcurrentHashMap());
  }
}
