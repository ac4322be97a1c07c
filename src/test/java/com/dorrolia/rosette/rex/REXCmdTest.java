package com.dorrolia.rosette.rex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrolia.rosette.RosetteNoLicenseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class REXCmdTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    @TempDir
    Path dir;

    private boolean run(String... args) throws Exception {
        return new REXCmd(args, out, err).run();
    }

    private String out() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private String err() {
        return new String(err.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    void helpPrintsUsage() throws Exception {
        assertTrue(run("-help"));
        assertTrue(out().startsWith("REXCmd usage:"));
    }

    @Test
    void unknownModeFails() throws Exception {
        assertFalse(run("bogus"));
        assertTrue(err().startsWith("REXCmd first parameter should indicate the mode: extract or info"));
        assertTrue(err().contains("REXCmd usage:"));
    }

    @Test
    void infoPrintsVersion() throws Exception {
        assertTrue(run("info", "-rootDir", "root", "-version"));
        assertTrue(out().startsWith("REX-JE version: "));
    }

    @Test
    void infoListsLanguagesAndEntityTypesOfTheRoot() throws Exception {
        assertTrue(run("info", "-rootDir", "root", "-entityTypes", "-languages"));
        List<JsonNode> details = new ObjectMapper().readerFor(JsonNode.class).<JsonNode>readValues(out()).readAll();
        JsonNode languages = details.get(1);
        assertEquals("[\"regex\",\"gazetteer\",\"statistical\"]", languages.get("ENGLISH").toString());
        assertEquals("[\"regex\"]", languages.get("UNKNOWN").toString());

        JsonNode types = details.get(0).get("ENGLISH");
        assertEquals("[\"PERSON\"]", types.get("statistical").toString());
        assertTrue(types.get("gazetteer").toString().contains("LOCATION"));
        assertTrue(types.get("regex").toString().contains("TEMPORAL:DATE"));
    }

    @Test
    void extractStopsAtTheLicenceCheck() throws Exception {
        Path input = Files.write(dir.resolve("in.txt"), "John Smith went to Paris.".getBytes(StandardCharsets.UTF_8));
        RosetteNoLicenseException e = assertThrows(RosetteNoLicenseException.class,
                () -> run("extract", "-rootDir", "root", "-langCode", "eng", "-inFile", input.toString()));
        assertTrue(e.getMessage().startsWith("No license found"));
    }

    @Test
    void extractNeedsAnInputFile() throws Exception {
        assertFalse(run("extract", "-rootDir", "root", "-langCode", "eng"));
        assertTrue(err().startsWith("Option \"-inFile\" is required"));
        err.reset();
        Path script = Files.write(dir.resolve("script.txt"), "eng\tin.txt\n".getBytes(StandardCharsets.UTF_8));
        assertFalse(run("extract", "-rootDir", "root", "-model", "model-LE.bin", "-scriptFile", script.toString()));
        assertTrue(err().startsWith("Cannot set -model without -langCode"));
    }
}
