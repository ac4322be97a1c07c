/*
 * Mutable result of Model.getWordData: whether the word had its own parameters, its parameter
 * matrix, and a class index per word-class file name, -1 meaning none.
 */
package com.dorrolia.rosette.rex.apne;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

public class ModelWordParameters {
    /**
     * Stays false unless setFound(true) is called; getWordData does so only when the entry has its
     * own parameters.
     */
    private boolean found;
    /**
     * Created on the first add; a null file name is stored under the empty-string key, and
     * getWordClassIndex applies the same mapping.
     */
    private Object2ObjectOpenHashMap<String, Integer> fileToWordClassIndexMap;
    private FloatMatrix params;

    public ModelWordParameters() {

    }

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    /**
     * Expects fileName to have been added; getWordData adds every sorted file name, also for
     * unknown words.
     */
    public int getWordClassIndex(String fileName) {
        if ( fileName == null ) {
            return fileToWordClassIndexMap.get("").intValue();
        } else {
            return fileToWordClassIndexMap.get(fileName).intValue();
        }
    }

    public void addWordClassIndex(String fileName, int wordClassIndex) {
        if ( fileToWordClassIndexMap == null ) {
            fileToWordClassIndexMap = new Object2ObjectOpenHashMap<>();
        }
        if ( fileName == null ) {
            fileToWordClassIndexMap.put("", wordClassIndex);
        } else {
            fileToWordClassIndexMap.put(fileName, wordClassIndex);
        }
    }

    public FloatMatrix getParams() {
        return params;
    }

    public void setParams(FloatMatrix params) {
        this.params = params;
    }
}
