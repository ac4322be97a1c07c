package com.dorrolia.rosette.dm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.dm.jackson.AnnotatedDataModelModule;
import com.dorrolia.rosette.dm.util.WholeDocumentLanguageDispatchAnnotatorBuilder;
import com.dorrolia.util.LanguageCode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class DataModelTest {
    private final ObjectMapper mapper = AnnotatedDataModelModule.setupObjectMapper(new ObjectMapper());

    @Test
    void jsonRoundTripKeepsEveryAnnotation() throws Exception {
        // The mention covers "Ali", offsets 0 to 3.
        AnnotatedText text = TestTexts.annotated("Ali went home.", 0, 3, "PERSON");
        Token analyzed = new Token.Builder(text.getTokens().get(0))
                .analysis(new ArabicMorphoAnalysis("Ali", Arrays.asList("w"), Arrays.asList(""), Arrays.asList("CONJ")))
                .build();
        EntityMention mention = new EntityMention.Builder(text.getEntityMentions().get(0)).source("gazetteer")
                .subsource("").confidence(0.5).coreferenceChainId(0).extendedProperty("salience", 1.0).build();
        // Metadata is read from JSON, so the builder starts with a document id already set.
        String json = "{\"data\":\"Ali went home.\",\"documentMetadata\":{\"documentId\":[\"d1\"]}}";
        AnnotatedText withMetadata = mapper.readValue(json, AnnotatedText.class);
        AnnotatedText full = new AnnotatedText.Builder(withMetadata)
                .tokens(new ListAttribute.Builder<>(Token.class).add(analyzed).build())
                .sentences(text.getSentences())
                .entityMentions(new ListAttribute.Builder<>(EntityMention.class).add(mention).build())
                .build();

        String written = mapper.writeValueAsString(full);
        AnnotatedText read = mapper.readValue(written, AnnotatedText.class);

        // Writing the read text again must give the same JSON, so any field lost or changed on
        // reading fails here.
        assertEquals(written, mapper.writeValueAsString(read));
        assertEquals(Collections.singletonList("d1"), read.getDocumentMetadata().get("documentId"));
        ArabicMorphoAnalysis analysis = (ArabicMorphoAnalysis) read.getTokens().get(0).getAnalyses().get(0);
        assertEquals(Arrays.asList("CONJ"), analysis.getPrefixTags());
        // 14 is the length of "Ali went home.", which TestTexts makes into one sentence.
        assertEquals(14, read.getSentences().get(0).getEndOffset());
        EntityMention readMention = read.getEntityMentions().get(0);
        assertEquals("", readMention.getSubsource());
        assertEquals(0.5, readMention.getConfidence());
        assertEquals(1.0, readMention.getExtendedProperties().get("salience"));
    }

    @Test
    void dispatchPicksTheDelegateForTheDocumentLanguage() throws Exception {
        AnnotatedText english = new AnnotatedText.Builder().data("en").build();
        AnnotatedText french = new AnnotatedText.Builder().data("fr").build();
        Annotator dispatcher = new WholeDocumentLanguageDispatchAnnotatorBuilder()
                .delegate(LanguageCode.ENGLISH, fixed(english))
                .delegate(LanguageCode.FRENCH, fixed(french))
                .build();
        // "fra" in the metadata picks the FRENCH delegate even though the data is just "x".
        String json = "{\"data\":\"x\",\"documentMetadata\":{\"language\":[\"fra\"]}}";
        assertSame(french, dispatcher.annotate(mapper.readValue(json, AnnotatedText.class)));
        // A plain string brings no language metadata, and dispatch then throws instead of picking
        // a delegate.
        assertThrows(RosetteException.class, () -> dispatcher.annotate("no language"));
    }

    /**
     * Ignores its input and returns the given text, so assertSame shows which delegate ran.
     */
    private static Annotator fixed(AnnotatedText result) {
        return new Annotator() {
            @Override
            public AnnotatedText annotate(CharSequence input) {
                return result;
            }

            @Override
            public AnnotatedText annotate(AnnotatedText input) {
                return result;
            }
        };
    }
}
