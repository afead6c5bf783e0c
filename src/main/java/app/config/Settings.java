/*
 * Holds the board state of a screen in lazily created LiveData holders inside a ViewModel, so
 * observers attached to a holder keep receiving every later value. Each getter and setter creates
 * its holder on first use, and a few seed a default: progress 0f, wrongSlots an empty list, the
 * two ready flags false. Some setters post from any thread while others set synchronously and so
 * must run on the main thread. The three map holders are merged through add methods that publish a
 * new ConcurrentHashMap, and cleared by publishing an empty one.
 */
package app.config;

import board.Cell;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;


public class Settings extends ViewModel {
  private MutableLiveData<int[][]> grid;
  private MutableLiveData<String[]> userAnswers;
  private MutableLiveData<String> assetDir;
  private MutableLiveData<String[]> words;
  private MutableLiveData<String[]> tooltips;
  private MutableLiveData<Float> progress;
  private MutableLiveData<Cell[][]> cells;
  /**
   * Raw List and ConcurrentMap holders: element and entry types are not checked, so readers must
   * cast.
   */
  private MutableLiveData<List> slots;
  private MutableLiveData<ConcurrentMap> cellViews;
  private MutableLiveData<List> wrongSlots;
  private MutableLiveData<ConcurrentMap> layoutParams;
  private MutableLiveData<ConcurrentMap> cellCache;
  private MutableLiveData<Boolean> descriptionsReady;
  private MutableLiveData<Boolean> thumbnailsReady;
  private MutableLiveData<Integer> previousFlatIndex = null;


  /**
   * Unseeded getters return a holder whose value stays null until a setter runs, and each later
   * call returns the same holder.
   */
  public MutableLiveData<int[][]> getGrid() {
    if (grid == null)
      grid = new MutableLiveData<>();

    return grid;
  }

  public MutableLiveData<String[]> getUserAnswers() {
    if (userAnswers == null)
      userAnswers = new MutableLiveData<>();

    return userAnswers;
  }

  public MutableLiveData<String> getAssetDir() {
    if (assetDir == null)
      assetDir = new MutableLiveData<>();

    return assetDir;
  }

  public MutableLiveData<String[]> getWords() {
    if (words == null)
      words = new MutableLiveData<>();

    return words;
  }

  public MutableLiveData<String[]> getTooltips() {
    if (tooltips == null)
      tooltips = new MutableLiveData<>();

    return tooltips;
  }

  /**
   * Seeds setValue(0f) on creation, the same as addProgress does.
   */
  public MutableLiveData<Float> getProgress() {
    if (progress == null) {
      progress = new MutableLiveData<>();
      progress.setValue(0f);
    }

    return progress;
  }

  public MutableLiveData<Cell[][]> getCells() {
    if (cells == null)
      cells = new MutableLiveData<>();

    return cells;
  }

  public MutableLiveData<List> getSlots() {
    if (slots == null)
      slots = new MutableLiveData<>();

    return slots;
  }

  public MutableLiveData<ConcurrentMap> getCellViews() {
    if (cellViews == null)
      cellViews = new MutableLiveData<>();

    return cellViews;
  }

  /**
   * The empty-list seed lets readers iterate without a null check, unlike a holder first created
   * by setWrongSlots.
   */
  public MutableLiveData<List> getWrongSlots() {
    if (wrongSlots == null) {
      wrongSlots = new MutableLiveData<>();
      wrongSlots.setValue(new ArrayList<>());
    }

    return wrongSlots;
  }

  public MutableLiveData<ConcurrentMap> getLayoutParams() {
    if (layoutParams == null)
      layoutParams = new MutableLiveData<>();

    return layoutParams;
  }

  public MutableLiveData<ConcurrentMap> getCellCache() {
    if (cellCache == null)
      cellCache = new MutableLiveData<>();

    return cellCache;
  }

  public MutableLiveData<Boolean> getThumbnailsReady() {
    if (thumbnailsReady == null) {
      thumbnailsReady = new MutableLiveData<>();
      thumbnailsReady.setValue(false);
    }

    return thumbnailsReady;
  }

  public MutableLiveData<Boolean> getDescriptionsReady() {
    if (descriptionsReady == null) {
      descriptionsReady = new MutableLiveData<>();
      descriptionsReady.setValue(false);
    }

    return descriptionsReady;
  }

  public MutableLiveData<Integer> getPreviousFlatIndex() {
    if (previousFlatIndex == null)
      previousFlatIndex = new MutableLiveData<>();

    return previousFlatIndex;
  }

  public void setGrid(int[][] data) {
    if (grid == null)
      grid = new MutableLiveData<>();

    // postValue may be called from any thread; the value reaches observers later on the main
    // thread, and of several posts made before delivery only the last is dispatched.
    grid.postValue(data);
  }

  public void setUserAnswers(String[] data) {
    if (userAnswers == null)
      userAnswers = new MutableLiveData<>();

    // setValue notifies at once but throws IllegalStateException when called off the main thread.
    userAnswers.setValue(data);
  }

