package com.dorrolia.rosette.indoc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.EntityMention;
import com.dorrolia.rosette.dm.TestTexts;
import com.dorrolia.util.LanguageCode;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class IndocCorefAnnotatorTest {
    private static final String TEXT = "John Smith met Mary Jones in Paris. Later Smith left for Paris on Monday.";

    private static AnnotatedText input() {
        // Six mentions in order: John Smith, Mary Jones, Paris, Smith, Paris, and Monday as a
        // DATE.
        return TestTexts.annotated(TEXT, 0, 10, "PERSON", 15, 25, "PERSON", 29, 34, "LOCATION",
                42, 47, "PERSON", 57, 62, "LOCATION", 66, 72, "DATE");
    }

    @Test
    void chainsMentionsOfOneEntity() throws Exception {
        List<EntityMention> out = new IndocCorefAnnotator().annotate(input()).getEntityMentions();
        assertEquals(6, out.size());
        // John Smith and the later Smith share a chain, and so do the two Paris mentions.
        assertEquals(out.get(0).getCoreferenceChainId(), out.get(3).getCoreferenceChainId());
        assertEquals(out.get(2).getCoreferenceChainId(), out.get(4).getCoreferenceChainId());
        assertNotEquals(out.get(0).getCoreferenceChainId(), out.get(1).getCoreferenceChainId());
        assertNotEquals(out.get(0).getCoreferenceChainId(), out.get(2).getCoreferenceChainId());
        assertNotNull(out.get(5).getCoreferenceChainId());
        // -1 means no chain, so the default annotator gives even the DATE mention a real id.
        assertNotEquals(-1, out.get(5).getCoreferenceChainId());
    }

    @Test
    void limitedTypesGetNoChain() throws Exception {
        // With false the DATE mention keeps -1, while PERSON mentions still chain.
        List<EntityMention> out = new IndocCorefAnnotator(false).annotate(input()).getEntityMentions();
        assertEquals(-1, out.get(5).getCoreferenceChainId());
        assertEquals(out.get(0).getCoreferenceChainId(), out.get(3).getCoreferenceChainId());
    }

    @Test
    void refusesTextWithoutMentions() {
        IndocCorefAnnotator annotator = new IndocCorefAnnotator();
        // Plain text has no mentions to chain, so only annotated input is accepted.
        assertThrows(UnsupportedOperationException.class, () -> annotator.annotate(TEXT));
        // Annotated text with no mentions is refused at run time instead.
        assertThrows(RosetteRuntimeException.class, () -> annotator.annotate(TestTexts.annotated(TEXT)));
    }

    @Test
    void mergesEveryChainThatOneMentionLinks() {
        // One-way rules: B chains C, C chains D and D chains A, so D's links reach both A's and B's chains.
        Set<String> pairs = Set.of("B C", "C D", "D A");
        // Matches on each entity's first token, in one direction only.
        ChainingRule rule = (entity, candidate) -> pairs.contains(entity.getTokens().get(0) + " " + candidate.getTokens().get(0));
        List<Entity> entities = List.of(new Entity(List.of("A"), "PERSON", LanguageCode.ENGLISH),
                new Entity(List.of("B"), "PERSON", LanguageCode.ENGLISH),
                new Entity(List.of("C"), "PERSON", LanguageCode.ENGLISH),
                new Entity(List.of("D"), "PERSON", LanguageCode.ENGLISH));
        // All four end up in chain 0 even though no rule links A and B directly: D's links merge
        // every chain they reach.
        assertArrayEquals(new int[] {0, 0, 0, 0},
                new IndocCorefFinder(entities, List.of(rule), List.<ChainingViolationRule>of()).resolve());
    }
}
