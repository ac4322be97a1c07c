/*
 * Populates a REXAnnotatorFactory from a data directory: statistical models, gazetteers and
 * regular expressions sit in per-language folders named by ISO 639 code, and redactor and joiner
 * settings and excluded entity types sit under etc. loadDefaultData runs the loaders in a fixed
 * order: statistical models, gazetteers, regexes, then redactor configuration. Each loader first
 * calls checkDataDirectory on the factory and then builds its paths from getDataDirectory. Missing
 * top-level folders and optional files are skipped without error, whereas the excluded-types file
 * must exist.
 */
package com.dorrolia.rosette.rex;

import com.dorrolia.rex_je.com.dorrolia.internal.util.Endian;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/** Adds default data to an entity extractor. */
class DefaultDataLoader {
    private final REXAnnotatorFactory annotatorFactory;

    /**
     * Picks rule files by the ruleType string: "gazetteer" accepts .txt files and .bin files whose
     * name ends with this platform's endian string, "regex" accepts .xml files, and any other type
     * accepts nothing.
     */
    static class RuleFileFilter implements FileFilter {
        private String ruleType;

        RuleFileFilter(String ruleType) {
            this.ruleType = ruleType;
        }

        @Override
        public boolean accept(File f) {
            String name = f.getName();
            if ("gazetteer".equals(ruleType)) {
                if (name.endsWith(".txt") || name.endsWith(Endian.getEndianString() + ".bin")) {
                    return true;
                }
            } else if ("regex".equals(ruleType)) {
                if (name.endsWith(".xml")) {
                    return true;
                }
            }
            return false;
        }

    }

    DefaultDataLoader(REXAnnotatorFactory annotatorFactory) {
        this.annotatorFactory = annotatorFactory;
    }

    /**
     * Walks regex/<lang>/accept and regex/<lang>/reject, ignoring folders whose names are not
     * valid ISO 639 codes. Accept files go through addRegularExpressions(f) and reject files
     * through the overload with false.
     */
    void addDefaultRegularExpressions() throws ConfigurationException {
        annotatorFactory.checkDataDirectory();
        File ruleDir = new File(annotatorFactory.getDataDirectory(), "regex");
        if (!ruleDir.isDirectory()) {
            return;
        }
        for (File dir : ruleDir.listFiles()) {
            if (!dir.isDirectory() || !LanguageCode.ISO639IsValid(dir.getName())) {
                continue;
            }
            File acceptDir = new File(dir, "accept");
            if (acceptDir.exists()) {
                // The filter matches by name only, so a subdirectory whose name ends in .xml can
                // pass it; such entries are skipped here.
                for (File f : acceptDir.listFiles(new RuleFileFilter("regex"))) {
                    if (f.isDirectory()) {
                        continue;
                    }
                    annotatorFactory.addRegularExpressions(f);
                }
            }
            File rejectDir = new File(dir, "reject");
            if (rejectDir.exists()) {
                for (File f : rejectDir.listFiles(new RuleFileFilter("regex"))) {
                    annotatorFactory.addRegularExpressions(f, false);
                }
            }
        }
    }

    void addDefaultGazetteers() throws ConfigurationException {
        annotatorFactory.checkDataDirectory();
        File ruleDir = new File(annotatorFactory.getDataDirectory(), "gazetteer");
        if (!ruleDir.isDirectory()) {
            return;
        }
        for (File dir : ruleDir.listFiles()) {
            if (!dir.isDirectory() || !LanguageCode.ISO639IsValid(dir.getName())) {
                continue;
            }
            // Every gazetteer found below this folder is registered under the language looked up
            // from the folder's name.
            LanguageCode language = LanguageCode.lookupByISO639(dir.getName());
            File acceptDir = new File(dir, "accept");
            if (acceptDir.exists()) {
                for (File f : acceptDir.listFiles(new RuleFileFilter("gazetteer"))) {
                    annotatorFactory.addGazetteer(language, f);
                }
            }
            File rejectDir = new File(dir, "reject");
            if (rejectDir.exists()) {
                for (File f : rejectDir.listFiles(new RuleFileFilter("gazetteer"))) {
                    annotatorFactory.addGazetteer(language, f, false);
                }
            }
        }
    }

