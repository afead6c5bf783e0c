/*
 * Keeps fixed tables of resource ids, codes, Locale objects, level file names and help URLs as
 * parallel arrays, where one index describes one entry across several arrays. On class load the
 * static initializer walks three groups of these arrays (flags, levels, extras) by index and fills
 * the public lookup maps, so the maps are complete before any caller can read them. The static
 * helpers do the same kind of index lookup directly on any pair of parallel arrays by linear scan,
 * returning a sentinel when nothing matches.
 */
package app.config;

import jalrotec.alvolia.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract
class LookupTables {
  /**
   * Maps each flag id to its small flag drawable, taken from flagIds and flagSmallIconIds at the
   * same index.
   */
  public static final Map<Integer, Integer> flagDrawableById = new HashMap<>();
  /**
   * Shared by all three initializer loops, as is idByIcon, so a key already present is replaced by
   * the later put.
   */
  public static final Map<Integer, Integer> iconById = new HashMap<>();
  /**
   * Inverse of iconById, filled in the same statements so each pair is stored both ways.
   */
  public static final Map<Integer, Integer> idByIcon = new HashMap<>();
  /**
   * Holds two kinds of value: a flag id maps to its languageCodes entry, a level id to its
   * levelFileNames entry.
   */
  public static final Map<Integer, String> labelById = new HashMap<>();
  /**
   * Raw maps: keys are Strings and values are boxed Integers or Locales, so get returns Object and
   * callers must cast.
   */
  public static final Map idByLabel = new HashMap();
  public static final Map iconByLabel = new HashMap();
  /**
   * Keyed by the two-letter localeCodes entry and valued by the languageCodes entry at the same
   * index.
   */
  public static final Map labelByCode = new HashMap();
  public static final Map localeByLabel = new HashMap();

  public static final String[] scriptCodes = {
    "jap", "sin", "hin", "kor", "heb",
    "ara", "bng", "urd", "yid", "tha",
    "geo", "gre", "arm", "far", "urd"
  };

  public static final String[] noStrings = new String[0];

  /**
   * Paired by index with levelIds and levelFileNames: index 2 links R.id.size8, R.id.size8_icon
   * and "8.cw".
   */
  public static final int[] levelIconIds = {
    R.id.size2_icon, R.id.size4_icon,
    R.id.size8_icon, R.id.size16_icon,
    R.id.size32_icon, R.id.size64_icon,
    R.id.size100_icon
  };

  public static final String[] levelFileNames = {
    "2.cw", "4.cw", "8.cw", "16.cw",
    "32.cw", "64.cw", "100.cw"
  };

  /**
   * Index-aligned with flagIds; the initializer reads index i here for every i below
   * flagIds.length.
   */
  public static final int[] flagIconIds = {
    R.id.en_icon, R.id.fr_icon,
    R.id.de_icon, R.id.es_icon,
    R.id.ru_icon, R.id.it_icon,
    R.id.pt_icon, R.id.sv_icon,
    R.id.nl_icon, R.id.tr_icon,
    R.id.hi_icon, R.id.in_icon,
    R.id.fa_icon, R.id.ro_icon,
    R.id.uk_icon, R.id.bg_icon,
    R.id.cs_icon, R.id.pl_icon,
    R.id.vi_icon, R.id.el_icon,
    R.id.fi_icon, R.id.he_icon,
    R.id.hy_icon, R.id.hu_icon,
    R.id.zh_icon, R.id.lv_icon,
    R.id.lt_icon, R.id.ar_icon,
    R.id.ko_icon, R.id.sr_icon,
    R.id.fil_icon, R.id.nb_icon,
    R.id.da_icon, R.id.az_icon,
    R.id.be_icon, R.id.et_icon,
    R.id.ka_icon, R.id.hr_icon,
    R.id.ja_icon, R.id.ms_icon,
    R.id.ur_icon, R.id.sl_icon,
    R.id.sk_icon, R.id.kk_icon,
    R.id.uz_icon, R.id.sq_icon,
    R.id.is_icon, R.id.mk_icon,
    R.id.th_icon, R.id.ji_icon
  };

  public static final int[] extraIconIds = {
    R.id.one, R.id.three,
    R.id.two };

  /**
   * Index-aligned with flagIds and used as the key of idByLabel, iconByLabel and localeByLabel.
   */
  public static final String[] languageCodes = {
    "eng", "fra", "deu", "esp", "rus",
    "ita", "por", "swe", "ned", "tur",
    "hin", "ind", "far", "rom", "ukr",
    "bol", "che", "pol", "vie", "gre",
    "fin", "heb", "arm", "hun", "sin",
    "lat", "lit", "ara", "kor", "ser",
    "fil", "nor", "dan", "azb", "bel",
    "est", "geo", "hor", "jap", "mal",
    "urd", "slv", "slo", "kaz", "uzb",
    "alb", "isl", "mak", "tha", "yid"
  };

