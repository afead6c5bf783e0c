/*
 * Schedules with WorkManager the background jobs that load or generate a crossword and then
 * prepare its screen. `startFromAsset`, `enqueueAfterRestore`, `startGenerated` and
 * `restartGenerated` put a loading job (asset reader, restored request or generator) before the
 * three creator jobs from `enqueueCreators` and a description job. `restartFromAsset` runs only
 * the crossword creator and the description. Progress goes to the host as 25 on the start paths
 * and 68.75 on the restart paths. `cancelAllWork` cancels by the class-name tags given to the
 * loading, creator and description requests.
 */
package app.alvolia.ui;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.controller.works.CrosswordCreator;
import jalrotec.alvolia.controller.works.CrosswordReader;
import jalrotec.alvolia.controller.works.DescriptionCreator;
import jalrotec.alvolia.controller.works.EditTextCreator;
import jalrotec.alvolia.controller.works.Generator;
import jalrotec.alvolia.controller.works.ImageCreator;
import jalrotec.alvolia.controller.works.LanguageSetter;
import jalrotec.alvolia.controller.works.SpaceCreator;
import crossword.session.SaveManager;
import crossword.session.WordProvider;

/**
 * Builds and chains background work. `workers` is replaced and `workIds` cleared on every
 * `enqueueCreators`, so they describe only the latest batch, and `cancelWork` reaches only those
 * ids. A continuation keeps the list it was given until its enqueue runs, so an earlier batch's
 * list is never changed.
 */
public class WorkScheduler {
    private final WorkManager workManager;
    private List workers = new ArrayList();
    private final List workIds = new ArrayList();
    private final WorkHost host;

    public interface WorkHost {
        public WordProvider getWordProvider();

        public MainActivity getActivity();

        public CrosswordReader getCrosswordReader();

        public SaveManager getState();

        public boolean isCrosswordLoaded();

        public boolean isBackgroundEnabled();

        public void setProgress(float progress);
    }


    public WorkScheduler(MainActivity activity) {
        this.host = activity;
        this.workManager = WorkManager.getInstance(activity.getApplicationContext());
    }

    /**
     * Starts from the given reader request. When background work is off, the word provider's
     * continuation is combined with the reader, so the crossword creator and description wait for
     * both. A null from `buildCrosswordWork` means only the plain or combined queue is enqueued.
     */
    private synchronized void enqueueWork(OneTimeWorkRequest request) {
        WorkContinuation crosswordQueue = workManager.beginWith(request);
        enqueueCreators();
        // `creatorsQueue` is taken before the combine below, so the creators wait only for the
        // reader and run as their own branch.
        WorkContinuation creatorsQueue = crosswordQueue.then(workers);
        if (!host.isBackgroundEnabled())
            crosswordQueue = WorkContinuation.combine(Arrays.asList(host.getWordProvider().getWorkContinuation(),
                    crosswordQueue));
        OneTimeWorkRequest crossword = buildCrosswordWork();
        host.setProgress(25.0f);
        OneTimeWorkRequest description = buildDescriptionWork();
        creatorsQueue.enqueue();
        if (null != crossword)
            crosswordQueue.then(crossword)
                    .then(description)
                    .enqueue();
        else
            crosswordQueue.enqueue();
    }

    /**
     * Returns a crossword creator request for a fresh board, marked as not restored and not
     * filling after completion. It returns null when a crossword is already loaded or the reader
     * will fill after completion.
     */
    private OneTimeWorkRequest buildCrosswordWork() {
        boolean fillAfterLoaded = null != host.getCrosswordReader() && host.getCrosswordReader().isFillAfterCompletion();
        if (!host.isCrosswordLoaded() && !fillAfterLoaded) {
            Data data = new Data.Builder()
                    .putBoolean("isRestored", false)
                    .putBoolean("fillAfterCompletion", false)
                    .build();
            return new OneTimeWorkRequest.Builder(CrosswordCreator.class)
                    .setInputData(data)
                    .addTag(CrosswordCreator.class.toString())
                    .build();
        }
        return null;
    }

    /**
     * Uses empty input data and a class-name tag so that `cancelAllWork` can reach it.
     */
    private OneTimeWorkRequest buildGeneratorWork() {
        Data data = new Data.Builder().build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(Generator.class)
                .setInputData(data)
                .addTag(Generator.class.toString())
                .build();
        this.workIds.add(request.getId());
        return request;
    }

    /**
     * Adds a request for `creator` to the current batch. The request is not enqueued here; it is
     * only collected in `workers`, with its id in `workIds`.
     */
    private synchronized void enqueueCreator(Class creator) {
        try {

            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(creator)
                    .addTag(creator.toString())
                    .build();
            workIds.add(work.getId());
            workers.add(work);
        } catch (Exception ignored) {
        }
    }

    private void enqueueCreators() {
        workers = new ArrayList();
        workIds.clear();
        enqueueCreator(SpaceCreator.class);
        enqueueCreator(ImageCreator.class);
        enqueueCreator(EditTextCreator.class);
    }

