/*
 * Saves and restores a PrefsSnapshot as ten string entries in one private preferences file, index
 * by index.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps a PrefsSnapshot in shared preferences.
 */
public class PrefsStorage {
    /**
     * KEYS[i] names the key for snapshot index i; its order must match PrefsSnapshot's getters and
     * DEFAULTS.
     */
    private static final String[] KEYS = {"prefix", "fileName", "los", "sos", "hos", "startTime",
            "scaleFactor", "largeMode", "switchOn", "generatorEnabled"};
    /**
     * A fresh install: no language or file yet, no selection (0 is in no id table), the generator on.
     */
    private static final String[] DEFAULTS = {"", "", "0", "0", "0", "0", "1", "false", "false", "true"};
    private final SharedPreferences preferences;

    public PrefsStorage(Context context) {
        preferences = context.getSharedPreferences("alvolia", Context.MODE_PRIVATE);
    }

    public PrefsSnapshot load() {
        String[] values = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            // A key never saved yields its default, for example "1" for scaleFactor.
            values[i] = preferences.getString(KEYS[i], DEFAULTS[i]);
        }
        return new PrefsSnapshot(values);
    }

    public void save(PrefsSnapshot snapshot) {
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putString(KEYS[i], snapshot.values[i]);
        }
        // apply writes in the background and returns at once.
        editor.apply();
    }
}
