/*
 * Readies the text-to-speech helper, waits a short interval, then sets its locale to the one the
 * main activity reports. The interval comes from the input key "getInterval" and defaults to 500
 * ms. doWork reports success even if any step throws.
 */
package jalrotec.alvolia.controller.works;

import util.TtsWorker;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Locale;

import jalrotec.alvolia.AlvoliaApplication;

public class LanguageSetter extends Worker {
    private TtsWorker ttsWorker;
    /**
     * Static, so each construction replaces the one provider shared by all instances.
     */
    private static LocaleProvider localeProvider;

    public LanguageSetter(Context mContext, WorkerParameters params) {
        super(mContext, params);
        if (mContext instanceof AlvoliaApplication) {
            try {
                localeProvider = ((AlvoliaApplication)mContext).getMainActivity();
                this.ttsWorker = ((AlvoliaApplication)mContext).getWorker();
            } catch (Exception e) {
            }
        }
    }

    private synchronized void sleepFor(int interval) {
        try {
            // Waits on this worker's monitor for up to interval ms and returns early on notify or
            // interruption; an interval of 0 waits until notified.
            this.wait(interval);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            int interval = this.getInputData().getInt("getInterval", 500);
            this.ttsWorker.prepare();
            sleepFor(interval);
            this.ttsWorker.setLocale(localeProvider.getLocale());
        } catch (Exception e) {
        }
        return ListenableWorker.Result.success();
    }

    public interface LocaleProvider {
        Locale getLocale();
    }

}
