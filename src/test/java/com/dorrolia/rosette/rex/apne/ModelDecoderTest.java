package com.dorrolia.rosette.rex.apne;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorrolia.rosette.dm.TestTexts;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelDecoderTest {
    @TempDir
    Path dir;

    @Test
    void decodesTheTagsTheWeightsMakeBest() throws Exception {
        File file = dir.resolve("model-LE.bin").toFile();
        TinyModelWriter.main(new String[] {file.getPath()});
        Model model = ModelManager.getInstance().getModel(file, LanguageCode.ENGLISH);
        assertEquals(LanguageCode.ENGLISH, model.getLanguage());
        assertEquals("tiny test model", model.getBuildInfo());

        T5ModelTokenDecoder decoder = DecoderFactory.newDecoder(model);
        decoder.startNewDocument();
        String[] tags = decoder.decode(TestTexts.annotated("Yesterday John Smith met Anna in Paris").getTokens()).getTags();
        assertArrayEquals(new String[] {"NONE", "PER-S", "PER-C", "NONE", "PER-S", "NONE", "NONE"}, tags);

        // Confidences of a shorter sentence decoded earlier are not carried over.
        decoder.setCalculateConfidenceScores(true);
        decoder.decode(TestTexts.annotated("John").getTokens());
        decoder.setCalculateConfidenceScores(false);
        assertArrayEquals(new float[3], decoder.decode(TestTexts.annotated("Mary met Anna").getTokens()).getTokenConfidenceValues());
    }
}
