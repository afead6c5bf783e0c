/*
 * Thin lookups into LookupTables, keyed by language code, each casting the raw value to its type.
 */
package util;

import app.config.LookupTables;

import java.util.Locale;

/**
 * Language settings by language code ("eng"): its locale and the items both menus check for it.
 */
public class SettingsStore {

    /**
     * The code of the locale's language, or "eng" when the menus offer no such language.
     */
    public String codeFor(Locale locale) {
        // getLanguage gives only the language part, so all country variants of one language get
        // the same code.
        String code = (String) LookupTables.labelByCode.get(locale.getLanguage());
        return code != null ? code : "eng";
    }

    public Locale localeFor(String lang) {
        return (Locale) LookupTables.localeByLabel.get(lang);
    }

    /**
     * The language's item in the drawer.
     */
    public int drawerItemFor(String lang) {
        // The code must be present in idByLabel; otherwise unboxing null throws
        // NullPointerException, and the same holds for optionsItemFor.
        return (Integer) LookupTables.idByLabel.get(lang);
    }

    /**
     * The language's item in the options menu.
     */
    public int optionsItemFor(String lang) {
        return (Integer) LookupTables.iconByLabel.get(lang);
    }
}
