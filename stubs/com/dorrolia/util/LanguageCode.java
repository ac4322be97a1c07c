/*
 * Stand-in for the platform's language code enum (outside code): written from its callers and
 * the ISO 639 code tables.
 */
package com.dorrolia.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Languages with their ISO 639-3 and ISO 639-1 codes. Where a language has no two-letter code,
 * its three-letter code stands in both places.
 */
public enum LanguageCode {
    ARABIC("ara", "ar", "Arabic"),
    BENGALI("ben", "bn", "Bengali"),
    BULGARIAN("bul", "bg", "Bulgarian"),
    CATALAN("cat", "ca", "Catalan"),
    CHINESE("zho", "zh", "Chinese"),
    SIMPLIFIED_CHINESE("zhs", "zh", "Simplified Chinese"),
    TRADITIONAL_CHINESE("zht", "zh", "Traditional Chinese"),
    CROATIAN("hrv", "hr", "Croatian"),
    CZECH("ces", "cs", "Czech"),
    DANISH("dan", "da", "Danish"),
    DARI("prs", "prs", "Dari"),
    DUTCH("nld", "nl", "Dutch"),
    ENGLISH("eng", "en", "English"),
    ENGLISH_UPPERCASE("uen", "en", "English Uppercase"),
    ESTONIAN("est", "et", "Estonian"),
    FINNISH("fin", "fi", "Finnish"),
    FRENCH("fra", "fr", "French"),
    GERMAN("deu", "de", "German"),
    GREEK("ell", "el", "Greek"),
    HEBREW("heb", "he", "Hebrew"),
    HINDI("hin", "hi", "Hindi"),
    HUNGARIAN("hun", "hu", "Hungarian"),
    INDONESIAN("ind", "id", "Indonesian"),
    ITALIAN("ita", "it", "Italian"),
    JAPANESE("jpn", "ja", "Japanese"),
    KOREAN("kor", "ko", "Korean"),
    LATVIAN("lav", "lv", "Latvian"),
    LITHUANIAN("lit", "lt", "Lithuanian"),
    MALAY("msa", "ms", "Malay"),
    STANDARD_MALAY("zsm", "zsm", "Standard Malay"),
    NORWEGIAN("nor", "no", "Norwegian"),
    PASHTO("pus", "ps", "Pashto"),
    PERSIAN("fas", "fa", "Persian"),
    WESTERN_FARSI("pes", "pes", "Western Farsi"),
    POLISH("pol", "pl", "Polish"),
    PORTUGUESE("por", "pt", "Portuguese"),
    ROMANIAN("ron", "ro", "Romanian"),
    RUSSIAN("rus", "ru", "Russian"),
    SERBIAN("srp", "sr", "Serbian"),
    SLOVAK("slk", "sk", "Slovak"),
    SLOVENIAN("slv", "sl", "Slovenian"),
    SPANISH("spa", "es", "Spanish"),
    SWEDISH("swe", "sv", "Swedish"),
    TAGALOG("tgl", "tl", "Tagalog"),
    THAI("tha", "th", "Thai"),
    TURKISH("tur", "tr", "Turkish"),
    UKRAINIAN("ukr", "uk", "Ukrainian"),
    URDU("urd", "ur", "Urdu"),
    VIETNAMESE("vie", "vi", "Vietnamese"),
    UNKNOWN("xxx", "xx", "Unknown");

    private static final Map<String, LanguageCode> BY_CODE = new HashMap<>();

    static {
        // A two-letter code shared by several constants names the first of them, e.g. "zh" is
        // CHINESE and "en" is ENGLISH.
        for (LanguageCode code : values()) {
            BY_CODE.putIfAbsent(code.iso639_1, code);
            BY_CODE.put(code.iso639_3, code);
        }
    }

    private final String iso639_3;
    private final String iso639_1;
    private final String name;

    LanguageCode(String iso639_3, String iso639_1, String name) {
        this.iso639_3 = iso639_3;
        this.iso639_1 = iso639_1;
        this.name = name;
    }

    public String ISO639_3() {
        return iso639_3;
    }

    public String ISO639_1() {
        return iso639_1;
    }

    public String languageName() {
        return name;
    }

    /**
     * @param code a two- or three-letter code, in any case
     * @return true if the code names a language here
     */
    public static boolean ISO639IsValid(String code) {
        return code != null && BY_CODE.containsKey(code.toLowerCase(Locale.ROOT));
    }

    /**
     * @param code a two- or three-letter code, in any case
     * @return the language
     * @throws IllegalArgumentException if no language has that code
     */
    public static LanguageCode lookupByISO639(String code) {
        if (!ISO639IsValid(code)) {
            throw new IllegalArgumentException("Unknown ISO 639 language code: " + code);
        }
        return BY_CODE.get(code.toLowerCase(Locale.ROOT));
    }
}
