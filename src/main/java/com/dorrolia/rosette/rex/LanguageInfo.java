/*
 * Pairs a language code with a case-sensitivity flag; two instances are equal, and hash alike,
 * exactly when both parts match, so they work as set or map keys.
 */
package com.dorrolia.rosette.rex;

import com.dorrolia.util.LanguageCode;

class LanguageInfo {
    LanguageCode language;
    boolean caseSensitive = true;

    public LanguageInfo(LanguageCode language, boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        this.language = language;
    }

    public static LanguageInfo get(LanguageCode language, boolean caseSensitive) {
        return new LanguageInfo(language, caseSensitive);
    }

    /**
     * Defaults to case-sensitive, so get(lang) equals get(lang, true).
     */
    public static LanguageInfo get(LanguageCode language) {
        return new LanguageInfo(language, true);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LanguageInfo that = (LanguageInfo) o;
        if (caseSensitive != that.caseSensitive) return false;
        return language == that.language;
    }

    @Override
    public int hashCode() {
        int result = language.hashCode();
        result = 31 * result + (caseSensitive ? 1 : 0);
        return result;
    }
}
