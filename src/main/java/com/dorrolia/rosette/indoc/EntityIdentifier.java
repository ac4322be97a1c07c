/*
 * Locates a mention by document id plus start and end offsets. Equality and hashing both use all
 * three fields, and a null document id is allowed.
 */
package com.dorrolia.rosette.indoc;

import java.util.Objects;

public class EntityIdentifier {
    private final String docID;
    private final int startOffset;
    private final int endOffset;

    public EntityIdentifier(String docID, int startOffset, int endOffset) {
        this.docID = docID;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof EntityIdentifier) {
            EntityIdentifier otherEI = (EntityIdentifier) other;
            // Objects.equals treats two null document ids as equal, so identifiers without a
            // document compare equal when their offsets match.
            return Objects.equals(docID, otherEI.getDocID()) && startOffset == otherEI.getStartOffset()
                    && endOffset == otherEI.getEndOffset();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // A null document id hashes as 0, consistent with equals. For example, null, start 3, end
        // 8 gives ((1*31+0)*31+3)*31+8 = 29892.
        hash = hash * 31 + (docID == null ? 0 : docID.hashCode());
        hash = hash * 31 + startOffset;
        hash = hash * 31 + endOffset;
        return hash;
    }

    public String getDocID() {
        return docID;
    }

    
    public int getStartOffset() {
        return startOffset;
    }

    
    public int getEndOffset() {
        return endOffset;
    }

}
