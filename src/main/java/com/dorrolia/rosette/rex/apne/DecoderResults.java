/*
 * Mutable holder for one sentence's decoding results, filled through setters. Each array is stored
 * and returned as the same reference, with no copying and no check that the arrays have matching
 * lengths. A caller that changes a returned array therefore changes this object's data.
 */
package com.dorrolia.rosette.rex.apne;

/**
 * Class that holds token tag and confidence information resulting from chunking a
 * single sentence.<br>
 */
public class DecoderResults {
    private int[] tagNumbers;
    private String[] tags;
    private float[] tokenConfidenceValues;
    /**
     * Stored as a float, although getSentenceConfidence widens it to double on return.
     */
    private float sentenceConfidence;
    private boolean[] lowFrequency;

    public String[] getTags() {
        return tags;
    }

    public float[] getTokenConfidenceValues() {
        return tokenConfidenceValues;
    }

    public double getSentenceConfidence() {
        return sentenceConfidence;
    }

    public boolean[] getLowFrequency() {
        return lowFrequency;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setTokenConfidenceValues(float[] tokenConfidenceValues) {
        this.tokenConfidenceValues = tokenConfidenceValues;
    }

    public void setSentenceConfidence(float sentenceConfidence) {
        this.sentenceConfidence = sentenceConfidence;
    }

    public void setLowFrequency(boolean[] lowFrequency) {
        this.lowFrequency = lowFrequency;
    }

    public int[] getTagNumbers() {
        return tagNumbers;
    }

    public void setTagNumbers(int[] tagNumbers) {
        this.tagNumbers = tagNumbers;
    }
}
