package app.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract
class LookupTables {
  /**
   * Filled once by the static block below; a key that appears twice keeps the value from the last
   * index put.
   */
  public static final Map<Integer, Integer> flagSizeById = new HashMap<>();
  public static final Map<Integer, Integer> iconByLocaleId = new HashMap<>();
  public static final Map<Integer, Integer> idByIcon = new HashMap<>();
  /**
   * Maps flag ids to languageCodes entries and level ids to levelFileNames entries; extra ids get
   * no label.
   */
  public static final Map<Integer, String> labelById = new HashMap<>();
  public static final Map idByLabel = new HashMap();
  public static final Map iconByLabel = new HashMap();
  public static final Map labelByCode = new HashMap();
  public static final Map localeByLabel = new HashMap();

  public static final String[] scriptCodes = {
    "jap", "sin", "hin", "kor", "heb",
    "ara", "bng", "urd", "yid", "tha",
    "geo", "gre", "arm", "far", "urd"
  };

  public static final String[] noStrings = new String[0];

  /**
   * Parallel to levelIds and levelFileNames: all three must keep seven entries in the same order.
   */
  public static final int[] levelIconIds = {
    2131230775, 2131230777,
    2131230779, 2131230774,
    2131230776, 2131230778,
    2131230773
  };

  public static final String[] levelFileNames = {
    "2.cw", "4.cw", "8.cw", "16.cw",
    "32.cw", "64.cw", "100.cw"
  };

  /**
   * Parallel to flagIds by index; the first loop runs to flagIds.length, so a shorter table here
   * fails class initialization with an index error.
   */
  public static final int[] flagIconIds = {
    2131230804, 2131230809,
    2131230800, 2131230805,
    2131230844, 2131230823,
    2131230842, 2131230849,
    2131230838, 2131230852,
    2131230818, 2131230819,
    2131230820, 2131230843,
    2131230853, 2131230791,
    2131230793, 2131230841,
    2131230855, 2131230811,
    2131230807, 2131230821,
    2131230781, 2131230816,
    2131230846, 2131230827,
    2131230828, 2131230782,
    2131230825, 2131230845,
    2131230808, 2131230839,
    2131230799, 2131230783,
    2131230792, 2131230803,
    2131230810, 2131230815,
    2131230824, 2131230836,
    2131230840, 2131230848,
    2131230847, 2131230826,
    2131230854, 2131230780,
    2131230822, 2131230832,
    2131230851, 2131230856
  };

  public static final int[] extraIconIds = {
    2131230802, 2131230829,
    2131230813 };

  /**
   * Keys of idByLabel, iconByLabel and localeByLabel; entry i belongs with flagIds[i], locales[i]
   * and localeCodes[i].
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
   * Keys of labelByCode, which maps each to the languageCodes entry at the same index.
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
   * Drives the first loop: its length sets how many entries of every flag table are read.
   */
  public static final int[] flagIds = {
    2131231150, 2131231155,
    2131231147, 2131231151,
    2131231187, 2131231169,
    2131231185, 2131231193,
    2131231181, 2131231195,
    2131231164, 2131231165,
    2131231166, 2131231186,
    2131231196, 2131231137,
    2131231139, 2131231184,
    2131231198, 2131231157,
    2131231153, 2131231167,
    2131231134, 2131231163,
    2131231190, 2131231173,
    2131231174, 2131231135,
    2131231171, 2131231189,
    2131231154, 2131231182,
    2131231146, 2131231136,
    2131231138, 2131231149,
    2131231156, 2131231161,
    2131231170, 2131231179,
    2131231183, 2131231192,
    2131231191, 2131231172,
    2131231197, 2131231133,
    2131231168, 2131231178,
    2131231194, 2131231200
  };

  public static final int[] flagSmallIconIds = {
    2131165431, 2131165377,
    2131165366, 2131165372,
    2131165420, 2131165389,
    2131165417, 2131165426,
    2131165407, 2131165428,
    2131165385, 2131165382,
    2131165387, 2131165418,
    2131165429, 2131165354,
    2131165365, 2131165415,
    2131165433, 2131165379,
    2131165374, 2131165388,
    2131165345, 2131165381,
    2131165364, 2131165396,
    2131165395, 2131165421,
    2131165392, 2131165419,
    2131165413, 2131165408,
    2131165367, 2131165349,
    2131165355, 2131165371,
    2131165378, 2131165380,
    2131165390, 2131165406,
    2131165414, 2131165424,
    2131165425, 2131165393,
    2131165432, 2131165344,
    2131165383, 2131165401,
    2131165427, 2131165388
  };

  public static final int[] levelIds = {
    2131231128, 2131231130,
    2131231132, 2131231127,
    2131231129, 2131231131,
    2131231126
  };

  public static final int[] extraIds = {
    2131231148, 2131231177,
    2131231158
  };

  /**
   * Holds fifty entries like the other flag tables, but the static block does not read it.
   */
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

    // Flags first, then levels, then extras; maps shared across loops keep the later value for an
    // equal key.
    int i = 0;
    while (i < flagIds.length) {
      flagSizeById.put(flagIds[i], flagSmallIconIds[i]);

      iconByLocaleId.put(flagIds[i], flagIconIds[i]);
      idByIcon.put(flagIconIds[i], flagIds[i]);

      labelById.put(flagIds[i], languageCodes[i]);
      idByLabel.put(languageCodes[i], flagIds[i]);

      iconByLabel.put(languageCodes[i], flagIconIds[i]);
      labelByCode.put(localeCodes[i], languageCodes[i]);
      // The index advances inside this last put, so it must stay the final statement of the body;
      // moving it earlier shifts the remaining reads by one.
      localeByLabel.put(languageCodes[i], locales[i++]);
    }

    i = 0;
    while (i < levelIds.length) {
      iconByLocaleId.put(levelIds[i], levelIconIds[i]);
      idByIcon.put(levelIconIds[i], levelIds[i]);
      // Same trailing increment: levelFileNames[i] is read before i advances.
      labelById.put(levelIds[i], levelFileNames[i++]);
    }

    i = 0;
    while (i < extraIds.length) {
      iconByLocaleId.put(extraIds[i], extraIconIds[i]);
      // Extras get icon mappings only, never a label.
      idByIcon.put(extraIconIds[i], extraIds[i++]);
    }

  }

  /**
   * Returns the value at the first matching key, or -1 when none matches, so -1 is ambiguous if a
   * value is -1. All these helpers lock on the LookupTables class.
   */
  public static synchronized int mapIntByKey(int[] keys, int[] values, int key) {
    for (int i=0; i<keys.length; ++i)
      if (keys[i] == key)
        return values[i];

    return -1;
  }

  /**
   * A null key finds nothing, but a null element in keys throws before any later match.
   */
  public static synchronized int mapIntByName(String[] keys, int[] values, String key) {
    for (int i=0; i<keys.length; ++i)
      if (keys[i].equals(key))
        return values[i];

    return -1;
  }

  /**
   * Returns null on a miss, so a null in values reads the same as absent.
   */
  public static synchronized String mapNameByName(String[] keys, String[] values, String key) {
    for (int i=0; i<keys.length; ++i)
      if (keys[i].equals(key))
        return values[i];

    return null;
  }

  /**
   * An empty array returns false.
   */
  public static synchronized boolean containsId(int[] values, int key) {
    for (int value: values)
      if (value == key)
        return true;

    return false;
  }

  /**
   * A null element in values throws when reached; a null key never matches.
   */
  public static synchronized boolean containsName(String[] values, String key) {
    for (String value: values)
      if (value.equals(key))
        return true;

    return false;
  }
}
