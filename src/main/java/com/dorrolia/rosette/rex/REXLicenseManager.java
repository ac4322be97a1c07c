/*
 * Loads license XML once, from a string or a file, and checks it per language. Callers set a
 * source with setLicense and then call checkLicense. The first check, or an explicit initialize,
 * reads the bytes and builds the LManager, and later calls reuse it, so a setLicense after that
 * point has no effect.
 */
package com.dorrolia.rosette.rex;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.misc.LManager;
import com.google.common.base.Charsets;
import org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.RosetteCorruptLicenseException;
import com.dorrolia.rosette.RosetteNoLicenseException;
import com.dorrolia.util.LanguageCode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class REXLicenseManager {
    private LManager lManager;
    private File licenseFile;
    private InputStream licenseStream;
    private byte[] licenseXmlBytes;
    private boolean initialized;

    public void checkLicense(LanguageCode language) {
        if (!initialized) {
            initialize();
        }

        // feature flags passed to the license check
        int flags = 4;


        // Language variants share one license entry: the three Chinese codes map to CHINESE,
        // PERSIAN, DARI and WESTERN_FARSI map to PERSIAN, and a code whose ISO 639-3 value is zsm
        // maps to MALAY; every other language is checked as itself.
        LanguageCode licenseLanguage;
        switch (language) {
            case CHINESE:
            case SIMPLIFIED_CHINESE:
            case TRADITIONAL_CHINESE:
                licenseLanguage = LanguageCode.CHINESE;
                break;

            case PERSIAN:
            case DARI:
            case WESTERN_FARSI:
                licenseLanguage = LanguageCode.PERSIAN;
                break;

            default:
                if ("zsm".equals(language.ISO639_3())) {
                    licenseLanguage = LanguageCode.MALAY;
                } else {
                    licenseLanguage = language;
                }
        }

        lManager.checkLanguage(licenseLanguage, flags, true);
    }

    /**
     * Returns true or throws, since readLicense either sets initialized or raises a license
     * exception.
     */
    public boolean initialize() {
        if (!initialized) {
            readLicense();
        }

        return initialized;
    }

    private void readLicense() {

        // Fails with RosetteNoLicenseException when neither source is set; when both are set, the
        // string stream wins and the file is ignored.
        if (licenseStream == null && licenseFile == null) {
            throw new RosetteNoLicenseException("No RLP License XML file supplied.");
        }

        if (licenseStream != null) {
            try {
                licenseXmlBytes = IOUtils.toByteArray(licenseStream);
            } catch (IOException e) {
                throw new RosetteCorruptLicenseException("Unable to read license from stream.", e);
            }
        } else {
            // The file stream is opened here and closed in finally, while the string stream is
            // only read to its end, which leaves getLicenseStream with nothing more to give.
            InputStream localStream = null;
            try {
                localStream = new FileInputStream(licenseFile);
                licenseXmlBytes = IOUtils.toByteArray(localStream);
            } catch (IOException e) {
                throw new RosetteNoLicenseException("No license found at : " + licenseFile.getPath(), e);
            } finally {
                IOUtils.closeQuietly(localStream);
            }
        }

        lManager = new LManager(new ByteArrayInputStream(licenseXmlBytes));
        initialized = true;
    }


    public void setLicense(String licenseString) {
        licenseStream = new ByteArrayInputStream(licenseString.getBytes(Charsets.UTF_8));
    }

    public void setLicense(File licenseFile) {
        this.licenseFile = licenseFile;
    }

    public byte[] getLicenseXmlBytes() {
        return licenseXmlBytes;
    }

    public InputStream getLicenseStream() {
        return licenseStream;
    }
}
