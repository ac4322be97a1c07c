package com.dorrolia.rosette.rex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.EntityMention;
import com.dorrolia.rosette.dm.TestTexts;
import com.dorrolia.util.LanguageCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EntityAnnotatorTest {
    static final String TEXT = "Dr. John Smith met Mary Jones in Paris on May 3, 2021. Anna wrote to joe@acme.com "
            + "and bob@example.com about Acme Corp. See https://acme.com/news today.";

    /**
     * Each mention as "TYPE:text/source".
     */
    static List<String> mentions(AnnotatedText text) {
        List<String> found = new ArrayList<>();
        for (EntityMention m : text.getEntityMentions()) {
            found.add(m.getEntityType() + ":" + text.getData().subSequence(m.getStartOffset(), m.getEndOffset())
                    + "/" + m.getSource());
        }
        return found;
    }

    @Test
    void findsTheEntitiesOfPlainText() throws Exception {
        EntityProviderParameters params = Extraction.parameters(Extraction.rootExtractor(), LanguageCode.ENGLISH);
        AnnotatedText result = Extraction.annotator(params).annotate(TEXT);
        assertEquals(List.of("PERSON:Dr. John Smith/joiner", "PERSON:Mary Jones/gazetteer", "LOCATION:Paris/gazetteer",
                "TEMPORAL:DATE:May 3, 2021/regex", "PERSON:Anna/statistical", "IDENTIFIER:EMAIL:joe@acme.com/regex",
                "ORGANIZATION:Acme Corp/regex"), mentions(result));
    }

    @Test
    void annotatedInputKeepsItsTokensAndOptionallyItsMentions() throws Exception {
        EntityProviderParameters params = Extraction.parameters(Extraction.rootExtractor(), LanguageCode.ENGLISH);
        AnnotatedText input = TestTexts.annotated("Zed met Mary Jones in Boston.", 0, 3, "PERSON");
        EntityAnnotator dropping = new EntityAnnotator(LanguageCode.ENGLISH, null, params);
        assertEquals(List.of("PERSON:Mary Jones/gazetteer", "LOCATION:Boston/gazetteer"), mentions(dropping.annotate(input)));

        params.keepEntitiesInInput = true;
        EntityAnnotator keeping = new EntityAnnotator(LanguageCode.ENGLISH, null, params);
        AnnotatedText kept = keeping.annotate(input);
        assertEquals(List.of("PERSON:Zed/null", "PERSON:Mary Jones/gazetteer", "LOCATION:Boston/gazetteer"), mentions(kept));
        assertEquals(input.getTokens(), kept.getTokens());
    }
}
