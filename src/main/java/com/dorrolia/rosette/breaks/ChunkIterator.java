package com.dorrolia.rosette.breaks;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.util.LanguageCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Splits text into reasonably sized "chunks" for subsequent processing. It attempts
 * to split at sentence boundaries, returning chunks no larger than
 * <code>bufferSize</code> each time next() is called.
 * <p>
 * ChunkIterator reads chunks of text from a java.io.Reader into a char array.
 * A chunking algorithm that splits text at sentence boundaries is then run on the
 * content of the char array to isolate the maximal amount of text less than
 * bufferSize that can be fit in the next available chunk.
 * <p>
 * Initializing ChunkIterator with a 0-sized bufferSize will result in
 * the entire contents of the Reader being returned at once as a single chunk.
 * <p>
 * Note that ChunkIterator doesn't do anything clever with respect to handling
 * multibyte Unicode characters (e.g. surrogate pairs). It is up to the Reader
 * provided to ensure that the characters returned don't break Unicode encoding rules.
 * In general this means wrapping FileReaders with a BufferedReader.
 */
public class ChunkIterator implements Iterator<TextSegment>, Iterable<TextSegment> {
    /**
     * One factory is shared by every ChunkIterator instance.
     */
    private static BreakerFactory breakerFactory = new BreakerFactory();
    private Reader input;
    private boolean useBuffering;
    private char[] buffer;
    private int bufferTailIndex;
    private boolean lastBuffer;
    private TextSegment nextChunk;
    private BufferSentenceBreaker breaker;
    private int[] sentenceBreaks;
    private int sentenceCount;

    /**
     * Initialize a new ChunkIterator.
     *
     * @param bufferSize              the length of char[] to use as a temporary buffer in
     *                                reading from the Reader given bufferSize > 0. Setting
     *                                this to 0 causes the iterator to grow its buffer
     *                                to accommodate the full amount of text in the Reader
     *                                to be read in one chunk.
     * @param langCode                The language of the text in the Reader.
     * @param input                   A Reader containing the text to be split
     *                                into chunks.
     * @param useFragmentBoundaryDetector if true use fragment boundary detector.
     */
    public ChunkIterator(int bufferSize, LanguageCode langCode,
                         Reader input, boolean useFragmentBoundaryDetector) {

        // Only negative sizes are rejected; zero selects the single-chunk mode below.
        if (bufferSize < 0) {
            throw new IllegalArgumentException("bufferSize must be >= 0");
        }

        if (bufferSize == 0) {
            this.useBuffering = false;
            // In single-chunk mode this array is only scratch space for reads; getNextChunk
            // replaces it with an array sized exactly to the whole text.
            this.buffer = new char[32768];
        } else {
            this.useBuffering = true;
            this.buffer = new char[bufferSize];
        }

        // Unlike the char[] constructor, the language is passed on without checking
        // isLanguageSupported.
        this.breaker = breakerFactory.createBufferSentenceBreaker(langCode, true, useFragmentBoundaryDetector);
        reset(input);
    }

    /**
     * Initialize a new ChunkIterator the default setting of fragment boundary detector off.
     *
     * @param bufferSize              the length of char[] to use as a temporary buffer in
     *                                reading from the Reader given bufferSize > 0. Setting
     *                                this to 0 causes the iterator to grow its buffer
     *                                to accommodate the full amount of text in the Reader
     *                                to be read in one chunk.
     * @param langCode                The language of the text in the Reader.
     * @param input                   A Reader containing the text to be split
     *                                into chunks.
     */
    public ChunkIterator(int bufferSize, LanguageCode langCode, Reader input) {
        this(bufferSize, langCode, input, false);
    }

    /**
     * Initialize a new ChunkIterator.
     *
     * @param buffer                  a char[] to used as a buffer in reading from the Reader;
     *                                must have length > 0.
     * @param langCode                The language of the text in the Reader.
     * @param input                   A Reader containing the text to be split
     *                       into chunks.
     * @param useFragmentBoundaryDetector if true use fragment boundary detector.
     */
    public ChunkIterator(char[] buffer, LanguageCode langCode,
                         Reader input, boolean useFragmentBoundaryDetector) {

        // A zero-length buffer could never hold any text, so no chunk could ever be produced.
        if (buffer.length == 0) {
            throw new IllegalArgumentException("shared buffer must have length > 0");
        }

        this.useBuffering = true;
        // The caller's array is used directly and is overwritten on every call to next().
        this.buffer = buffer;

        // Attempt to initialize the sentence breaker with the provided language
        // if it's one that seems to be supported. Otherwise, just initialize
        // with UNKNOWN.
        if (BreakerFactory.isLanguageSupported(langCode)) {
            this.breaker = breakerFactory.createBufferSentenceBreaker(langCode, true, useFragmentBoundaryDetector);
        } else {
            this.breaker = breakerFactory.createBufferSentenceBreaker(
                    LanguageCode.UNKNOWN, true, useFragmentBoundaryDetector);
        }

        reset(input);
    }

