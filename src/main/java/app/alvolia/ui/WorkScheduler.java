package app.alvolia.ui;

import K0.J_2;
import K0.L_2;
import K0.w_2;

import androidx.work.Data;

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
 * Builds and chains background work. `workers` and `workIds` are cleared on every
 * `enqueueCreators`, so they describe only the latest batch, and `cancelWork` reaches only those
 * ids.
 */
public class WorkScheduler {
    private final L_2 workManager;
    private final List workers = new ArrayList();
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
        this.workManager = L_2.g(activity.getApplicationContext());
    }

    /**
     * `creatorsQueue` is taken from the reader's queue before the combine below. The word
     * provider's continuation therefore applies only to the crossword and description branch.
     */
    private synchronized void enqueueWork(w_2 request) {
        J_2 crosswordQueue = workManager.a(request);
        enqueueCreators();
        J_2 creatorsQueue = crosswordQueue.e(workers);
        if (!host.isBackgroundEnabled())
            crosswordQueue = J_2.a(Arrays.asList(host.getWordProvider().getWorkContinuation(),
                    crosswordQueue));
        w_2 crossword = buildCrosswordWork();
        host.setProgress(25.0f);
        w_2 description = buildDescriptionWork();
        creatorsQueue.c();
        // With no crossword request, that branch is enqueued without a description step.
        if (null != crossword)
            crosswordQueue.d(crossword)
                    .d(description)
                    .c();
        else
            crosswordQueue.c();
    }

    /**
     * Returns null when a crossword is already loaded or the reader will fill after completion.
     * Both flags set to false request a fresh crossword.
     */
    private w_2 buildCrosswordWork() {
        boolean fillAfterLoaded = null != host.getCrosswordReader() && host.getCrosswordReader().isFillAfterCompletion();
        if (!host.isCrosswordLoaded() && !fillAfterLoaded) {
            Data data = new Data.Builder()
                    .putBoolean("isRestored", false)
                    .putBoolean("fillAfterCompletion", false)
                    .build();
            return (w_2) new w_2.a_2(CrosswordCreator.class)
                    .k(data)
                    .a(CrosswordCreator.class.toString())
                    .b();
        }
        return null;
    }

    private w_2 buildGeneratorWork() {
        Data data = new Data.Builder().build();
        w_2 request = (w_2) new w_2.a_2(Generator.class)
                .k(data)
                .a(Generator.class.toString())
                .b();
        UUID id = request.a();
        this.workIds.add(id);
        return request;
    }

    /**
     * The tag is `Class.toString()`, i.e. "class " plus the full name, which is what
     * `cancelAllWork` cancels by.
     */
    private synchronized void enqueueCreator(Class creator) {
        try {

            w_2 work = (w_2) new w_2.a_2(creator)
                    .a(creator.toString())
                    .b();
            UUID id = work.a();
            workIds.add(id);
            workers.add(work);
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the previous batch with Space, Image and EditText creators, in that order.
     */
    private void enqueueCreators() {
        workers.clear();
        workIds.clear();
        enqueueCreator(SpaceCreator.class);
        enqueueCreator(ImageCreator.class);
        enqueueCreator(EditTextCreator.class);
    }

    public synchronized void requeueCreators() {
        enqueueCreators();
        workManager.f(workers);
    }

    /**
     * Like `enqueueWork`, but with no crossword creation step. The language-changed flag is reset
     * only after the description is enqueued.
     */
    public synchronized void enqueueAfterRestore(w_2 request) {
        J_2 crosswordQueue = workManager.a(request);
        enqueueCreators();
        J_2 creatorsQueue = crosswordQueue.e(workers);
        if (host.getState().isLanguageChanged())
            crosswordQueue = J_2.a(Arrays.asList(
                    host.getWordProvider().getWorkContinuation(),
                    crosswordQueue));
        host.setProgress(25.0f);
        creatorsQueue.c();
        w_2 description = buildDescriptionWork();
        if (host.getState().isLanguageChanged()) {
            crosswordQueue.d(description).c();
            host.getState().setLanguageChanged(false);
        } else
            crosswordQueue.d(description).c();
    }

    public synchronized w_2 buildDescriptionWork() {
        return (w_2) new w_2.a_2(DescriptionCreator.class)
                .a(DescriptionCreator.class.toString())
                .b();
    }

    /**
     * Input keys `loadCWSchema`, `crosswordsPath` and `name` must match what `CrosswordReader`
     * reads.
     */
    public void enqueueCrosswordReader() {
        Data data = new Data.Builder()
                .putBoolean("loadCWSchema", true)
                .putString("crosswordsPath", host.getState().getAssetDir())
                .putString("name", host.getState().getFileName())
                .build();
        w_2 request = (w_2) new w_2.a_2(CrosswordReader.class)
                .k(data)
                .a(CrosswordReader.class.toString())
                .b();
        enqueueWork(request);
    }

    public void enqueueGeneratorWork() {

        w_2 gen = buildGeneratorWork();
        J_2 generatorQueue = host.isBackgroundEnabled() ?
                workManager.a(gen) :
                host.getWordProvider().getWorkContinuation().d(gen);
        // This clears `workIds`, including the generator id added just above.
        enqueueCreators();
        generatorQueue = generatorQueue.e(workers);
        host.setProgress(25.0f);
        generatorQueue
                .d(buildDescriptionWork())
                .c();
    }

    public void enqueueGeneratedCrossword() {
        w_2 gen = buildGeneratorWork();
        host.setProgress(68.75f);
        workManager.a(gen)
                .d(buildDescriptionWork()).c();
    }

    public L_2 getWorkManager() {
        return workManager;
    }

    public void enqueueCrosswordCreation() {
        w_2 crossword = buildCrosswordWork();
        if (null != crossword) {
            host.setProgress(68.75f);
            workManager.a(crossword)
                    .d(buildDescriptionWork())
                    .c();
        }

    }

    /**
     * Acts only on ids recorded in the current batch.
     */
    public void cancelWork() {
        for (UUID id : (List<UUID>) this.workIds) {
            if (workManager.i(id).i()) {
                workManager.i(id).p(host.getActivity());
            }
        }
        workManager.c();
        workManager.k();
    }

    /**
     * Enqueued under the tag "ls" with `getInterval` 500 as input.
     */
    public void enqueueLanguageSetter() {
        Data data = new Data.Builder()
                .putInt("getInterval", 500)
                .build();
        w_2 langRequest = (w_2) new w_2.a_2(LanguageSetter.class)
                .a("ls")
                .k(data)
                .b();
        workManager.e(langRequest);
    }

    /**
     * These tags must stay equal to the `toString()` tags used when the requests are built.
     */
    public void cancelAllWork() {
        workManager.d(CrosswordReader.class.toString());
        workManager.d(CrosswordCreator.class.toString());
        workManager.d(EditTextCreator.class.toString());
        workManager.d(SpaceCreator.class.toString());
        workManager.d(ImageCreator.class.toString());
        workManager.d(DescriptionCreator.class.toString());
        workManager.d(Generator.class.toString());
    }
}
