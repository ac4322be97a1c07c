/*
 * Decides whether text in a given language should be treated case-sensitively by checking that its
 * fraction of uppercase characters falls inside a fixed range for that language.
 * getCaseSensitivity maps that yes/no answer onto the CaseSensitivity enum.
 */
package com.dorrolia.rosette.rex;

import org.apache.commons.lang3.Range;
import com.dorrolia.rosette.rex.config.CaseSensitivity;
import com.dorrolia.util.LanguageCode;

import java.util.HashMap;
import java.util.Map;

public final class CaseUtils {
    static final int CASE_CHECK_CUTOFF = 10240;
    static final HashMap<LanguageCode, Range<Double>> NORMALCASE_RATIO_MAP = new HashMap<>(new HashMap<LanguageCode, Range<Double>>() {
        {
            put(LanguageCode.ENGLISH, Range.between(0.02341069803, 0.03943694531));
            put(LanguageCode.FRENCH, Range.between(0.01510376524, 0.03282331769));
            put(LanguageCode.PORTUGUESE, Range.between(0.01808199504, 0.03896786199));
            put(LanguageCode.GERMAN, Range.between(0.04424890016, 0.0661221339));
            put(LanguageCode.DUTCH, Range.between(0.01499920122, 0.04973921188));
            put(LanguageCode.SPANISH, Range.between(0.01426243586, 0.03455588286));
            put(LanguageCode.ITALIAN, Range.between(0.0119105365, 0.05720122922));
        }
    });

    private CaseUtils() {
    }

    /**
     * Empty text and languages without a range both count as case-sensitive. Only the first
     * CASE_CHECK_CUTOFF chars are counted, and len is a double, so caps / len is a real fraction.
     * For example, 200 English chars with 6 capitals give 6/200 = 0.03, which lies inside the
     * English range, so the result is true; 20 capitals give 0.1 and false.
     */
    public static boolean isCaseSensitive(CharSequence charSequence, LanguageCode language) {
        if (charSequence.length() == 0) {
            return true;
        }

        if (!NORMALCASE_RATIO_MAP.containsKey(language)) {
            return true;
        }
        Range<Double> normalRatio = NORMALCASE_RATIO_MAP.get(language);

        double len = Math.min(charSequence.length(), CASE_CHECK_CUTOFF);
        int caps = 0;
        for (int i = 0; i < len; i++) {
            if (Character.isUpperCase(charSequence.charAt(i))) {
                caps++;
            }
        }
        return normalRatio.contains(caps / len);
    }

    public static CaseSensitivity getCaseSensitivity(CharSequence charSequence, LanguageCode languageCode) {
        return (isCaseSensitive(charSequence, languageCode)) ? CaseSensitivity.caseSensitive
                : CaseSensitivity.caseInsensitive;
    }
}
