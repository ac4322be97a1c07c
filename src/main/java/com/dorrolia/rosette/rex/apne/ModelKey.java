/*
 * Cache key for loaded models, equal when model file, language and case-sensitivity flag all
 * match, with a null file or language handled in both hashCode and equals.
 */
package com.dorrolia.rosette.rex.apne;

import com.dorrolia.util.LanguageCode;

import java.io.File;

class ModelKey {
    private final File modelFile;
    private final LanguageCode language;
    private final boolean caseSensitive;

    /**
     * Defaults caseSensitive to true, so this key equals one built by the three-argument
     * constructor with true.
     */
    ModelKey(File modelFile, LanguageCode language) {
        this.modelFile = modelFile;
        this.language = language;
        this.caseSensitive = true;
    }

    ModelKey(File modelFile, LanguageCode language, boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        this.modelFile = modelFile;
        this.language = language;
    }

    public File getModelFile() {
        return modelFile;
    }

    public LanguageCode getLanguage() {
        return language;
    }

    /**
     * Combines the same three fields that equals compares, so equal keys hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((language == null) ? 0 : language.hashCode());
        result = prime * result + ((modelFile == null) ? 0 : modelFile.hashCode());
        result = prime * result + (caseSensitive ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)  return true;
        if (obj == null)  return false;
        if (getClass() != obj.getClass()) return false;

        ModelKey other = (ModelKey) obj;
        // The flag and language count for equality even though ModelManager loads only from the
        // file, so keys differing in either get separate cache entries and separate Model
        // instances.
        if (caseSensitive != other.caseSensitive) return false;
        if (language == null) {
            if (other.language != null) return false;
        } else if (!language.equals(other.language)) return false;
        if (modelFile == null) {
            if (other.modelFile != null) return false;
        } else if (!modelFile.equals(other.modelFile)) return false;
        return true;
    }
}
