package com.dorrolia.rosette.rex;

import static com.dorrolia.rosette.rex.EntityAnnotatorTest.mentions;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteNoLicenseException;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.rex.config.ProcessorType;
import com.dorrolia.rosette.rex.config.REXAnnotatorConfiguration;
import com.dorrolia.rosette.rex.config.REXFactoryConfiguration;
import com.dorrolia.util.LanguageCode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class REXAnnotatorFactoryTest {

    private static List<String> extract(REXAnnotatorFactory factory, String text) throws Exception {
        return mentions(Extraction.annotator(factory, LanguageCode.ENGLISH).annotate(text));
    }

    @Test
    void configureAppliesEachSetting(@TempDir Path dir) throws Exception {
        Path joiners = Files.write(dir.resolve("joiners.xml"),
                "<joiners><joiner left=\"PERSON\" right=\"LOCATION\" joined=\"PERSON\" adjacency-regex=\" of \"/></joiners>"
                        .getBytes(StandardCharsets.UTF_8));
        EntityExtractor extractor = EntityExtractor.createEmptyExtractor();
        extractor.configure(new REXFactoryConfiguration().setRootDirectory(Extraction.ROOT)
                .setStartingWithDefaultConfiguration(true)
                .setProcessors(ProcessorType.acceptGazetteer, ProcessorType.redactor, ProcessorType.joiner)
                .setExcludedEntityTypes("TITLE")
                .setCalculateSalience(true)
                .addJoinerRuleFile(joiners.toUri()));
        AnnotatedText result = Extraction.annotator(extractor, LanguageCode.ENGLISH)
                .annotate("Dr. Mary Jones of Boston met John Smith.");
        assertEquals(List.of("PERSON:Mary Jones of Boston/joiner", "PERSON:John Smith/gazetteer"), mentions(result));
        assertEquals(1.0f, result.getEntityMentions().get(0).getExtendedProperties().get("salience"));

        assertThrows(RosetteException.class,
                () -> extractor.configure(new REXFactoryConfiguration().setStartingWithDefaultConfiguration(true)));
    }

    @Test
    void annotatorsStopAtTheLicenceCheck() throws Exception {
        EntityExtractor extractor = Extraction.rootExtractor();
        REXAnnotatorConfiguration configuration = new REXAnnotatorConfiguration().setLanguage(LanguageCode.ENGLISH);
        RosetteNoLicenseException none = assertThrows(RosetteNoLicenseException.class,
                () -> extractor.createAnnotator(configuration, null));
        assertTrue(none.getMessage().startsWith("No license found at"));

        EntityExtractor licensed = Extraction.rootExtractor();
        licensed.configure(new REXFactoryConfiguration().setLicenseString("<license/>"));
        RosetteNoLicenseException refused = assertThrows(RosetteNoLicenseException.class,
                () -> licensed.createAnnotator(LanguageCode.ENGLISH));
        assertTrue(refused.getMessage().startsWith("Not licensed for English"));
    }

    @Test
    void listsTheTypesOfEveryRuleAndModel() throws Exception {
        Set<String> types = Extraction.rootExtractor().getAvailableEntityTypes();
        assertEquals(Set.of("PERSON", "LOCATION", "TITLE", "ORGANIZATION", "TEMPORAL:DATE", "IDENTIFIER:EMAIL",
                "IDENTIFIER:URL"), types);
    }

    @Test
    void rulesAddedThroughTheApiTakePart() throws Exception {
        EntityExtractor extractor = Extraction.rootExtractor();
        extractor.regularExpressionHelper().language(LanguageCode.ENGLISH).regex("\\m[0-9]{3}-[0-9]{4}\\M")
                .entityType("IDENTIFIER:PHONE").add();
        extractor.addGazetteerEntity(LanguageCode.ENGLISH, "Springfield", "LOCATION");
        extractor.addGazetteerEntity(LanguageCode.ENGLISH, "Illinois", "LOCATION");
        extractor.addJoinerRule("LOCATION", "LOCATION", "LOCATION", ",\\s*");
        assertEquals(List.of("IDENTIFIER:PHONE:555-1234/regex", "LOCATION:Springfield, Illinois/joiner"),
                extract(extractor, "Call 555-1234 in Springfield, Illinois."));

        assertThrows(ConfigurationException.class,
                () -> extractor.regularExpressionHelper().regex("[0-9]+").add());
    }

    @Test
    void redactorKeepsTheLongerOrTheWeightierOverlap() throws Exception {
        EntityExtractor extractor = Extraction.rootExtractor();
        extractor.addGazetteerEntity(LanguageCode.ENGLISH, "New York City", "ORGANIZATION");
        String text = "She works for New York City now.";
        assertEquals(List.of("ORGANIZATION:New York City/gazetteer"), extract(extractor, text));
        extractor.setRedactorPreferLength(false);
        assertEquals(List.of("LOCATION:New York/gazetteer"), extract(extractor, text));
        extractor.setRedactorWeight("ORGANIZATION", "gazetteer", 30);
        assertEquals(List.of("ORGANIZATION:New York City/gazetteer"), extract(extractor, text));
    }

    @Test
    void rejectRulesRemoveAcceptedEntities() throws Exception {
        EntityExtractor extractor = Extraction.rootExtractor();
        extractor.addGazetteerEntity(LanguageCode.ENGLISH, "Monday", "PERSON");
        extractor.addGazetteerEntity(LanguageCode.ENGLISH, "Q", "PERSON");
        String text = "On Monday Q told John Smith to mail jo@acme.com, not me@example.com.";
        assertEquals(List.of("PERSON:John Smith/gazetteer", "IDENTIFIER:EMAIL:jo@acme.com/regex"), extract(extractor, text));
        extractor.setProcessors(EnumSet.of(ProcessorType.acceptGazetteer, ProcessorType.acceptRegex));
        assertEquals(List.of("PERSON:Monday/gazetteer", "PERSON:Q/gazetteer", "PERSON:John Smith/gazetteer",
                "IDENTIFIER:EMAIL:jo@acme.com/regex", "IDENTIFIER:EMAIL:me@example.com/regex"), extract(extractor, text));
    }
}
