package com.dorrolia.rosette.rex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.TestTexts;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.rosette.dm.jackson.AnnotatedDataModelModule;
import com.dorrolia.util.LanguageCode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.kohsuke.args4j.CmdLineParser;

/**
 * Runs the command line's executor with the annotator made behind the licence check.
 */
class REXCmdExecutorTest {
    private static final String TEXT = "John Smith met Mary Jones. Smith wrote to joe@acme.com in Boston.\n";
    private final ObjectMapper mapper = AnnotatedDataModelModule.setupObjectMapper(new ObjectMapper());

    @TempDir
    Path dir;
    private EntityExtractor extractor;
    private File input;

    @BeforeEach
    void setUp() throws Exception {
        extractor = Extraction.rootExtractor();
        input = write("in.txt", TEXT);
    }

    private File write(String name, String content) throws Exception {
        return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    private REXCmdExecutionOptions options(String... args) throws Exception {
        REXCmdExecutionOptions options = new REXCmdExecutionOptions();
        new CmdLineParser(options).parseArgument(args);
        return options;
    }

    /**
     * Runs one execution of the given options, with its output in out.txt, and returns that output.
     */
    private String run(String... args) throws Exception {
        List<String> all = new ArrayList<>(List.of("-langCode", "eng", "-inFile", input.getPath(),
                "-outFile", dir.resolve("out.txt").toString()));
        all.addAll(List.of(args));
        run(List.of(new REXCmdExecution(options(all.toArray(new String[0])))));
        return read("out.txt");
    }

    private void run(List<REXCmdExecution> executions) throws Exception {
        new REXCmdExecutor(executions, extractor) {
            @Override
            protected AnnotatedText readAndAnnotateInput(REXCmdExecution exec, LanguageCode langCode) throws java.io.IOException {
                String text = new String(Files.readAllBytes(new File(exec.getInName()).toPath()), StandardCharsets.UTF_8);
                try {
                    EntityAnnotator annotator = Extraction.annotator(Extraction.parameters(extractor, langCode));
                    return exec.isAdmInput() ? annotator.annotate(mapper.readValue(text, AnnotatedText.class))
                            : annotator.annotate(text);
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
            }
        }.run();
    }

    @Test
    void writesJsonByDefault() throws Exception {
        AnnotatedText result = mapper.readValue(run(), AnnotatedText.class);
        assertEquals(TEXT, result.getData().toString());
        assertEquals(List.of("PERSON:John Smith/gazetteer", "PERSON:Mary Jones/gazetteer",
                "IDENTIFIER:EMAIL:joe@acme.com/regex", "LOCATION:Boston/gazetteer"), EntityAnnotatorTest.mentions(result));
    }

    @Test
    void writesPlainTextContextAndTokens() throws Exception {
        assertEquals("PERSON:0, [0, 10], John Smith (gazetteer)\nPERSON:1, [15, 25], Mary Jones (gazetteer)\n"
                + "IDENTIFIER:EMAIL:2, [42, 54], joe@acme.com (regex)\nLOCATION:3, [58, 64], Boston (gazetteer)\n",
                run("-plaintext"));
        assertEquals("[[PERSON:0]John Smith] met [[PERSON:1]Mary Jones]. Smith wrote to "
                + "[[IDENTIFIER:EMAIL:2]joe@acme.com] in [[LOCATION:3]Boston].\n", run("-context"));
        assertEquals("John Smith met Mary Jones .\nSmith wrote to joe @ acme.com in Boston .\n", run("-normalizeTokens"));
    }

    @Test
    void readsAnnotatedTextInput() throws Exception {
        AnnotatedText adm = TestTexts.annotated("Zed met Mary Jones.", 0, 3, "PERSON");
        input = write("in.json", mapper.writeValueAsString(adm));
        assertEquals(List.of("PERSON:Mary Jones/gazetteer"),
                EntityAnnotatorTest.mentions(mapper.readValue(run("-admInput"), AnnotatedText.class)));
    }

    @Test
    void writesTheTokensOfEachGivenSentenceOnItsLine() throws Exception {
        // The last sentence ends at its last token.
        AnnotatedText adm = TestTexts.annotated("Mary left. Zed came.");
        input = write("in.json", mapper.writeValueAsString(adm));
        assertEquals("Mary left .\nZed came .\n", run("-admInput", "-normalizeTokens"));

        ListAttribute.Builder<Token> lemmas = new ListAttribute.Builder<>(Token.class);
        for (Token token : adm.getTokens()) {
            lemmas.add(new Token.Builder(token).analysis(new MorphoAnalysis(token.getText().toLowerCase(), null)).build());
        }
        input = write("in.json", mapper.writeValueAsString(new AnnotatedText.Builder(adm).tokens(lemmas.build()).build()));
        assertEquals("mary left .\nzed came .\n", run("-admInput", "-normalizeTokens", "-langCode", "kor"));
    }

    @Test
    void runsEachLineOfAScriptIntoItsOwnOutput() throws Exception {
        write("other.txt", "Mary Jones left Paris.\n");
        REXCmdExecutionOptions options = options("-langCode", "eng", "-plaintext", "-outFile", dir.resolve("default.txt").toString());
        List<REXCmdExecution> executions = new ArrayList<>();
        for (String line : List.of("eng\t" + input + "\t" + dir.resolve("first.txt"), dir.resolve("other.txt").toString())) {
            REXCmdScriptOptions scriptOptions = new REXCmdScriptOptions();
            new CmdLineParser(scriptOptions).parseArgument(line.split("\t"));
            executions.add(new REXCmdExecution(scriptOptions, options));
        }
        run(executions);
        assertTrue(read("first.txt").startsWith("PERSON:0, [0, 10], John Smith (gazetteer)\n"));
        assertEquals("PERSON:0, [0, 10], Mary Jones (gazetteer)\nLOCATION:1, [16, 21], Paris (gazetteer)\n", read("default.txt"));
    }
}