    /**
     * Initialize a new ChunkIterator the default setting of fragment boundary detector off.
     *
     * @param buffer                  a char[] to used as a buffer in reading from the Reader;
     *                                must have length > 0.
     * @param langCode                The language of the text in the Reader.
     * @param input                   A Reader containing the text to be split
     *                                into chunks.
     */
    public ChunkIterator(char[] buffer, LanguageCode langCode, Reader input) {
        this(buffer, langCode, input, false);
    }

    /**
     * Prepares this ChunkIterator to read chunks from the specified Reader.
     * If the source Reader already supports marking and resetting, then
     * it is used directly, otherwise, a BufferedReader is wrapped around it.
     *
     * @param input the Reader from which to read chunks.
     */
    public final void reset(Reader input) {

        // Use the provided Reader directly if it supports mark/reset, otherwise
        // wrap it in a BufferedReader.
        if (input.markSupported()) {
            // hasNext() peeks one character with mark/reset, so the stored Reader must support
            // marking.
            this.input = input;
        } else {
            this.input = new BufferedReader(input);
        }

        // A tail index equal to the buffer length means no leftover text. hasNext() then depends
        // on the Reader alone.
        this.bufferTailIndex = buffer.length;
        this.lastBuffer = false;
        this.nextChunk = null;
        this.sentenceBreaks = null;
        this.sentenceCount = 0;
    }

    // This implements Iterable<TextSegment>.
    @Override
    public Iterator<TextSegment> iterator() {
        return this;
    }

    // This implements Iterator<TextSegment>.
    @Override
    public boolean hasNext() {

        // Try to read the next character from the Reader. If it's not -1 then we definitely
        // have something available. If it is -1 then there's nothing left in the reader to read.
        // We now need to check whether or not we'd still be able to return another chunk from
        // the leftovers sitting in the java buffer.
        try {
            // A read-ahead limit of 1 is enough to undo the single-character peek.
            input.mark(1);
            int nextChar = input.read();
            input.reset();

            // Leftover text counts only before end of input is seen. The final buffer is returned
            // whole, so nothing is left after it.
            return (nextChar != -1) ||
                    (this.bufferTailIndex < this.buffer.length) && !this.lastBuffer;

        } catch (IOException e) {
            throw new RosetteRuntimeException(e);
        }
    }

