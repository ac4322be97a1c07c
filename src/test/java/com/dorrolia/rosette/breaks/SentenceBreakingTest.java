package com.dorrolia.rosette.breaks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorrolia.util.LanguageCode;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SentenceBreakingTest {
    private static final String TEXT = "John met Mary. They went to Paris! Did they stay? Yes.";

    @Test
    void sentenceIteratorGivesEachSentence() {
        SentenceIterator sentences = new SentenceIterator(LanguageCode.ENGLISH, new StringReader(TEXT));
        List<String> found = new ArrayList<>();
        for (TextSegment s : sentences) {
            // Segment offsets are read against the iterator's buffer, so the text is cut from
            // getBuffer().
            found.add(new String(sentences.getBuffer(), s.getStart(), s.getLength()));
        }
        // Trailing spaces stay with the sentence before them, so the pieces join back into TEXT.
        assertEquals(List.of("John met Mary. ", "They went to Paris! ", "Did they stay? ", "Yes."), found);
    }

    @Test
    void chunksEndOnSentenceBreaks() {
        // 40 chars hold the first two sentences (15 + 20 = 35) but not the third as well (35 + 15
        // = 50), so the first chunk ends after "Paris! ".
        char[] buffer = new char[40];
        ChunkIterator chunks = new ChunkIterator(buffer, LanguageCode.ENGLISH, new StringReader(TEXT));
        StringBuilder rebuilt = new StringBuilder();
        List<String> found = new ArrayList<>();
        for (TextSegment chunk : chunks) {
            String text = new String(buffer, chunk.getStart(), chunk.getLength());
            found.add(text);
            rebuilt.append(text);
        }
        assertEquals(List.of("John met Mary. They went to Paris! ", "Did they stay? Yes."), found);
        // The chunks cover the input with no gap and no overlap.
        assertEquals(TEXT, rebuilt.toString());
    }

    @Test
    void fragmentDetectionBreaksAtLines() {
        char[] text = "Contents\nJohn met Mary. Then\nnothing".toCharArray();
        BreakerFactory factory = new BreakerFactory();
        // Breaks are end offsets: 9 after "Contents\n", 24 after "Mary. ", 29 after "Then\n", and
        // 36, the end of the text.
        assertArrayEquals(new int[] {9, 24, 29, 36},
                factory.createBufferSentenceBreaker(LanguageCode.ENGLISH, true, true).getSentenceBreaks(text, 0, text.length));
        // With both flags false, neither line ends nor the unterminated end of text give a break;
        // only the period does.
        assertArrayEquals(new int[] {24},
                factory.createBufferSentenceBreaker(LanguageCode.ENGLISH, false, false).getSentenceBreaks(text, 0, text.length));
        assertTrue(BreakerFactory.isLanguageSupported(LanguageCode.FRENCH));
    }
}
