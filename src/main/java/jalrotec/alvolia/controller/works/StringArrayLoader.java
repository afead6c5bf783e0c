/*
 * Reads a text asset line by line into a String[] and stores it as the word list of a
 * WordProvider. The asset name comes from the FILE_NAME input, with every "null" replaced by
 * "eng". The provider for this work request's id is preferred, the application's own provider is
 * the fallback, and nothing is stored when neither exists.
 */
package jalrotec.alvolia.controller.works;

import util.TextLines;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import crossword.session.WordProvider;

import java.io.InputStream;

import jalrotec.alvolia.AlvoliaApplication;

public class StringArrayLoader extends Worker {
    private WordProvider storage = null;
    private AlvoliaApplication application = null;

    public StringArrayLoader(Context context, WorkerParameters params) {
        super(context, params);
        try {
            if (context instanceof AlvoliaApplication) {
                this.application = (AlvoliaApplication) context;
                // If this throws, storage stays null and saveStrings uses the application's
                // provider.
                this.storage = WordProvider.forRequest(getId());
            }
        } catch (Exception e) {
        }
    }

    protected void saveStrings(String[] words) {
        if (this.storage == null) {
            if (this.application == null) {
                return;
            }
            this.application.getWordProvider().setWords(words);
        } else {
            this.storage.setWords(words);
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        String fileName = this.getInputData().getString("FILE_NAME");
        if (fileName == null) {
            return ListenableWorker.Result.failure();
        }
        fileName = fileName.replace("null", "eng");
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream inputStream = this.getApplicationContext().getAssets().open(fileName)) {
            // toArray(new String[0]) allocates an array exactly as long as the list of lines.
            String[] words = TextLines.readLines(inputStream).toArray(new String[0]);
            this.saveStrings(words);
        } catch (Throwable e) {
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }
}