    /**
     * Registers the model only if prefix + endian string + ".bin" exists in dir; a missing file is
     * skipped without error. An English case-insensitive model is also registered as the
     * case-sensitive model for ENGLISH_UPPERCASE, so the same file serves both.
     */
    void addModelFile(File dir, LanguageCode language, String prefix, boolean caseSensitive) throws FileNotFoundException {
        File f = new File(dir, prefix + Endian.getEndianString() + ".bin");
        if (f.exists()) {
            annotatorFactory.setStatisticalModel(language, caseSensitive, f);
            if (!caseSensitive && language == LanguageCode.ENGLISH) {
                annotatorFactory.setStatisticalModel(LanguageCode.ENGLISH_UPPERCASE, true, f);
            }
        }
    }

    /**
     * "model-" files are registered as case-sensitive models and "model_uc-" files as
     * case-insensitive ones.
     */
    void addModelFiles(File dir, LanguageCode language) throws IOException {
        addModelFile(dir, language, "model-", true);
        addModelFile(dir, language, "model_uc-", false);
    }

    /**
     * Scans the statistical/<lang> folders, skipping entries that are not directories and names
     * that are not valid ISO 639 codes.
     */
    void addDefaultStatisticalModel() throws IOException {
        annotatorFactory.checkDataDirectory();
        File decoderDir = new File(annotatorFactory.getDataDirectory(), "statistical");
        if (!decoderDir.isDirectory()) {
            return;
        }
        for (File dir : decoderDir.listFiles()) {
            if (!dir.isDirectory() || !LanguageCode.ISO639IsValid(dir.getName())) {
                continue;
            }
            addModelFiles(dir, LanguageCode.lookupByISO639(dir.getName()));
        }
    }

    /**
     * Each of etc/ne-types.xml (redactor weights) and etc/neredact-config.xml (joiner rules) is
     * applied only when the file is present.
     */
    void loadDefaultRedactorConfiguration() throws ConfigurationException {
        annotatorFactory.checkDataDirectory();
        File f = new File(String.format("%s/etc/ne-types.xml", annotatorFactory.getDataDirectory()));
        if (f.exists()) {
            annotatorFactory.setRedactorWeights(f);
        }
        f = new File(String.format("%s/etc/neredact-config.xml", annotatorFactory.getDataDirectory()));
        if (f.exists()) {
            annotatorFactory.addJoinerRules(f);
        }
    }

    /**
     * IOException from model loading is wrapped in ConfigurationException so the method throws a
     * single exception type; the gazetteer, regex and redactor steps throw ConfigurationException
     * themselves.
     */
    void loadDefaultData() throws ConfigurationException {
        try {
            addDefaultStatisticalModel();
        } catch (IOException e) {
            throw new ConfigurationException("Error adding default statistical model.", e);
        }
        addDefaultGazetteers();
        addDefaultRegularExpressions();
        loadDefaultRedactorConfiguration();
    }

    /**
     * @return collection of default excluded entity types
     * @throws ConfigurationException
     */
    Collection<String> readDefaultExcludedTypes() throws ConfigurationException {
        // Collects the name attribute of every element named type, at any depth and in document
        // order, keeping duplicates. Unlike the other loaders, this file must exist:
        // FileNotFoundException and any parse failure are rethrown as ConfigurationException.
        List<String> types = new ArrayList<>();
        annotatorFactory.checkDataDirectory();
        File f = new File(String.format("%s/etc/default-excluded-entity-types.xml", annotatorFactory.getDataDirectory()));
        try (FileInputStream in = new FileInputStream(f)) {
            XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
            // No DTDs or external entities are needed for this file.
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(in);

            int event = reader.next();
            while (event != XMLStreamConstants.END_DOCUMENT) {
                if (event == XMLStreamConstants.START_ELEMENT) {
                    if ("type".equals(reader.getLocalName())) {
                        types.add(reader.getAttributeValue(null, "name"));
                    }
                }
                event = reader.next();
            }
        } catch (Exception e) {
            throw new ConfigurationException("Error adding default excluded entity types.", e);
        }
        return types;
    }
}
