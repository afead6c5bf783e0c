/*
 * An immutable-size array of ten strings with one getter per position. Values are stringified at
 * construction, so load and save in PrefsStorage only ever move strings.
 */
package prefs;

/**
 * The preferences onPause keeps, as strings: language prefix, file name, the three options-menu
 * selections, start time, scale factor and the switches.
 */
public class PrefsSnapshot {
    /**
     * Package-private so PrefsStorage can pair each value with its key by the same index; the
     * order must match the getters.
     */
    final String[] values;

    public PrefsSnapshot(String prefix, String fileName, Object los, Object sos, Object hos, Object startTime,
                         Object scaleFactor, Object largeMode, Object switchOn, Object generatorEnabled) {
        // String.valueOf turns a null Object into the text "null", so only prefix and fileName can
        // hold a real null.
        this(new String[]{prefix, fileName, String.valueOf(los), String.valueOf(sos), String.valueOf(hos),
                String.valueOf(startTime), String.valueOf(scaleFactor), String.valueOf(largeMode),
                String.valueOf(switchOn), String.valueOf(generatorEnabled)});
    }

    /**
     * Keeps the given array itself; PrefsStorage.load hands in a freshly built one.
     */
    PrefsSnapshot(String[] values) {
        this.values = values;
    }

    public String getPrefix() {
        return values[0];
    }

    public String getFileName() {
        return values[1];
    }

    public String getLosSelection() {
        return values[2];
    }

    public String getSosSelection() {
        return values[3];
    }

    public String getHosSelection() {
        return values[4];
    }

    public String getStartTime() {
        return values[5];
    }

    public String getScaleFactor() {
        return values[6];
    }

    public String getLargeMode() {
        return values[7];
    }

    public String getSwitchOn() {
        return values[8];
    }

    public String getGeneratorEnabled() {
        return values[9];
    }
}