  /**
   * Each Locale is created once at class load and stored in localeByLabel under the languageCodes
   * entry with the same index.
   */
  public static final Locale[] locales = {
    Locale.US, Locale.FRANCE,
    Locale.GERMANY, new Locale("es", "ES"),
    new Locale("ru", "RU"), Locale.ITALY,
    new Locale("pt", "PT"), new Locale("sv", "SE"),
    new Locale("nl", "NL"), new Locale("tr", "TR"),
    new Locale("hi", "IN"), new Locale("id", "ID"),
    new Locale("fa", "IR"), new Locale("ro", "RO"),
    new Locale("uk", "UA"), new Locale("bg", "BG"),
    new Locale("cs", "CZ"), new Locale("pl", "PL"),
    new Locale("vi", "VN"), new Locale("el", "GR"),
    new Locale("fi", "FI"), new Locale("he", "IL"),
    new Locale("hy", "AM"), new Locale("hu", "HU"),
    Locale.CHINA, new Locale("lv", "LV"),
    new Locale("lt", "LT"), new Locale("ar", "SA"),
    Locale.KOREA, new Locale("sr", "RS"),
    new Locale("fil", "PH"), new Locale("nb", "NO"),
    new Locale("da", "DK"), new Locale("az", "AZ"),
    new Locale("be", "BY"), new Locale("et", "EE"),
    new Locale("ka", "GE"), new Locale("hr", "HR"),
    Locale.JAPAN, new Locale("ms", "MY"),
    new Locale("ur", "PK"), new Locale("sl", "SI"),
    new Locale("sk", "SK"), new Locale("kk", "KZ"),
    new Locale("uz", "UZ"), new Locale("sq", "AL"),
    new Locale("is", "IS"), new Locale("mk", "MK"),
    new Locale("th", "TH"), new Locale("ji", "IL")
  };

  /**
   * Lookup key for labelByCode; index 2 gives "de", which maps to "deu".
   */
  public static final String[] localeCodes = {
    "en", "fr", "de", "es", "ru",
    "it", "pt", "sv", "nl", "tr",
    "hi", "id", "fa", "ro", "uk",
    "bg", "cs", "pl", "vi", "el",
    "fi", "he", "hy", "hu", "zh",
    "lv", "lt", "ar", "ko", "sr",
    "fil", "nb", "da", "az", "be",
    "et", "ka", "hr", "ja", "ms",
    "ur", "sl", "sk", "kk", "uz",
    "sq", "is", "mk", "th", "ji"
  };

  /**
   * Its length sets the bound of the first loop, so every other flag table must hold at least as
   * many entries or class initialization fails with ExceptionInInitializerError.
   */
  public static final int[] flagIds = {
    R.id.en, R.id.fr,
    R.id.de, R.id.es,
    R.id.ru, R.id.it,
    R.id.pt, R.id.sv,
    R.id.nl, R.id.tr,
    R.id.hi, R.id.in,
    R.id.fa, R.id.ro,
    R.id.uk, R.id.bg,
    R.id.cs, R.id.pl,
    R.id.vi, R.id.el,
    R.id.fi, R.id.he,
    R.id.hy, R.id.hu,
    R.id.zh, R.id.lv,
    R.id.lt, R.id.ar,
    R.id.ko, R.id.sr,
    R.id.fil, R.id.nb,
    R.id.da, R.id.az,
    R.id.be, R.id.et,
    R.id.ka, R.id.hr,
    R.id.ja, R.id.ms,
    R.id.ur, R.id.sl,
    R.id.sk, R.id.kk,
    R.id.uz, R.id.sq,
    R.id.is, R.id.mk,
    R.id.th, R.id.ji
  };

