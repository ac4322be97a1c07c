package com.dorrolia.rosette.dm.internal;

import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.EntityMention;
import com.dorrolia.rosette.dm.Token;

import java.util.List;

/**
 * Wraps an annotated text to tell which tokens each entity mention covers.
 */
public class TextWrapper {
    private final AnnotatedText text;

    public TextWrapper(AnnotatedText text) {
        this.text = text;
    }

    public AnnotatedText getText() {
        return text;
    }

    /**
     * @param mentionIndex index of the mention
     * @return the index of the first token that ends after the mention starts
     */
    public int getMentionStartTokenIndex(int mentionIndex) {
        // Needs both tokens and entity mentions; if either is null, this throws
        // NullPointerException.
        EntityMention mention = text.getEntityMentions().get(mentionIndex);
        List<Token> tokens = text.getTokens();
        int index = 0;
        // Assumes tokens are sorted by offset. With tokens [0,3), [4,9), [10,12), a mention [4,12)
        // starts at index 1. If every token ends by the mention's start, the result is the token
        // count.
        while (index < tokens.size() && tokens.get(index).getEndOffset() <= mention.getStartOffset()) {
            index++;
        }
        return index;
    }

    /**
     * @param mentionIndex index of the mention
     * @return one past the index of the last token that starts before the mention ends
     */
    public int getMentionEndTokenIndex(int mentionIndex) {
        EntityMention mention = text.getEntityMentions().get(mentionIndex);
        List<Token> tokens = text.getTokens();
        int index = getMentionStartTokenIndex(mentionIndex);
        // For that mention the result is 3, so tokens 1 and 2. A mention [3,4) lying in white
        // space gives 1 for both ends, an empty range.
        while (index < tokens.size() && tokens.get(index).getStartOffset() < mention.getEndOffset()) {
            index++;
        }
        return index;
    }
}
