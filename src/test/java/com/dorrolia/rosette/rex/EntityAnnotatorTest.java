package com.dorrolia.rosette.rex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrolia.rosette.RosetteNoLicenseException;
import com.dorrolia.rosette.bl.BaseLinguisticsFactory;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.ArabicMorphoAnalysis;
import com.dorrolia.rosette.dm.EntityMention;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.Sentence;
import com.dorrolia.rosette.dm.TestTexts;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.rosette.rex.apne.TinyModelWriter;
import com.dorrolia.rosette.rex.config.CaseSensitivity;
import com.dorrolia.rosette.rex.config.ProcessorType;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntityAnnotatorTest {
    static final String TEXT = "Dr. John Smith met Mary Jones in Paris on May 3, 2021. Anna wrote to joe@acme.com "
            + "and bob@example.com about Acme Corp. See https://acme.com/news today.";

    /**
     * Each mention as "TYPE:text/source".
     */
    static List<String> mentions(AnnotatedText text) {
        List<String> found = new ArrayList<>();
        for (EntityMention m : text.getEntityMentions()) {
            // The source is appended as text, so a mention with no source shows as "/null".
            found.add(m.getEntityType() + ":" + text.getData().subSequence(m.getStartOffset(), m.getEndOffset())
                    + "/" + m.getSource());
        }
        return found;
    }

    @Test
    void findsTheEntitiesOfPlainText() throws Exception {
        EntityProviderParameters params = Extraction.parameters(Extraction.rootExtractor(), LanguageCode.ENGLISH);
        AnnotatedText result = Extraction.annotator(params).annotate(TEXT);
        // Each mention names the processor that found it; gazetteer alone finds "Dr." and "John
        // Smith" apart, and here they come out as one mention.
        assertEquals(List.of("PERSON:Dr. John Smith/joiner", "PERSON:Mary Jones/gazetteer", "LOCATION:Paris/gazetteer",
                "TEMPORAL:DATE:May 3, 2021/regex", "PERSON:Anna/statistical", "IDENTIFIER:EMAIL:joe@acme.com/regex",
                "ORGANIZATION:Acme Corp/regex"), mentions(result));
    }

    @Test
    void annotatedInputKeepsItsTokensAndOptionallyItsMentions() throws Exception {
        EntityProviderParameters params = Extraction.parameters(Extraction.rootExtractor(), LanguageCode.ENGLISH);
        AnnotatedText input = TestTexts.annotated("Zed met Mary Jones in Boston.", 0, 3, "PERSON");
        EntityAnnotator dropping = new EntityAnnotator(LanguageCode.ENGLISH, null, params);
        // The input's Zed mention is dropped; only mentions found by this annotator are returned.
        assertEquals(List.of("PERSON:Mary Jones/gazetteer", "LOCATION:Boston/gazetteer"), mentions(dropping.annotate(input)));

        params.keepEntitiesInInput = true;
        // A new annotator is built from the changed params.
        EntityAnnotator keeping = new EntityAnnotator(LanguageCode.ENGLISH, null, params);
        AnnotatedText kept = keeping.annotate(input);
        // Kept input mentions come first, with no source because TestTexts sets none.
        assertEquals(List.of("PERSON:Zed/null", "PERSON:Mary Jones/gazetteer", "LOCATION:Boston/gazetteer"), mentions(kept));
        // The input's tokens come through unchanged.
        assertEquals(input.getTokens(), kept.getTokens());
    }

    @Test
    void runsOnlyTheChosenProcessorsAndDropsExcludedTypes() throws Exception {
        EntityExtractor extractor = Extraction.rootExtractor();
        extractor.setProcessors(EnumSet.of(ProcessorType.acceptGazetteer));
        assertEquals(List.of("TITLE:Dr./gazetteer", "PERSON:John Smith/gazetteer", "PERSON:Mary Jones/gazetteer",
                "LOCATION:Paris/gazetteer"), mentions(Extraction.annotator(extractor, LanguageCode.ENGLISH).annotate(TEXT)));

        extractor.setProcessors(EnumSet.of(ProcessorType.acceptRegex, ProcessorType.rejectRegex));
        // The date is dropped by its type, and with only regex running the URL appears although
        // the full run does not report it.
        extractor.setExcludedEntityTypes(List.of("TEMPORAL:DATE"));
        assertEquals(List.of("IDENTIFIER:EMAIL:joe@acme.com/regex", "ORGANIZATION:Acme Corp/regex",
                "IDENTIFIER:URL:https://acme.com/news/regex"),
                mentions(Extraction.annotator(extractor, LanguageCode.ENGLISH).annotate(TEXT)));
    }

    @Test
    void choosesTheModelByCaseSensitivity(@TempDir Path dir) throws Exception {
        File uppercase = dir.resolve("model_uc-LE.bin").toFile();
        TinyModelWriter.write(TinyModelWriter.build(true), uppercase);
        EntityExtractor extractor = EntityExtractor.createEmptyExtractor();
        extractor.setStatisticalModel(LanguageCode.ENGLISH, new File(Extraction.ROOT, "data/statistical/eng/model-LE.bin"));
        extractor.setStatisticalModel(LanguageCode.ENGLISH, false, uppercase);
        String lower = "yesterday john smith met anna in paris.";
        String normal = "Yesterday John Smith met Anna in Paris.";

        // With the default case setting, the all-lowercase text yields no mentions.
        assertEquals(List.of(), mentions(Extraction.annotator(extractor, LanguageCode.ENGLISH).annotate(lower)));
        extractor.setCaseSensitivity(CaseSensitivity.caseInsensitive);
        // Forced case-insensitive, the lowercase names are found by the statistical model.
        assertEquals(List.of("PERSON:john smith/statistical", "PERSON:anna/statistical"),
                mentions(Extraction.annotator(extractor, LanguageCode.ENGLISH).annotate(lower)));
        extractor.setCaseSensitivity(CaseSensitivity.automatic);
        EntityAnnotator automatic = Extraction.annotator(extractor, LanguageCode.ENGLISH);
        // Automatic decides per text: lowercase input is found as in the case-insensitive run, and
        // normal case is found too.
        assertEquals(List.of("PERSON:john smith/statistical", "PERSON:anna/statistical"), mentions(automatic.annotate(lower)));
        assertEquals(List.of("PERSON:John Smith/statistical", "PERSON:Anna/statistical"), mentions(automatic.annotate(normal)));
    }

    @Test
    void snapsPartialMatchesToTokenBoundaries() throws Exception {
        EntityExtractor extractor = EntityExtractor.createEmptyExtractor();
        extractor.addGazetteerEntity(LanguageCode.ENGLISH, "Paris", "LOCATION");
        extractor.setAllowPartialGazetteerMatches(true);
        // With snapping on, the partial match of "Paris" grows to the whole token "Parisian"; with
        // it off, only the five matched characters are reported.
        assertEquals(List.of("LOCATION:Parisian/gazetteer"),
                mentions(Extraction.annotator(extractor, LanguageCode.ENGLISH).annotate("Parisian food.")));
        extractor.setSnapToTokenBoundaries(false);
        assertEquals(List.of("LOCATION:Paris/gazetteer"),
                mentions(Extraction.annotator(extractor, LanguageCode.ENGLISH).annotate("Parisian food.")));
    }

    /**
     * The normalized form of each mention of the text, annotated in the language.
     */
    private static List<String> normalized(EntityExtractor extractor, LanguageCode language, AnnotatedText text)
            throws Exception {
        List<String> found = new ArrayList<>();
        for (EntityMention m : new EntityAnnotator(language, null, Extraction.parameters(extractor, language)).annotate(text)
                .getEntityMentions()) {
            found.add(m.getNormalized());
        }
        return found;
    }

    private static AnnotatedText oneToken(String text, MorphoAnalysis analysis, String normalized) {
        // A non-null normalized value becomes the token's only normalized form; null leaves it
        // without one.
        Token token = new Token(text, 0, text.length(), normalized == null ? null : List.of(normalized),
                List.of(analysis), null);
        return new AnnotatedText.Builder().data(text)
                .tokens(new ListAttribute.Builder<>(Token.class).add(token).build())
                .sentences(new ListAttribute.Builder<>(Sentence.class).add(new Sentence(0, text.length())).build())
                .build();
    }

    @Test
    void normalizesByLanguage() throws Exception {
        EntityExtractor extractor = EntityExtractor.createEmptyExtractor();
        extractor.addGazetteerEntity(LanguageCode.ENGLISH, "Smith", "PERSON");
        extractor.addGazetteerEntity(LanguageCode.ARABIC, "\u0648\u0639\u0644\u064a", "PERSON");
        extractor.addGazetteerEntity(LanguageCode.KOREAN, "\uae40\ucca0\uc218\uc528", "PERSON");

        AnnotatedText english = oneToken("Smith", new MorphoAnalysis("Smith", null), "SMITH");
        // With snapping on, the token's normalized form is used; with it off, the mention's own
        // text is kept.
        assertEquals(List.of("SMITH"), normalized(extractor, LanguageCode.ENGLISH, english));
        extractor.setSnapToTokenBoundaries(false);
        assertEquals(List.of("Smith"), normalized(extractor, LanguageCode.ENGLISH, english));

        AnnotatedText arabic = oneToken("\u0648\u0639\u0644\u064a", new ArabicMorphoAnalysis("\u0639\u0644\u064a",
                List.of("\u0648"), List.of(""), List.of("CONJ")), null);
        // The result is the analysis lemma, which is the token with the prefix listed in the
        // analysis removed.
        assertEquals(List.of("\u0639\u0644\u064a"), normalized(extractor, LanguageCode.ARABIC, arabic));
        AnnotatedText korean = oneToken("\uae40\ucca0\uc218\uc528", new MorphoAnalysis("\uae40\ucca0\uc218\uc528", null), null);
        // The result is the token minus its last character, even though the analysis lemma is the
        // whole token.
        assertEquals(List.of("\uae40\ucca0\uc218"), normalized(extractor, LanguageCode.KOREAN, korean));
    }

    @Test
    void chainsMentionsScoresConfidenceAndSalience() throws Exception {
        EntityExtractor extractor = Extraction.rootExtractor();
        extractor.addGazetteerEntity(LanguageCode.ENGLISH, "Smith", "PERSON");
        extractor.setCalculateConfidence(true);
        extractor.setCalculateSalience(true);
        String text = "John Smith met Anna in Paris. Later, Smith wrote to Anna Jones.";
        List<EntityMention> found = Extraction.annotator(extractor, LanguageCode.ENGLISH).annotate(text).getEntityMentions();
        assertEquals(List.of("PERSON:John Smith/gazetteer", "PERSON:Anna/statistical", "LOCATION:Paris/gazetteer",
                "PERSON:Smith/gazetteer", "PERSON:Anna Jones/statistical"),
                mentions(new AnnotatedText.Builder().data(text).entityMentions(list(found)).build()));
        // John Smith and Smith share a chain, and so do Anna and Anna Jones.
        assertEquals(found.get(0).getCoreferenceChainId(), found.get(3).getCoreferenceChainId());
        assertEquals(found.get(1).getCoreferenceChainId(), found.get(4).getCoreferenceChainId());
        // Gazetteer mentions score 1.0 and the statistical Anna scores below 0.5, so the 0.5
        // threshold below drops both statistical mentions.
        assertEquals(1.0, found.get(0).getConfidence());
        assertTrue(found.get(1).getConfidence() < 0.5);
        // Salience is stored as a Float, so the expected values must be float literals: 2 for John
        // Smith, 1 for Paris.
        assertEquals(2.0f, found.get(0).getExtendedProperties().get("salience"));
        assertEquals(1.0f, found.get(2).getExtendedProperties().get("salience"));

        extractor.setConfidenceThreshold(0.5f);
        assertEquals(List.of("PERSON:John Smith/gazetteer", "LOCATION:Paris/gazetteer", "PERSON:Smith/gazetteer"),
                mentions(Extraction.annotator(extractor, LanguageCode.ENGLISH).annotate(text)));
    }

    private static ListAttribute<EntityMention> list(List<EntityMention> mentions) {
        ListAttribute.Builder<EntityMention> builder = new ListAttribute.Builder<>(EntityMention.class);
        mentions.forEach(builder::add);
        return builder.build();
    }

    @Test
    void cursorPresentsEachEntity() throws Exception {
        EntityExtractor extractor = Extraction.rootExtractor();
        // The extractor's own cursor fails with a no-license error; the cursor below is built from
        // tools that have a factory set directly.
        assertThrows(RosetteNoLicenseException.class,
                () -> extractor.createCursor(LanguageCode.ENGLISH, new StringReader(TEXT)));
        ExtractorTools tools = Extraction.fill(extractor, LanguageCode.ENGLISH, new ExtractorTools());
        tools.blFactory = new BaseLinguisticsFactory();
        EntityCursor cursor = new EntityCursor(LanguageCode.ENGLISH, tools, new StringReader("Mary Jones met John Smith."));
        List<String> found = new ArrayList<>();
        // next() moves to each entity in turn and returns false after the last one.
        while (cursor.next()) {
            found.add(cursor.getType() + ":" + cursor.getRawForm() + ":" + cursor.getStartOffset());
        }
        // Offsets are start characters: "John Smith" begins at 15 in "Mary Jones met John Smith.".
        assertEquals(List.of("PERSON:Mary Jones:0", "PERSON:John Smith:15"), found);
    }
}