  public static final int[] flagSmallIconIds = {
    R.drawable.flag_en, R.drawable.flag_fr,
    R.drawable.flag_de, R.drawable.flag_es,
    R.drawable.flag_ru, R.drawable.flag_it,
    R.drawable.flag_pt, R.drawable.flag_sv,
    R.drawable.flag_nl, R.drawable.flag_tr,
    R.drawable.flag_hi, R.drawable.flag_in,
    R.drawable.flag_fa, R.drawable.flag_ro,
    R.drawable.flag_uk, R.drawable.flag_bg,
    R.drawable.flag_cs, R.drawable.flag_pl,
    R.drawable.flag_vi, R.drawable.flag_el,
    R.drawable.flag_fi, R.drawable.flag_he,
    R.drawable.flag_hy, R.drawable.flag_hu,
    R.drawable.flag_zh, R.drawable.flag_lv,
    R.drawable.flag_lt, R.drawable.flag_ar,
    R.drawable.flag_ko, R.drawable.flag_sr,
    R.drawable.flag_fil, R.drawable.flag_nb,
    R.drawable.flag_da, R.drawable.flag_az,
    R.drawable.flag_be, R.drawable.flag_et,
    R.drawable.flag_ka, R.drawable.flag_hr,
    R.drawable.flag_ja, R.drawable.flag_ms,
    R.drawable.flag_ur, R.drawable.flag_sl,
    R.drawable.flag_sk, R.drawable.flag_kk,
    R.drawable.flag_uz, R.drawable.flag_sq,
    R.drawable.flag_is, R.drawable.flag_mk,
    R.drawable.flag_th, R.drawable.flag_he
  };

  public static final int[] levelIds = {
    R.id.size2, R.id.size4,
    R.id.size8, R.id.size16,
    R.id.size32, R.id.size64,
    R.id.size100
  };

  /**
   * Paired by index with extraIconIds in the third loop.
   */
  public static final int[] extraIds = {
    R.id.startswith, R.id.contains,
    R.id.endswith
  };

  public static final String[] helpUrls = {
    "https://help.puzzles.example/help",
    "https://help.puzzles.example/help/aide",
    "https://help.puzzles.example/help/hilfe",
    "https://help.puzzles.example/help/ayuda",
    "https://help.puzzles.example/help/%D0%BF%D0%BE%D0%BC%D0%BE%D1%89%D1%8C",
    "https://help.puzzles.example/help/aiuto",
    "https://help.puzzles.example/help/ajuda",
    "https://help.puzzles.example/help/s%C3%B6kordshj%C3%A4lp",
    "https://help.puzzles.example/help/hulp",
    "https://help.puzzles.example/help/yardimi",
    "https://help.puzzles.example/help/%E0%A4%AE%E0%A4%A6%E0%A4%A6",
    "https://help.puzzles.example/help/membantu",
    "https://help.puzzles.example/help/%DA%A9%D9%85%DA%A9",
    "https://help.puzzles.example/help/ajutor",
    "https://help.puzzles.example/help/%D0%B4%D0%BE%D0%B2%D1%96%D0%B4%D0%BA%D0%B0",
    "https://help.puzzles.example/help/%D0%BF%D0%BE%D0%BC%D0%BE%D0%B3%D0%BD%D0%B5",
    "https://help.puzzles.example/help/pomoc",
    "https://help.puzzles.example/help/wsparcie",
    "https://help.puzzles.example/help/c%E1%BB%A9u-gi%C3%BAp",
    "https://help.puzzles.example/help/%CE%B2%CE%BF%CE%AE%CE%B8%CE%B5%CE%B9%CE%B1",
    "https://help.puzzles.example/help/auta",
    "https://help.puzzles.example/help/%D7%A2%D7%96%D7%A8%D7%94",
    "https://help.puzzles.example/help/%D6%85%D5%A3%D5%B6%D5%B8%D6%82%D5%A9%D5%B5%D5%B8%D6%82%D5%B6",
    "https://help.puzzles.example/help/seg%C3%ADts%C3%A9g",
    "https://help.puzzles.example/help/%E6%95%91%E5%91%BD",
    "https://help.puzzles.example/help/pal%C4%ABdz%C4%ABba",
    "https://help.puzzles.example/help/pagalba",
    "https://help.puzzles.example/help/%D9%85%D8%B3%D8%A7%D8%B9%D8%AF%D8%A9",
    "https://help.puzzles.example/help/%EB%8F%84%EC%9B%80",
    "https://help.puzzles.example/help/%D0%BF%D0%BE%D0%BC%D0%BE%D1%9B",
    "https://help.puzzles.example/help/tulong",
    "https://help.puzzles.example/help/hjelp",
    "https://help.puzzles.example/help/hj%C3%A6lp",
    "https://help.puzzles.example/help/k%C3%B6m%C9%99k-edin",
    "https://help.puzzles.example/help/%D0%B4%D0%B0%D0%BF%D0%B0%D0%BC%D0%BE%D0%B3%D0%B0",
    "https://help.puzzles.example/help/abi",
    "https://help.puzzles.example/help/%E1%83%93%E1%83%90%E1%83%AE%E1%83%9B%E1%83%90%E1%83%A0%E1%83%94%E1%83%91%E1%83%90",
    "https://help.puzzles.example/help/pomo%C4%87",
    "https://help.puzzles.example/help/%E5%8A%A9%E3%81%91%E3%81%A6",
    "https://help.puzzles.example/help/tolonglah",
    "https://help.puzzles.example/help/%D9%85%D8%AF%D8%AF",
    "https://help.puzzles.example/help/pomo%C4%8D",
    "https://help.puzzles.example/help/pomoc_1",
    "https://help.puzzles.example/help/%D0%BA%D3%A9%D0%BC%D0%B5%D0%BA%D1%82%D0%B5%D1%81%D1%96%D2%A3%D0%B4%D0%B5%D1%80",
    "https://help.puzzles.example/help/yordam-bering",
    "https://help.puzzles.example/help/ndihm%C3%AB",
    "https://help.puzzles.example/help/hj%C3%A1lp",
    "https://help.puzzles.example/help/%D0%BF%D0%BE%D0%BC%D0%BE%D1%88",
    "https://help.puzzles.example/help/%E0%B8%8A%E0%B8%A7%E0%B8%A2",
    "https://help.puzzles.example/help/%D7%94%D7%99%D7%9C%D7%A3"
  };

