package com.dorrolia.rosette.breaks;

import com.dorrolia.util.LanguageCode;

import java.io.Reader;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Splits text into sentences.
 * <p>
 * SentenceIterator reads chunks of text from a java.io.Reader. These chunks
 * are then split using a sentence breaking algorithm.
 * <p>
 * SentenceIterator doesn't do anything clever with respect to handling multibyte
 * Unicode characters (e.g. surrogate pairs). It is up to the Reader provided
 * to it to ensure that the characters returned don't break Unicode encoding rules.
 * In general this means wrapping FileReaders with a BufferedReader.
 */
public class SentenceIterator implements Iterator<TextSegment>, Iterable<TextSegment> {
    private ChunkIterator chunker;
    private int[] sentences;
    private int sentenceCount;
    private int sentenceIndex;
    private TextSegment currentChunk;


    /**
     * Initialize a new SentenceIterator with the default setting
     * for the fragment boundary detector.
     *
     * @param langCode                The language of the text in the Reader.
     * @param input                   A Reader yielding strings to be split
     *                                at sentence boundaries.
     */
    public SentenceIterator(LanguageCode langCode, Reader input) {
        this(langCode, input, false);
    }

    /**
     * Initialize a new SentenceIterator.
     *
     * @param langCode                The language of the text in the Reader.
     * @param input                   A Reader containing the text to be split
     *                                at sentence boundaries.
     * @param useFragmentBoundaryDetector if true use fragment boundary detector.
     */
    public SentenceIterator(LanguageCode langCode, Reader input,
                            boolean useFragmentBoundaryDetector) {
        // Chunks hold at most 0x4000 (16384) chars, so a longer sentence is split across chunks.
        this.chunker = new ChunkIterator(0x4000, langCode, input, useFragmentBoundaryDetector);
        reset(input);
    }

    /**
     * Initialize a new SentenceIterator.
     *
     * @param buffer                  a char[] to be used as the chunker's buffer.
     * @param langCode                The language of the text in the Reader.
     * @param input                   A Reader yielding strings to be split
     *                                at sentence boundaries.
     * @param useFragmentBoundaryDetector if true use fragment boundary detector.
     */
    public SentenceIterator(char[] buffer, LanguageCode langCode, Reader input,
                            boolean useFragmentBoundaryDetector) {
        this.chunker = new ChunkIterator(buffer, langCode, input,
                useFragmentBoundaryDetector);
        reset(input);
    }

    /**
     * Prepares this SentenceIterator to read chunks from the specified Reader.
     * If the source Reader already supports marking and resetting, then
     * it is used directly, otherwise, a BufferedReader is wrapped around it.
     */
    public final void reset(Reader input) {
        this.chunker.reset(input);
    }

    // This implements Iterable<TextSegment>.
    @Override
    public Iterator<TextSegment> iterator() {
        return this;
    }

    // This implements Iterator<TextSegment>.
    @Override
    public boolean hasNext() {
        // sentences stays null until the first chunk is loaded.
        if (this.sentences == null) {
            return chunker.hasNext();
        }

        // We seem to have a valid sentence break array.
        return (sentenceIndex < sentenceCount) || chunker.hasNext();
    }

    // This implements Iterator<TextSegment>.
    @Override
    public TextSegment next() {
        if (hasNext()) {
            return getNextSentence();
        } else {
            throw new NoSuchElementException();
        }
    }

    // This implements Iterator<TextSegment>.
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the ChunkIterator instance used internally for breaking text into
     * sentences.
     */
    public ChunkIterator getChunker() {
        return chunker;
    }

    /**
     * Provides access to the TextSegment last returned by the chunker.
     * This can be used to iterate over the current chunk by using its
     * getStart() and getLength() methods in conjunction with getBuffer().
     *
     * @return The chunk most recently read by the chunker.
     */
    public TextSegment getCurrentChunk() {
        return currentChunk;
    }

    /**
     * Provides access to the internal text buffer used by the chunker.
     * This can be used to iterate over the contents of a sentence's TextSegment
     * returned by a call to next().
     *
     * @return char[] containing the text of the last chunk processed by the
     * chunker.
     */
    public char[] getBuffer() {
        // The contents are replaced whenever a new chunk is loaded. Sentence segments index the
        // buffer as of the most recent chunk.
        return chunker.getBuffer();
    }

    /* Return the next sentence, or null if none. */
    private TextSegment getNextSentence() {

        // Return the next sentence from the current chunk, advancing to the
        // next one in the queue.
        if (this.sentences != null && sentenceIndex != sentenceCount) {
            // sentenceIndex starts at 1, so each segment runs from the previous break to the
            // current one. For example, breaks {12, 30, 55} give (0,12), (12,18) and (30,25).
            int start = this.sentences[this.sentenceIndex-1];
            int length = this.sentences[this.sentenceIndex] - start;
            this.sentenceIndex++;
            return new TextSegment(start, length);
        }

        // We've used up the list of sentences from the current buffer chunk,
        // so refill it with the next chunk of content.
        if (chunker.hasNext()) {
            // Loading a new chunk overwrites the buffer that earlier segments pointed into.
            currentChunk = chunker.next();
            this.sentences = chunker.getSentenceBreaks();
            this.sentenceCount = chunker.getSentenceCount();
            this.sentenceIndex = 1;
            // The first sentence of every chunk starts at 0. This needs a non-null break array
            // with at least one entry.
            return new TextSegment(0, this.sentences[0]);
        }

        // The chunker has run dry, there's nothing left to do.
        return null;
    }
}
