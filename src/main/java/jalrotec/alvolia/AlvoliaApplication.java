/*
 * Tracks the current MainActivity for the rest of the app and supplies WorkManager's
 * configuration. The lifecycle callbacks, registered on the application itself in onCreate, point
 * a weak reference at each MainActivity as it is created, started or resumed. When that same
 * activity is destroyed, they empty the reference and release the shared TtsWorker that callers
 * store through setWorker. getWordProvider and getMainActivity read the reference, and fall back
 * to MainActivity.getInstance() only while no MainActivity callback has run yet.
 */
package jalrotec.alvolia;

import util.TtsWorker;

import com.google.firebase.FirebaseApp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.work.Configuration;

import java.lang.ref.WeakReference;

import crossword.session.WordProvider;

import androidx.multidex.MultiDexApplication;

public class AlvoliaApplication extends MultiDexApplication implements Configuration.Provider, Application.ActivityLifecycleCallbacks {

    /**
     * Ссылка на активити
     */
    private volatile WeakReference<MainActivity> activityRef = null;

    /**
     * Null until setWorker is called, and set back to null when the current MainActivity is
     * destroyed, after release() has been called on it.
     */
    private TtsWorker worker = null;

    /**
     * WorkManager reads this through Configuration.Provider, so only messages at error level are
     * logged.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .setMinimumLoggingLevel(Log.ERROR)
                .build();
    }

    public synchronized WordProvider getWordProvider() {
        // Three outcomes: before any MainActivity callback, the static instance supplies the
        // provider; with a live referenced activity, that activity's provider is returned; once
        // the reference has been emptied or collected, the result is null.
        return activityRef == null ? MainActivity.getInstance().getWordProvider() : activityRef.get() != null ? activityRef.get().getWordProvider() : null;
    }

    public synchronized MainActivity getMainActivity() {
        try {
            // Any throwable, including one thrown while obtaining the static instance, becomes a
            // null result.
            return activityRef == null ? MainActivity.getInstance() : activityRef.get();
        } catch (Throwable e) {
            return null;
        }
    }

    public TtsWorker getWorker() {
        return worker;
    }

    public void setWorker(TtsWorker worker) {
        this.worker = worker;
    }

    /**
     * Вызывается при создании активности
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The reference is weak, so holding it here does not keep a finished activity alive.
        if (activity instanceof MainActivity) {
            activityRef = new WeakReference<>((MainActivity) activity);
        }
    }

    /**
     * Вызывается при уничтожении активности
     *
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            // A newer MainActivity may already hold the reference and the worker; they stay.
            if (activity instanceof MainActivity && activityRef.get() == activity) {
                // The reference is emptied rather than set to null, so both getters then return
                // null instead of falling back to getInstance.
                activityRef = new WeakReference<>(null);
                if (worker != null) {
                    worker.release();
                    worker = null;
                }
            }
        } catch (Throwable tr) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof MainActivity) {
            // Repointing on start and resume as well as on create lets a MainActivity that returns
            // to the front become current again after another instance took the reference.
            activityRef = new WeakReference<>((MainActivity) activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Вызывается при старте активити
     *
     */
    @Override
    public void onActivityStarted(Activity activity) {
        try {
            if (activity instanceof MainActivity) {
                activityRef = new WeakReference<>((MainActivity) activity);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Callbacks are registered before FirebaseApp.initializeApp; any exception is swallowed,
        // and one from registration skips it.
        try {
            registerActivityLifecycleCallbacks(this);
            FirebaseApp.initializeApp(this);
        } catch (Exception ex) {
        }
    }
}
