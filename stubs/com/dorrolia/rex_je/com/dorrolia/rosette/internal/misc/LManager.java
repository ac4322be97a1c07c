/*
 * Stand-in for the platform's licence verifier (outside code, not rebuilt). It refuses every
 * language, always: no licence can be verified here.
 */
package com.dorrolia.rex_je.com.dorrolia.rosette.internal.misc;

import com.dorrolia.rosette.RosetteNoLicenseException;
import com.dorrolia.util.LanguageCode;

import java.io.InputStream;

/**
 * Checks languages against a licence.
 */
public class LManager {

    /**
     * @param licence the licence document; this stand-in does not read it
     */
    public LManager(InputStream licence) {
    }

    /**
     * @param language the language to check
     * @param flags the features asked for
     * @param throwOnFailure whether a refusal throws
     * @throws RosetteNoLicenseException always: this stand-in licenses nothing
     */
    public void checkLanguage(LanguageCode language, int flags, boolean throwOnFailure) {
        throw new RosetteNoLicenseException("Not licensed for " + language.languageName()
                + ": licences cannot be verified in this build");
    }
}
