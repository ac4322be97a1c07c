/*
 * Stand-in for the platform's script lookup (outside code): hands on to Character.UnicodeScript.
 */
package com.dorrolia.rex_je.com.dorrolia.internal.util;

import com.dorrolia.util.ISO15924;

/**
 * Finds the script of a character.
 */
public final class ISO15924Utils {
    private ISO15924Utils() {
    }

    /**
     * @param c a character
     * @return its script, or Zzzz when the script has no code here
     */
    public static ISO15924 scriptForChar(char c) {
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        for (ISO15924 code : ISO15924.values()) {
            if (code.unicodeScript() == script) {
                return code;
            }
        }
        return ISO15924.Zzzz;
    }
}