    /**
     * Enqueues the three creators by themselves, with no loading job before them.
     */
    public synchronized void prepare() {
        enqueueCreators();
        workManager.enqueue(workers);
    }

    /**
     * Continues from a restore request, with the creators branching off the request alone as in
     * `enqueueWork`. When the saved state flags a language change, the description also waits for
     * the word provider's continuation, and the flag is then cleared.
     */
    public synchronized void enqueueAfterRestore(OneTimeWorkRequest request) {
        WorkContinuation crosswordQueue = workManager.beginWith(request);
        enqueueCreators();
        WorkContinuation creatorsQueue = crosswordQueue.then(workers);
        if (host.getState().isLanguageChanged())
            crosswordQueue = WorkContinuation.combine(Arrays.asList(
                    host.getWordProvider().getWorkContinuation(),
                    crosswordQueue));
        host.setProgress(25.0f);
        creatorsQueue.enqueue();
        OneTimeWorkRequest description = buildDescriptionWork();
        if (host.getState().isLanguageChanged()) {
            crosswordQueue.then(description).enqueue();
            host.getState().setLanguageChanged(false);
        } else
            crosswordQueue.then(description).enqueue();
    }

    public synchronized OneTimeWorkRequest buildDescriptionWork() {
        return new OneTimeWorkRequest.Builder(DescriptionCreator.class)
                .addTag(DescriptionCreator.class.toString())
                .build();
    }

    /**
     * Reads the crossword from the asset folder and file named in the saved state, then hands the
     * request to `enqueueWork`.
     */
    public void startFromAsset() {
        Data data = new Data.Builder()
                .putBoolean("loadCWSchema", true)
                .putString("crosswordsPath", host.getState().getAssetDir())
                .putString("name", host.getState().getFileName())
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CrosswordReader.class)
                .setInputData(data)
                .addTag(CrosswordReader.class.toString())
                .build();
        enqueueWork(request);
    }

    /**
     * With background work on, the generator starts alone; otherwise it waits for the word
     * provider's continuation. The creators and then the description follow in one chain, so here
     * the creators do wait for the generator.
     */
    public void startGenerated() {

        OneTimeWorkRequest generator = buildGeneratorWork();
        WorkContinuation generatorQueue = host.isBackgroundEnabled() ?
                workManager.beginWith(generator) :
                host.getWordProvider().getWorkContinuation().then(generator);
        enqueueCreators();
        generatorQueue = generatorQueue.then(workers);
        host.setProgress(25.0f);
        generatorQueue
                .then(buildDescriptionWork())
                .enqueue();
    }

    /**
     * Starts the generator directly, without waiting for the word provider's continuation.
     */
    public void restartGenerated() {
        OneTimeWorkRequest generator = buildGeneratorWork();
        host.setProgress(68.75f);
        // A generated board has a new layout, so its cells are made anew.
        enqueueCreators();
        workManager.beginWith(generator).then(workers)
                .then(buildDescriptionWork()).enqueue();
    }

    public WorkManager getWorkManager() {
        return workManager;
    }

    /**
     * Does nothing, not even the progress update, when `buildCrosswordWork` returns null.
     */
    public void restartFromAsset() {
        OneTimeWorkRequest crossword = buildCrosswordWork();
        if (null != crossword) {
            host.setProgress(68.75f);
            workManager.beginWith(crossword)
                    .then(buildDescriptionWork())
                    .enqueue();
        }

    }

    /**
     * Only removes the activity's observers from the current batch's work info, and the work
     * itself keeps running; stopping work is done by `cancelAllWork`.
     */
    public void cancelWork() {
        for (UUID id : (List<UUID>) this.workIds) {
            if (workManager.getWorkInfoByIdLiveData(id).hasActiveObservers()) {
                workManager.getWorkInfoByIdLiveData(id).removeObservers(host.getActivity());
            }
        }
    }

    /**
     * Enqueues a language setter by itself under tag "ls", passing 500 as `getInterval`. That tag
     * is outside the class-name tags covered by `cancelAllWork`.
     */
    public void enqueueLanguageSetter() {
        Data data = new Data.Builder()
                .putInt("getInterval", 500)
                .build();
        OneTimeWorkRequest langRequest = new OneTimeWorkRequest.Builder(LanguageSetter.class)
                .addTag("ls")
                .setInputData(data)
                .build();
        workManager.enqueue(langRequest);
    }

    public void cancelAllWork() {
        workManager.cancelAllWorkByTag(CrosswordReader.class.toString());
        workManager.cancelAllWorkByTag(CrosswordCreator.class.toString());
        workManager.cancelAllWorkByTag(EditTextCreator.class.toString());
        workManager.cancelAllWorkByTag(SpaceCreator.class.toString());
        workManager.cancelAllWorkByTag(ImageCreator.class.toString());
        workManager.cancelAllWorkByTag(DescriptionCreator.class.toString());
        workManager.cancelAllWorkByTag(Generator.class.toString());
    }
}