    // This implements Iterator<TextSegment>.
    @Override
    public TextSegment next() {
        if (hasNext()) {
            try {
                // getNextChunk may return null, and that null is passed straight to the caller.
                this.nextChunk = getNextChunk();
            } catch (IOException e) {
                throw new RosetteRuntimeException(e);
            }
            return nextChunk;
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
     * Get the next text chunk.
     */
    private TextSegment getNextChunk() throws IOException {

        // If we're dealing with the last buffer full, then just wrap up.
        if (lastBuffer) {
            // The final buffer has already been returned, so there is nothing more to give.
            return null;
        }

        // If buffering was turned off, just read in all of the remaining content into an
        // expand-as-you-go StringBuilder, then copy the contents out to a char[] of exactly
        // the correct size to hold the entire contents of the Reader. The result of this
        // call is a single chunk covering the entire content of the Reader.
        if (!useBuffering) {
            StringBuilder textBuffer = new StringBuilder();
            int len;
            while ((len = input.read(buffer, 0, buffer.length)) != -1) {
                textBuffer.append(buffer, 0, len);
            }

            // Allocate a new char[] that is exactly large enough to hold the
            // contents of the Reader, then return it.
            buffer = new char[textBuffer.length()];
            // getBuffer() now returns this new array. This path never runs the sentence breaker,
            // so getSentenceBreaks() stays null and getSentenceCount() stays 0.
            textBuffer.getChars(0, textBuffer.length(), buffer, 0);

            lastBuffer = true;
            return new TextSegment(0, textBuffer.length());
        }

        // Mark the location and size of the leftovers in the buffer from the last read
        // so that we have a space of the correct size to do reads into.
        int bufferReadIndex = 0;
        int bufferReadLength = buffer.length;
        int tailLength = 0;

        // Shift the contents of the buffer that remain after the current chunk to the
        // start of the buffer. This can just be copied in one shot. The remaining contents
        // of the buffer (which could only have come from the end of the last read from the
        // Reader itself) will be overwritten with new characters fetched from the Reader.
        if (bufferTailIndex < buffer.length) {
            // For example, a 100-char buffer whose last chunk ended at 70 moves 30 chars to the
            // front. It then reads up to 70 new chars starting at index 30.
            tailLength = buffer.length - bufferTailIndex;

            // System.arraycopy copes with the overlapping source and destination ranges.
            System.arraycopy(buffer, bufferTailIndex, buffer, 0, tailLength);
            bufferReadIndex = tailLength;
            bufferReadLength = buffer.length - tailLength;
        }

        // Read a new chunk of content from the Reader into the space freed up
        // at the end of the buffer after moving existing content to the start.
        int totalReadCount = 0;
        int readIndex = bufferReadIndex;
        int readLength = bufferReadLength;

        int readCount;
        do {
            // read() may return 0 or a short count. The loop ends only on -1 or once the free
            // space is full.
            readCount = input.read(buffer, readIndex, readLength);
            if (readCount > 0) {
                                /* read() may return before the buffer has been  */
                                /* completely filled. This is okay, we just loop.*/

                totalReadCount += readCount;
                readIndex += readCount;
                readLength -= readCount;
            }

            // The reader might return -1 to signal EOF, which we deal with by
            // simply stopping the read and setting the appropriate flag on success.
        } while (readCount >= 0 && totalReadCount != bufferReadLength);
        // End of input is only known once -1 is seen. If the last read exactly fills the buffer,
        // the flag stays false and the next call discovers the end.
        lastBuffer = (readCount == -1);

        // Run sentence breaker on the buffer contents.
        this.bufferTailIndex = tailLength + totalReadCount;
        // The breaker sees only the valid text, from 0 to bufferTailIndex.
        sentenceBreaks = breaker.getSentenceBreaks(buffer, 0, bufferTailIndex);
        sentenceCount = sentenceBreaks.length;

        // Compute the size of the next chunk and then create a new TextSegment for it.
        if (bufferTailIndex > 0 && !lastBuffer) {
            // The last sentence may be cut off by the end of the buffer, so
            // the chunk ends at an earlier break, or failing that, at whitespace.
            bufferTailIndex = sentenceBreaks[sentenceCount - 1];
            int rightBreakIndex = 0;
            if (sentenceBreaks.length > 1) {
                rightBreakIndex = sentenceBreaks[sentenceCount - 2];
            }

            // This is 0 both when there is a single break and when the penultimate break falls at
            // offset 0.
            if (rightBreakIndex > 0) {
                // Use the penultimate sentence break as the end of the chunk.
                bufferTailIndex = rightBreakIndex;
                // The dropped sentence's text becomes the tail for the next call. Its stale entry
                // stays in sentenceBreaks, so callers must go by sentenceCount, not by the array
                // length.
                --sentenceCount;
            } else {

                // There was only one sentence break, so use the last boundary.
                // Try to back up one character at a time to find whitespace
                // at which to break instead.
                final int MAX_LOOK_BACK = 20;
                // For example, with the break at 100 the loop checks indices 99 down to 80.
                // Whitespace at 95 ends the chunk at 96. If no whitespace is found, the chunk ends
                // at the break itself.
                for (int x = 0; x < MAX_LOOK_BACK; ++x) {
                    int possibleIndex = bufferTailIndex - x - 1;
                    if (possibleIndex > 0 &&
                            Character.isWhitespace(buffer[possibleIndex])) {

                        // Break just after the whitespace character.
                        bufferTailIndex = possibleIndex + 1;
                        // This keeps the final break equal to the shortened chunk end.
                        sentenceBreaks[sentenceCount - 1] = bufferTailIndex;
                        break;
                    }
                }
            }
        }

        // No text is available for a chunk.
        if (bufferTailIndex == 0) {
            return null;
        }

        // Chunks always start at 0 because leftover text was moved to the front of the buffer.
        return new TextSegment(0, bufferTailIndex);
    }

    /**
     * The offsets of the sentence breaks from the last set of Strings read
     * from the Reader.
     * @return sentence break offsets.
     */
    public int[] getSentenceBreaks() {
        // This returns the internal array, which is null before the first chunk. Only the first
        // getSentenceCount() entries apply to the current chunk.
        return sentenceBreaks;
    }

    /**
     * The count of the sentences in the buffer.
     * @return count of sentences.
     */
    public int getSentenceCount() {
        return sentenceCount;
    }

    /**
     * The underlying buffer used for the character data.
     * @return the buffer.
     */
    public char[] getBuffer() {
        // The contents, and in single-chunk mode the array itself, change on the next call to
        // next(). Segments refer to the buffer as it stood when they were returned.
        return buffer;
    }
}