  // The tables above are parallel: the same index describes the same entry in each.
  static {

    // One counter is reused by all three loops and reset to zero before each.
    int i = 0;
    while (i < flagIds.length) {
      // Each statement in the body reads index i, so all eight maps get the entry with the same
      // position.
      flagDrawableById.put(flagIds[i], flagSmallIconIds[i]);

      iconById.put(flagIds[i], flagIconIds[i]);
      idByIcon.put(flagIconIds[i], flagIds[i]);

      labelById.put(flagIds[i], languageCodes[i]);
      idByLabel.put(languageCodes[i], flagIds[i]);

      iconByLabel.put(languageCodes[i], flagIconIds[i]);
      labelByCode.put(localeCodes[i], languageCodes[i]);
      // The increment sits in the last read of the body; moving it earlier would shift the
      // remaining arrays by one entry and misalign the maps.
      localeByLabel.put(languageCodes[i], locales[i++]);
    }

    // Level ids go into the same iconById, idByIcon and labelById maps that already hold the flag
    // entries.
    i = 0;
    while (i < levelIds.length) {
      iconById.put(levelIds[i], levelIconIds[i]);
      idByIcon.put(levelIconIds[i], levelIds[i]);
      // Post-increment after the last read, as in the flag loop.
      labelById.put(levelIds[i], levelFileNames[i++]);
    }

    i = 0;
    while (i < extraIds.length) {
      iconById.put(extraIds[i], extraIconIds[i]);
      // Post-increment keeps extraIds and extraIconIds on the same index for both puts.
      idByIcon.put(extraIconIds[i], extraIds[i++]);
    }

  }

  /**
   * Scans keys from index 0 and returns the value at the first equal index; -1 means not found, so
   * a value table holding -1 would be ambiguous. Example: keys levelIds, values levelIconIds, key
   * R.id.size8 matches at index 2 and yields R.id.size8_icon.
   */
  public static synchronized int mapIntByKey(int[] keys, int[] values, int key) {
    for (int i=0; i<keys.length; ++i)
      if (keys[i] == key)
        return values[i];

    return -1;
  }

  /**
   * Calls equals on each stored key, so a null key never matches and returns -1, while a null
   * element in keys throws NullPointerException.
   */
  public static synchronized int mapIntByName(String[] keys, int[] values, String key) {
    for (int i=0; i<keys.length; ++i)
      if (keys[i].equals(key))
        return values[i];

    return -1;
  }

  /**
   * Returns null when absent. With localeCodes and languageCodes, "de" matches at index 2 and
   * gives "deu".
   */
  public static synchronized String mapNameByName(String[] keys, String[] values, String key) {
    for (int i=0; i<keys.length; ++i)
      if (keys[i].equals(key))
        return values[i];

    return null;
  }

  /**
   * All helpers are static synchronized, so calls from any thread are serialized on the class
   * lock.
   */
  public static synchronized boolean containsId(int[] values, int key) {
    for (int value: values)
      if (value == key)
        return true;

    return false;
  }

  /**
   * Stops at the first match; a null key returns false, a null element before the match throws.
   */
  public static synchronized boolean containsName(String[] values, String key) {
    for (String value: values)
      if (value.equals(key))
        return true;

    return false;
  }
}
