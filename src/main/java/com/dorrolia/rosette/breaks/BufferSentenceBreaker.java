package com.dorrolia.rosette.breaks;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.text.BreakIterator;
import java.util.Locale;

/**
 * Finds sentence breaks in part of a char array with the platform's sentence boundary rules. A
 * sentence takes the white space that follows it.
 */
public class BufferSentenceBreaker {
    /**
     * Holds iteration state between setText and next, so one breaker must not be used by two
     * threads at once.
     */
    private final BreakIterator sentences;
    private final boolean breakAtEnd;
    private final boolean useFragmentBoundaryDetector;

    BufferSentenceBreaker(Locale locale, boolean breakAtEnd, boolean useFragmentBoundaryDetector) {
        this.sentences = BreakIterator.getSentenceInstance(locale);
        this.breakAtEnd = breakAtEnd;
        this.useFragmentBoundaryDetector = useFragmentBoundaryDetector;
    }

    /**
     * @param buffer the text
     * @param start the first character to break
     * @param end one past the last character to break
     * @return the end offset in buffer of each sentence, in order
     */
    public int[] getSentenceBreaks(char[] buffer, int start, int end) {
        IntArrayList breaks = new IntArrayList();
        // The iterator sees only [start, end), so its boundaries count from start and are shifted
        // by start below. An empty range gives no breaks.
        sentences.setText(new String(buffer, start, end - start));
        int previous = start;
        for (int boundary = sentences.next(); boundary != BreakIterator.DONE; boundary = sentences.next()) {
            int sentenceEnd = start + boundary;
            if (useFragmentBoundaryDetector) {
                // Line breaks are added before sentenceEnd, so the array stays in order. For
                // "Title\nBody." the breaks are 6, then 11.
                addLineBreaks(buffer, previous, sentenceEnd, breaks);
            }
            breaks.add(sentenceEnd);
            previous = sentenceEnd;
        }
        // The iterator always reports the end of the text as a boundary. Without breakAtEnd that
        // break is dropped unless the text ends in sentence punctuation: for "Hi. Bye" the breaks
        // 4 and 7 become just 4.
        if (!breakAtEnd && !breaks.isEmpty() && !endsSentence(buffer, start, end)) {
            breaks.removeInt(breaks.size() - 1);
        }
        return breaks.toIntArray();
    }

    /**
     * Adds a break after each run of line breaks that has more text after it, before sentenceEnd.
     */
    private static void addLineBreaks(char[] buffer, int from, int sentenceEnd, IntArrayList breaks) {
        int lastText = sentenceEnd;
        // Ends the scan at the sentence's last non-white character, so a line break in trailing
        // white space adds no second break at sentenceEnd.
        while (lastText > from && Character.isWhitespace(buffer[lastText - 1])) {
            lastText--;
        }
        for (int i = from; i < lastText; i++) {
            if (buffer[i] == '\n' || buffer[i] == '\r') {
                // The character at lastText - 1 is not white space, so this loop always stops
                // before it and stays inside the buffer.
                while (Character.isWhitespace(buffer[i + 1])) {
                    i++;
                }
                breaks.add(i + 1);
            }
        }
    }

    /**
     * @return true if the last character before trailing white space ends a sentence
     */
    private static boolean endsSentence(char[] buffer, int start, int end) {
        int last = end - 1;
        while (last >= start && Character.isWhitespace(buffer[last])) {
            last--;
        }
        // Only ASCII and ideographic or full-width full stops, exclamation marks and question
        // marks count. A range that is empty or all white space does not end a sentence.
        return last >= start && ".!?\u3002\uff01\uff1f".indexOf(buffer[last]) >= 0;
    }
}
