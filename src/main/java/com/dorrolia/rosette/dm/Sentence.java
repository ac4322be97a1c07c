package com.dorrolia.rosette.dm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A sentence, as the span [startOffset, endOffset) of the text.
 */
public class Sentence extends BaseAttribute {
    private final int startOffset;
    private final int endOffset;

    /**
     * Offsets are not checked. A sentence takes no extended properties, so that map is always
     * empty.
     */
    @JsonCreator
    public Sentence(@JsonProperty("startOffset") int startOffset, @JsonProperty("endOffset") int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }
}
