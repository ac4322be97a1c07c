package com.dorrolia.rosette.dm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds annotated texts for tests: one token per run of letters or digits, or per other
 * non-space character, and one sentence per run ending in a period.
 */
public final class TestTexts {
    /**
     * A run of letters or digits is one token and every other non-space character is its own, e.g.
     * "home." gives "home" and ".".
     */
    private static final Pattern TOKEN = Pattern.compile("[\\p{L}\\p{N}]+|\\S");
    /**
     * Each sentence takes its period and trailing spaces; text after the last period is still a
     * sentence, and empty text gives none.
     */
    private static final Pattern SENTENCE = Pattern.compile("[^.]+\\.?\\s*");

    private TestTexts() {
    }

    /**
     * @param text the text
     * @param mentions triples of start offset, end offset and type
     * @return the text with tokens, sentences and the mentions
     */
    public static AnnotatedText annotated(String text, Object... mentions) {
        ListAttribute.Builder<Token> tokens = new ListAttribute.Builder<>(Token.class);
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            tokens.add(new Token.Builder(m.start(), m.end(), m.group()).build());
        }
        ListAttribute.Builder<Sentence> sentences = new ListAttribute.Builder<>(Sentence.class);
        m = SENTENCE.matcher(text);
        while (m.find()) {
            sentences.add(new Sentence(m.start(), m.end()));
        }
        AnnotatedText.Builder builder = new AnnotatedText.Builder().data(text)
                .tokens(tokens.build()).sentences(sentences.build());
        // With no mentions, the entity list is left unset rather than set to an empty list.
        if (mentions.length > 0) {
            ListAttribute.Builder<EntityMention> list = new ListAttribute.Builder<>(EntityMention.class);
            // Mentions must come as Integer, Integer, String triples; any other count or type
            // fails in the casts or the indexing.
            for (int i = 0; i < mentions.length; i += 3) {
                list.add(new EntityMention.Builder((Integer) mentions[i], (Integer) mentions[i + 1],
                        (String) mentions[i + 2]).build());
            }
            builder.entityMentions(list.build());
        }
        return builder.build();
    }
}
