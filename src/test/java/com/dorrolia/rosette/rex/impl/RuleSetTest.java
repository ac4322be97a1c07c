package com.dorrolia.rosette.rex.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.ReusableTake5Pair;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5Builder;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5BuilderFactory;
import com.dorrolia.rosette.dm.TestTexts;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.rosette.rex.apne.TinyModelWriter;
import com.dorrolia.util.LanguageCode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RuleSetTest {
    /**
     * Two spaces in "New  York" check that a run of white space still matches the one space in a
     * gazetteer key. "Maryland" holds "Mary" and "land", which match only when partial gazetteer
     * matches are allowed.
     */
    private static final String TEXT = "John Smith of Acme Corp met Mary in New  York in 1999; mail joe@acme.com. Maryland too.";
    /**
     * Each regexp uses a different engine. The ORGANIZATION rule reads the "cap" define through
     * ${cap}.
     */
    private static final String RULES = "<regexps>"
            + "<define name=\"cap\">[[:upper:]][[:lower:]]+</define>"
            + "<regexp lang=\"eng\" type=\"ORGANIZATION\" engine=\"TCL\">\\m${cap} (Inc|Corp)\\M</regexp>"
            + "<regexp lang=\"eng\" type=\"EMAIL\" engine=\"JRE\">[a-z]+@[a-z]+\\.com</regexp>"
            + "<regexp lang=\"eng\" type=\"DATE\" engine=\"TCL_TRANSLATED_TO_JRE\">\\m(19|20)\\d\\d\\M</regexp>"
            + "</regexps>";

    @TempDir
    Path dir;

    /**
     * Runs the rule set's rules for English over TEXT and lists each match as "type:text".
     */
    static List<String> matches(RuleSet rules) throws Exception {
        ExecutableRuleSet ers = rules.optimizeRuleSet(LanguageCode.ENGLISH);
        List<Token> tokens = TestTexts.annotated(TEXT).getTokens();
        int[] starts = tokens.stream().mapToInt(Token::getStartOffset).toArray();
        int[] ends = tokens.stream().mapToInt(Token::getEndOffset).toArray();
        char[] buffer = TEXT.toCharArray();
        ers.matchAll(buffer, 0, buffer.length, buffer.length, starts, ends);
        List<String> found = new ArrayList<>();
        while (ers.next()) {
            found.add(ers.getLabel() + ":" + TEXT.substring(ers.getStart(), ers.getStart() + ers.getLength()));
        }
        // Sorting makes the expected lists independent of the order in which matches come out.
        Collections.sort(found);
        return found;
    }

    private File binaryGazetteer() throws Exception {
        // The StringWriter swallows the builder's progress lines.
        Take5Builder builder = new Take5BuilderFactory().progressWriter(new PrintWriter(new StringWriter())).build();
        builder.addMetadata("NORM_OPTS", "0");
        builder.addMetadata("NE_TYPES", "LOCATION\tFACILITY");
        ReusableTake5Pair newYork = new ReusableTake5Pair("New York");
        // The value is a 2-byte index into NE_TYPES. Index 0 gives LOCATION, as the expected
        // "LOCATION:New  York" shows, and index 1 gives FACILITY.
        newYork.setValue(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort((short) 0).array(), 2);
        ReusableTake5Pair tower = new ReusableTake5Pair("Acme Tower");
        tower.setValue(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort((short) 1).array(), 2);
        builder.newEntryPoint("main").loadContent(Arrays.asList(newYork, tower).iterator());
        File file = dir.resolve("places-LE.bin").toFile();
        TinyModelWriter.write(builder.buildBuffer(), file);
        return file;
    }

    @Test
    void gazetteersMatchWholeTokensOrPartsOfThem() throws Exception {
        File text = dir.resolve("people.txt").toFile();
        // A "#" line is skipped. The first other line names the type for every entry after it.
        Files.write(text.toPath(), "# people\nPERSON\nJohn Smith\nMary\n".getBytes(StandardCharsets.UTF_8));
        RuleSet rules = new RuleSet();
        rules.addGazetteer(LanguageCode.ENGLISH, text, true);
        rules.addGazetteer(LanguageCode.ENGLISH, binaryGazetteer(), true);

        assertEquals(Arrays.asList("LOCATION:New  York", "PERSON:John Smith", "PERSON:Mary"), matches(rules));
        // FACILITY is known only from NE_TYPES, since "Acme Tower" is not in TEXT.
        assertEquals(new TreeSet<>(Arrays.asList("FACILITY", "LOCATION", "PERSON")), rules.getKnownEntityTypes(LanguageCode.ENGLISH));

        rules.addGazetteer(LanguageCode.ENGLISH, new ByteArrayInputStream("COUNTRY\nland\n".getBytes(StandardCharsets.UTF_8)), false);
        rules.setAllowPartialGazetteerMatches(true);
        // "land" and the second "Mary" both come from inside "Maryland".
        assertEquals(Arrays.asList("COUNTRY:land", "LOCATION:New  York", "PERSON:John Smith", "PERSON:Mary", "PERSON:Mary"),
                matches(rules));

        // Every rule's labels are listed, also those after a gazetteer.
        rules.addRegularExpressions(new ByteArrayInputStream(RULES.getBytes(StandardCharsets.UTF_8)));
        assertEquals(new TreeSet<>(Arrays.asList("COUNTRY", "DATE", "EMAIL", "FACILITY", "LOCATION", "ORGANIZATION", "PERSON")),
                new TreeSet<>(rules.optimizeRuleSet(LanguageCode.ENGLISH).getAllLabels()));
    }

    @Test
    void regexRulesRunInEachEngineWithDefines() throws Exception {
        RuleSet rules = new RuleSet();
        rules.addRegularExpressions(new ByteArrayInputStream(RULES.getBytes(StandardCharsets.UTF_8)));
        // "Maryland" and "Acme Tower" match no rule.
        assertEquals(Arrays.asList("DATE:1999", "EMAIL:joe@acme.com", "ORGANIZATION:Acme Corp"), matches(rules));
        // No rule is for French, so its rule set has nothing per language.
        assertFalse(rules.optimizeRuleSet(LanguageCode.FRENCH).isPopulatedPerLang());

        String untyped = "<regexps><regexp>x</regexp></regexps>";
        // Two separate parses of the same input must compare equal by value.
        assertEquals(new RegularExpressionParser().parse(null, new ByteArrayInputStream(untyped.getBytes(StandardCharsets.UTF_8))),
                new RegularExpressionParser().parse(null, new ByteArrayInputStream(untyped.getBytes(StandardCharsets.UTF_8))));
    }
}