  /**
   * Any exception while creating or updating the asset folder is discarded, so callers never see a failed
   * update.
   */
  public void setAssetDir(String data) {
    try {
      if (assetDir == null)
        assetDir = new MutableLiveData<>();

      assetDir.postValue(data);
    }
    catch (Exception ignored) {}
  }

  public void setWords(String[] data) {
    if (words == null)
      words = new MutableLiveData<>();

    words.postValue(data);
  }

  public void setTooltips(String[] data) {
    if (tooltips == null)
      tooltips = new MutableLiveData<>();

    tooltips.postValue(data);
  }

  /**
   * A holder created here has no 0f seed and stays null until the post is delivered, so
   * addProgress in between would fail on unboxing.
   */
  public void setProgress(Float data) {
    if (progress == null)
      progress = new MutableLiveData<>();

    progress.postValue(data);
  }

  public void setCells(Cell[][] data) {
    if (cells == null)
      cells = new MutableLiveData<>();

    cells.setValue(data);
  }

  /**
   * Seeds false before applying data, the same default getThumbnailsReady uses.
   */
  public void setThumbnailsReady(Boolean data) {
    if (thumbnailsReady == null) {
      thumbnailsReady = new MutableLiveData<>();
      thumbnailsReady.setValue(false);
    }

    // Synchronous, unlike setDescriptionsReady, which posts.
    thumbnailsReady.setValue(data);
  }

  public void setDescriptionsReady(Boolean data) {
    if (descriptionsReady == null) {
      descriptionsReady = new MutableLiveData<>();
      descriptionsReady.setValue(false);
    }

    descriptionsReady.postValue(data);
  }

  public void setPreviousFlatIndex(Object data) {
    if (previousFlatIndex == null)
      previousFlatIndex = new MutableLiveData<>();

    // Data that is not an Integer throws ClassCastException here, on the caller's thread.
    previousFlatIndex.postValue((Integer) data);
  }

  /**
   * A new holder is seeded with an empty list, then setValue(data) follows regardless.
   */
  public void setSlots(List data) {
    if (slots == null) {
      slots = new MutableLiveData<>();
      slots.setValue(new ArrayList<>());
    }

    // The seed is overwritten immediately; no observer can be attached to a holder created in this
    // same call.
    slots.setValue(data);
  }

  public void setWrongSlots(List data) {
    if (wrongSlots == null)
      wrongSlots = new MutableLiveData<>();

    wrongSlots.setValue(data);
  }

  /**
   * Keys in data replace equal keys, and a fresh ConcurrentHashMap copy goes to setValue, never the map
   * read. Null data, null keys or values, or a stored non-ConcurrentMap value throw.
   */
  public void addLayoutParams(ConcurrentMap data) {
    if (layoutParams == null)
      layoutParams = new MutableLiveData<>();

    ConcurrentMap items = layoutParams.getValue();

    if (items == null)
      items = new ConcurrentHashMap();

    items.putAll(data);
    layoutParams.setValue(new ConcurrentHashMap(items));
  }

  /**
   * Same merge as addLayoutParams.
   */
  public void addCellViews(ConcurrentMap data) {
    if (cellViews == null)
      cellViews = new MutableLiveData<>();

    ConcurrentMap items = cellViews.getValue();

    if (items == null)
      items = new ConcurrentHashMap();

    items.putAll(data);
    cellViews.setValue(new ConcurrentHashMap(items));
  }

  /**
   * Same merge as addLayoutParams.
   */
  public void addCellCache(ConcurrentMap data) {
    if (cellCache == null)
      cellCache = new MutableLiveData<>();

    ConcurrentMap items = cellCache.getValue();

    if (items == null)
      items = new ConcurrentHashMap();

    items.putAll(data);
    cellCache.setValue(new ConcurrentHashMap(items));
  }

  /**
   * Unboxing throws NullPointerException if getValue() yields null, and null data throws when
   * unboxed in the addition.
   */
  public void addProgress(Float data) {
    if (progress == null) {
      progress = new MutableLiveData<>();
      progress.setValue(0f);
    }

    // Example: a stored 0.25 with data 0.5 gives 0.75.
    float current = progress.getValue();
    progress.setValue(current + data);
  }

  /**
   * Resets to an empty map rather than null, so addCellCache can still cast and merge.
   */
  public void clearCellCache() {
    if (cellCache == null)
      cellCache = new MutableLiveData<>();

    // Each clear publishes a new empty map instance, so observers are notified even when the old
    // map was already empty.
    cellCache.setValue(new ConcurrentHashMap());
  }

  public void clearCellViews() {
    if (cellViews == null)
      cellViews = new MutableLiveData<>();

    cellViews.setValue(new ConcurrentHashMap());
  }

  public void clearLayoutParams() {
    if (layoutParams == null)
      layoutParams = new MutableLiveData<>();

    layoutParams.setValue(new ConcurrentHashMap());
  }
}
