/*
 * Loads a short[][] table stored with Java serialization in an app asset and saves it as the
 * word-index-by-length table of a WordProvider. The asset name comes from the FILE_NAME input. The
 * table goes to the provider obtained for this work request's id, or to the application's own
 * provider when no such provider was obtained.
 */
package jalrotec.alvolia.controller.works;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import crossword.session.WordProvider;

import java.io.InputStream;
import java.io.ObjectInputStream;

import jalrotec.alvolia.AlvoliaApplication;

public class IntegerMatrixLoader extends Worker {
    private AlvoliaApplication application;
    private WordProvider storage;

    public IntegerMatrixLoader(Context context, WorkerParameters params) {
        super(context, params);
        try {
            if (context instanceof AlvoliaApplication) {
                this.application = (AlvoliaApplication) context;
                // If this throws, storage stays null and saveMatrix falls back to the
                // application's provider.
                this.storage = WordProvider.forRequest(getId());
            }
        } catch (Exception e) {
        }
    }

    protected void saveMatrix(short[][] matrix) {
        // With neither provider available the table is dropped, and doWork still reports success.
        if (this.storage == null) {
            if (this.application == null) {
                return;
            }
            this.application.getWordProvider().setWordIndexByLength(matrix);
        } else {
            this.storage.setWordIndexByLength(matrix);
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        String fileName = this.getInputData().getString("FILE_NAME");
        if (fileName == null) {
            return ListenableWorker.Result.failure();
        }
        // Every "null" in the name becomes "eng", so "words_null.bin" opens "words_eng.bin".
        fileName = fileName.replace("null", "eng");
        try {
            InputStream inputStream = this.getApplicationContext().getAssets().open(fileName);
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            // A read error, a missing asset or an object that is not a short[][] lands in the
            // catch and yields failure.
            short[][] matrix = (short[][]) objectInputStream.readObject();
            objectInputStream.close();
            inputStream.close();
            // Runs only after both streams are closed, so a failed read never stores a partial
            // table.
            this.saveMatrix(matrix);
        } catch (Throwable e) {
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }
}
