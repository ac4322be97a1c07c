/*
 * Returns each token's first normalized form, falling back to its text when there is none.
 */
package com.dorrolia.rosette.rex.normalizer;

import com.dorrolia.rosette.dm.Token;

public class DefaultEntityNormalizer extends EntityNormalizer {

    /**
     * Starts false, so active() reports false until activate() is called.
     */
    private boolean active;
    
    @Override
    public boolean active() {
        return active;
    }
    
    @Override
    public void activate() {
        active = true;
    }
    
    @Override
    protected String normalize(Token token, boolean firstToken, boolean lastToken, String entityType) {
        return getNormalized(token);
    }

}
