/*
 * Maps the language codes in a fixed semicolon-separated string to rows of a static language
 * table, and keeps the matching rows in one shared instance. During class initialization the table
 * is built first. The singleton's constructor then fills its list by scanning the table once for
 * each code, and adds the English row if nothing matched. Callers reach the instance through
 * getInstance and read the list or its size. No shown method rebuilds the list after construction.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class AxT9Language {
	private final static boolean DEBUG = false;
	/**
	 * When true, the constructor logs an error before adding the English fallback. Because it is a
	 * compile-time constant, setting it to false drops the log call entirely.
	 */
	private final static boolean ERROR = true;

	// Must be initialized before INSTANCE, whose constructor reads it
	public static final LanguageInfo[] LANGUAGE_INFO_LIST = {
	// DB language ID     string ID                name                   language code
		new LanguageInfo((short)0, 0,                "none",                ""),
		new LanguageInfo((short)1, 0, 		         "Arabic",              "ar"),
		new LanguageInfo((short)2, 0, 		         "Bulgarian",           "bg"),
		new LanguageInfo((short)3, 0, 		         "Catalan",             "ca"),
		new LanguageInfo((short)4, 0,                "Chinese",             "zh"),
		new LanguageInfo((short)5, R.string.czech, 	 "Czech",               "cs"),
		new LanguageInfo((short)6, R.string.danish,  "Danish",              "da"),
		new LanguageInfo((short)7, R.string.german,  "German",              "de"),
		new LanguageInfo((short)8, R.string.greek,   "Greek",               "el"),
		new LanguageInfo((short)9, R.string.english, "English",             "en"), // default
		new LanguageInfo((short)10,R.string.spanish, "Spanish",             "es"),
		new LanguageInfo((short)11,R.string.finnish, "Finnish",             "fi"),
		new LanguageInfo((short)12,R.string.french,  "French",              "fr"),
		new LanguageInfo((short)13,0,                "Hebrew",              "he"),
		new LanguageInfo((short)14,R.string.hungarian,"Hungarian",          "hu"),
		new LanguageInfo((short)15,0,                "Icelandic",           "is"),
		new LanguageInfo((short)16,R.string.italian, "Italian",             "it"),
		new LanguageInfo((short)17,0,                "Japanese",            "ja"),
		new LanguageInfo((short)18,R.string.korean,  "Korean",              "ko"),
		new LanguageInfo((short)19,R.string.dutch,   "Dutch",               "nl"),
		new LanguageInfo((short)20,R.string.norwegian,"Norwegian",          "no"),
		new LanguageInfo((short)21,R.string.polish,  "Polish",              "pl"),
		new LanguageInfo((short)22,R.string.portuguese,"Portuguese",        "pt"),
		new LanguageInfo((short)23,0,                "RhaetoRomance",       "rm"),
		new LanguageInfo((short)24,R.string.romanian,"Romanian",            "ro"),
		new LanguageInfo((short)25,R.string.russian, "Russian",             "ru"),
		new LanguageInfo((short)26,0,                "SerboCroatian",       "sh"),
		new LanguageInfo((short)27,R.string.slovak,  "Slovak",              "sk"),
		new LanguageInfo((short)28,0,                "Albanian",            "sq"),
		new LanguageInfo((short)29,R.string.swedish, "Swedish",             "sv"),
		new LanguageInfo((short)30,0,                "Thai",                "th"),
		new LanguageInfo((short)31,R.string.turkish, "Turkish",             "tr"),
		new LanguageInfo((short)32,0,                "Urdu",                "ur"),
		new LanguageInfo((short)33,0,                "Indonesian",          "id"),
		new LanguageInfo((short)34,R.string.ukrainian,"Ukrainian",          "uk"),
		new LanguageInfo((short)35,0,                "Byelorussian",        "be"),
		new LanguageInfo((short)36,R.string.slovenian,"Slovenian",          "sl"),
		new LanguageInfo((short)37,0,                "Estonian",            "et"),
		new LanguageInfo((short)38,0,                "Latvian",             "lv"),
		new LanguageInfo((short)39,0,                "Lithuanian",          "lt"),
		new LanguageInfo((short)40,0,                "Maori",               "mi"),
		new LanguageInfo((short)41,0,                "Farsi",               "fa"),
		new LanguageInfo((short)42,0,                "Vietnamese",          "vi"),
		new LanguageInfo((short)43,0,                "Lao",                 "lo"),
		new LanguageInfo((short)44,0,                "Khmer",               "km"),
		new LanguageInfo((short)45,0,                "Basque",              "eu"),
		new LanguageInfo((short)46,0,                "Sorbian",             ""),
		new LanguageInfo((short)47,R.string.macedonian,"Macedonian"     ,   "mk"),
		new LanguageInfo((short)48,0,                "Sutu",                ""),
		new LanguageInfo((short)49,0,                "Tsonga",              "ts"),
		new LanguageInfo((short)50,0,                "Tswana",              "tn"),
		new LanguageInfo((short)51,0,                "Venda",               "ve"),
		new LanguageInfo((short)52,0,                "Xhosa",               "xh"),
		new LanguageInfo((short)53,0,                "Zulu ",               "zu"),
		new LanguageInfo((short)54,0,                "Afrikaans",           "af"),
		new LanguageInfo((short)0, 0,                "none",                ""),//55
		new LanguageInfo((short)56,0,                "Faeroese",            "fo"),
		new LanguageInfo((short)57,0,                "Hindi",               "hi"),
		new LanguageInfo((short)58,0,                "Maltese",             "mt"),
		new LanguageInfo((short)59,0,                "Sami",                "se"),
		new LanguageInfo((short)60,0,                "ScotsGaelic",         "gd"),
		new LanguageInfo((short)0, 0,                "none",                ""),//61
		new LanguageInfo((short)62,0,                "Malay",               "ms"),
		new LanguageInfo((short)0, 0,                "none",                ""),//63
		new LanguageInfo((short)0, 0,                "none",                ""),//64
		new LanguageInfo((short)65,0,                "Swahili",             "sw"),
		new LanguageInfo((short)66,0,                "Afar",                "aa"),
		new LanguageInfo((short)67,0,                "Abkhazian",           "ab"),
		new LanguageInfo((short)68,0,                "Amharic",             "am"),
		new LanguageInfo((short)69,0,                "Assamese",            "as"),
		new LanguageInfo((short)70,0,                "Aymara",              "ay"),
		new LanguageInfo((short)71,0,                "Azerbaijani",         "az"),
		new LanguageInfo((short)72,0,                "Bashkir",             "ba"),
		new LanguageInfo((short)73,0,                "Bihari",              "h "),
		new LanguageInfo((short)74,0,                "Bislama",             "bi"),
		new LanguageInfo((short)75,0,                "Bengali",             "bn"),
		new LanguageInfo((short)76,0,                "Tibetan",             "bo"),
		new LanguageInfo((short)77,0,                "Breton",              "br"),
		new LanguageInfo((short)78,0,                "Corsican",            "co"),
		new LanguageInfo((short)79,0,                "Welsh",               "cy"),
		new LanguageInfo((short)80,0,                "Bhutani",             "dz"),
		new LanguageInfo((short)81,0,                "Esperanto",           "eo"),
		new LanguageInfo((short)82,0,                "Fiji",                "fj"),
		new LanguageInfo((short)83,0,                "Frisian",             "fy"),
		new LanguageInfo((short)84,0,                "Irish",               "ga"),
		new LanguageInfo((short)85,0,                "Galician",            "gl"),
		new LanguageInfo((short)86,0,                "Guarani",             "gn"),
		new LanguageInfo((short)87,0,                "Gujarati",            "gu"),
		new LanguageInfo((short)88,0,                "Hausa",               "ha"),
		new LanguageInfo((short)89,R.string.croatian,"Croatian",            "hr"),
		new LanguageInfo((short)90,0,                "Armenian",            "hy"),
		new LanguageInfo((short)91,0,                "Interlingua",         "ia"),
		new LanguageInfo((short)92,0,                "Interlingue",         "ie"),
		new LanguageInfo((short)93,0,                "Inupiak",             "ik"),
		new LanguageInfo((short)94,0,                "Inuktitut",           "iu"),
		new LanguageInfo((short)95,0,                "Javanese",            "jv"),
		new LanguageInfo((short)96,0,                "Georgian",            "ka"),
		new LanguageInfo((short)97,0,                "Kazakh",              "kk"),
		new LanguageInfo((short)98,0,                "Greenlandic",         "kl"),
		new LanguageInfo((short)99,0,                "Kannada",             "kn"),
		new LanguageInfo((short)100,0,               "Kashmiri",            "ks"),
		new LanguageInfo((short)101,0,               "Kurdish",             "ku"),
		new LanguageInfo((short)102,0,               "Kirghiz",             "ky"),
		new LanguageInfo((short)103,0,               "Latin",               "la"),
		new LanguageInfo((short)104,0,               "Lingala",             "ln"),
		new LanguageInfo((short)105,0,               "Malagasy",            "mg"),
		new LanguageInfo((short)106,0,               "Malayalam",           "ml"),
		new LanguageInfo((short)107,0,               "Mongolian",           "mn"),
		new LanguageInfo((short)108,0,               "Moldavian",           "mo"),
		new LanguageInfo((short)109,0,               "Marathi",             "mr"),
		new LanguageInfo((short)110,0,               "Burmese",             "my"),
		new LanguageInfo((short)111,0,               "Nauru",               "na"),
		new LanguageInfo((short)112,0,               "Nepali",              "ne"),
		new LanguageInfo((short)113,0,               "Occitan",             "oc"),
		new LanguageInfo((short)114,0,               "Oromo",               "om"),
		new LanguageInfo((short)115,0,               "Oriya",               "or"),
		new LanguageInfo((short)116,0,               "Punjabi",             "pa"),
		new LanguageInfo((short)117,0,               "Pashto",              "ps"),
		new LanguageInfo((short)118,0,               "Quechua",             "qu"),
		new LanguageInfo((short)119,0,               "Kirundi",             "rn"),
		new LanguageInfo((short)120,0,               "Kiyarwanda",          ""),
		new LanguageInfo((short)121,0,        	     "Sanskrit",            "sa"),
		new LanguageInfo((short)122,0,               "Sindhi",              "sd"),
		new LanguageInfo((short)123,0,               "Sangho",              "sg"),
		new LanguageInfo((short)124,0,               "Sinhala",             "si"),
		new LanguageInfo((short)125,0,               "Samoan",              "sm"),
		new LanguageInfo((short)126,0,               "Shona",               "sn"),
		new LanguageInfo((short)127,0,               "Somali",              "so"),
		new LanguageInfo((short)128,0,               "Serbian",             "sr"),
		new LanguageInfo((short)129,0,               "Siswati",             "ss"),
		new LanguageInfo((short)130,0,               "Sesotho",             "st"),
		new LanguageInfo((short)131,0,               "Sudanese",            ""),
		new LanguageInfo((short)132,0,               "Tamil",               "ta"),
		new LanguageInfo((short)133,0,               "Telugu",              "te"),
		new LanguageInfo((short)134,0,               "Tajik",               "tg"),
		new LanguageInfo((short)135,0,               "Tigrinya",            "ti"),
		new LanguageInfo((short)136,0,               "Turkmen",             "tk"),
		new LanguageInfo((short)137,0,               "Tagalog",             "tl"),
		new LanguageInfo((short)138,0,               "Setswana",            "tn"),
		new LanguageInfo((short)139,0,               "Tonga",               "to"),
		new LanguageInfo((short)140,0,               "Tatar",               "tt"),
		new LanguageInfo((short)141,0,               "Twi",                 "tw"),
		new LanguageInfo((short)142,0,               "Uyghur",              "ug"),
		new LanguageInfo((short)143,0,               "Uzbek",               "uz"),
		new LanguageInfo((short)144,0,               "Volapuk",             "vo"),
		new LanguageInfo((short)145,0,               "Wolof",               "wo"),
		new LanguageInfo((short)146,0,               "Yiddish",             "yi"),
		new LanguageInfo((short)147,0,               "Yoruba",              "yo"),
		new LanguageInfo((short)148,0,               "Zhuang",              "za"),
		new LanguageInfo((short)149,0,               "Igbo",                "ig"),
		new LanguageInfo((short)150,0,        	     "Tamazight",           ""),
		new LanguageInfo((short)208,0,               "Hinglish",            ""),
		new LanguageInfo((short)209,0,               "Spanglish",           ""),
		new LanguageInfo((short)224,0,               "ChineseTraditional",  ""),
		new LanguageInfo((short)225,0,               "ChineseSimplified",   ""),
		new LanguageInfo((short)226,0,               "ChineseHongkong",  ""),
		new LanguageInfo((short)227,0,               "ChineseSingapore",   ""),
	};

	/**
	 * Created once during class initialization, after LANGUAGE_INFO_LIST. The JVM finishes class
	 * initialization before any getInstance call returns, so every caller sees the same fully
	 * built object without locking.
	 */
	private static final AxT9Language INSTANCE = new AxT9Language();

	/**
	 * Set once in the constructor to the English row and used only as the fallback entry when
	 * matching finds nothing.
	 */
	private final LanguageInfo mDefaultLangInfo;
	/**
	 * Rows appear in the order their codes occur in the source string, not in DB ID order. For
	 * "ko;en;" this is Korean, then English.
	 */
	private List<LanguageInfo> mLanguageInfoList = new ArrayList<LanguageInfo>();

	/**
	 * One table row, made of a DB language ID, a string resource ID, a display name and a language
	 * code. Several rows share DB ID 0 with the name "none" as filler slots. Rows with an empty
	 * code are never matched, because the tokenizer never yields an empty token.
	 */
	public static class LanguageInfo {
		/**
		 * Equals the row's array index only up to index 150. Indices 151 to 156 carry IDs 208, 209
		 * and 224 to 227, so finding a row by ID requires a scan rather than array indexing.
		 */
		private short mLangDBId;
		/**
		 * 0 in every table row that has no R.string resource, so 0 means there is no localized
		 * name to show.
		 */
		private int mLangStringId;
		private String mLangName;
		private String mLangCode;

		/**
		 * Package-private, so rows can only be created from this package. In the shown code the
		 * fields are assigned only here, which makes rows effectively read-only.
		 */
		LanguageInfo(short langDBId, int langStringId, String langName, String langCode) {
			mLangDBId     = langDBId;
			mLangStringId = langStringId;
			mLangName     = langName;
			mLangCode     = langCode;
		}

		public short getLangDBId() {
			return mLangDBId;
		}

		public int getLangStringId() {
			return mLangStringId;
		}

		public String getLangName() {
			return mLangName;
		}

		/**
		 * May be empty, or not a plain two-letter code, as with "h " for DB ID 73. Matching
		 * compares this value exactly.
		 */
		public String getLangCode() {
			return mLangCode;
		}
	}

	/**
	 * Runs exactly once, from the INSTANCE initializer, after LANGUAGE_INFO_LIST exists. The
	 * default row is taken by array position. Index 9 holds English with DB ID 9, so inserting or
	 * removing rows before it would change the default.
	 */
	private AxT9Language(){
		mDefaultLangInfo = LANGUAGE_INFO_LIST[9];
		// Gets the number of rows matched. With "ko;en;" this is 2: Korean from index 18 and
		// English from index 9.
		int makeRet = makeLanguageInfoList();
		// A zero result leaves the list empty, so the English row is added to give callers at
		// least one language.
		if ((makeRet == 0) || "ko;en;".equals("unknown")) {
			if (ERROR) Log.e("AxT9IME","Language list is empty! add to default(english)");
			mLanguageInfoList.add(mDefaultLangInfo);
		}
	}

	public static AxT9Language getInstance() {
		return INSTANCE;
	}

	/**
	 * Rebuilds the list from scratch. It clears the list, then for each code scans the whole table
	 * and adds every row whose code equals it, and finally returns the list size. Duplicates are
	 * kept. The table gives "tn" to both Tswana (50) and Setswana (138), so a "tn" code would add
	 * two rows. A code repeated in the string adds its rows again each time.
	 */
	private int makeLanguageInfoList() {
		// Each code between semicolons is compared against the table's language codes. This string
		// selects Korean and English.
		String applicationLangString = "ko;en;"; // ';'-separated language codes

		// Built with the default whitespace delimiters. The first nextToken(";") call switches the
		// delimiter set to ';' for all later hasMoreTokens and nextToken calls.
		StringTokenizer st = new StringTokenizer(applicationLangString);
		// Clearing first means a repeated call rebuilds the list instead of appending to it.
		mLanguageInfoList.clear();

		// Trace for "ko;en;": the first pass yields "ko" and the second yields "en". The trailing
		// ';' leaves no further token, so the loop stops after two passes. Adjacent semicolons are
		// skipped, so empty tokens never reach the comparison.
		while (st.hasMoreTokens()) {
			String loc = st.nextToken(";");
			// Linear scan over all 157 rows with no break, so every row carrying the code is
			// added, not just the first.
			for (int i = 0; i < LANGUAGE_INFO_LIST.length; i++) {
				// equals is exact and case-sensitive, so "EN" or " en" would match nothing. A
				// token with surrounding spaces matches only a row whose code has the same spaces.
				if (LANGUAGE_INFO_LIST[i].getLangCode().equals(loc)) {
					mLanguageInfoList.add(LANGUAGE_INFO_LIST[i]);
				}
			}
		}

		// Returned to the constructor, which treats 0 as the signal to add the English fallback.
		return mLanguageInfoList.size();
	}

	/**
	 * Returns the instance's own list, not a copy. Changes made through it by one caller alter
	 * what every other caller sees, including the size reported below.
	 */
	public List<LanguageInfo> getLanguageInfoList() {
		return mLanguageInfoList;
	}

	/**
	 * Equals getLanguageInfoList().size(). Right after construction it is at least 1, because an
	 * empty match result gets the English row.
	 */
	public int getLanguageInfoListSize() {
		return mLanguageInfoList.size();
	}

}
