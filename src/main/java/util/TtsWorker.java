/*
 * Wraps one TextToSpeech engine behind synchronized methods. Construction starts the engine, and
 * onInit later marks it started and reapplies the stored locale. available is true only while the
 * engine has started and accepts the locale, and submit speaks only then. release shuts the engine
 * down, and a later prepare starts a fresh one.
 */
package util;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import jalrotec.alvolia.MainActivity;

/**
 * Speaks clues with Android's TextToSpeech in the locale it is given. A locale set before the
 * engine has started is applied once it has.
 */
public class TtsWorker implements TextToSpeech.OnInitListener {
    public interface Host {
        MainActivity getMainActivity();
    }

    private final Host host;
    private TextToSpeech tts;
    private Locale locale;
    private boolean started;
    private boolean available;

    public TtsWorker(Host host) {
        this.host = host;
        prepare();
    }

    /** Starts the engine unless it is running. */
    public synchronized void prepare() {
        if (tts == null) {
            // Engine start is asynchronous; the outcome arrives later through onInit.
            tts = new TextToSpeech(host.getMainActivity(), this);
        }
    }

    @Override
    public synchronized void onInit(int status) {
        // If release ran before this callback, tts is null, so a late success is not counted.
        started = tts != null && status == TextToSpeech.SUCCESS;
        // Reapplies a locale set before start, since that earlier call could not reach the engine.
        setLocale(locale);
    }

    public synchronized Locale getLocale() {
        return locale;
    }

    public synchronized void setLocale(Locale locale) {
        this.locale = locale;
        // setLanguage returns LANG_AVAILABLE or a higher country or variant code when supported,
        // and negative codes for missing data or no support.
        available = started && locale != null && tts.setLanguage(locale) >= TextToSpeech.LANG_AVAILABLE;
    }

    /** True once the engine has started and speaks the current locale. */
    public synchronized boolean isAvailable() {
        return available;
    }

    public synchronized void submit(String text) {
        if (available) {
            // QUEUE_FLUSH drops anything still being spoken; the text also serves as the utterance
            // id.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        }
    }

    public synchronized void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        // The locale is kept, so after prepare the new engine's onInit applies it again.
        started = false;
        available = false;
    }
}
