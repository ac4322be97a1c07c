/*
 * Stand-in for the platform's script code enum (outside code): the ISO 15924 codes of the
 * scripts that Character.UnicodeScript knows and the callers name.
 */
package com.dorrolia.util;

/**
 * ISO 15924 script codes. Hans and Hant name the simplified and traditional forms of Han; a
 * single character is reported as Hani.
 */
public enum ISO15924 {
    Arab(Character.UnicodeScript.ARABIC),
    Cyrl(Character.UnicodeScript.CYRILLIC),
    Deva(Character.UnicodeScript.DEVANAGARI),
    Grek(Character.UnicodeScript.GREEK),
    Hang(Character.UnicodeScript.HANGUL),
    Hani(Character.UnicodeScript.HAN),
    Hans(null),
    Hant(null),
    Hebr(Character.UnicodeScript.HEBREW),
    Hira(Character.UnicodeScript.HIRAGANA),
    Kana(Character.UnicodeScript.KATAKANA),
    Latn(Character.UnicodeScript.LATIN),
    Thai(Character.UnicodeScript.THAI),
    Zinh(Character.UnicodeScript.INHERITED),
    Zyyy(Character.UnicodeScript.COMMON),
    Zzzz(Character.UnicodeScript.UNKNOWN);

    private final Character.UnicodeScript unicodeScript;

    ISO15924(Character.UnicodeScript unicodeScript) {
        this.unicodeScript = unicodeScript;
    }

    /**
     * @return the Unicode script this code stands for, or null for Hans and Hant.
     */
    public Character.UnicodeScript unicodeScript() {
        return unicodeScript;
    }
}
