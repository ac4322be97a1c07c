package com.dorrolia.rosette.breaks;

/**
 * An immutable class used to represent the start (inclusive) and the length
 * of a segment of java char arrays (whose base offset is just 0).
 */
public final class TextSegment {
    private final int start;
    private final int length;

    /**
     * Initializes a new TextSegment instance at the specified offsets.
     */
    public TextSegment(int start, int length) {
        // Values are stored as given; negative starts or lengths are not rejected.
        this.start = start;
        this.length = length;
    }

    /**
     * Constructs a new TextSegment by combining two TextSegment
     * objects, taking the most extreme of their start and end offsets as the
     * result.
     * @param seg1 a TextSegment
     * @param seg2 a second TextSegment
     */
    public TextSegment(TextSegment seg1, TextSegment seg2) {
        // Either argument may be null, but not both: with both null, seg2.getStart() throws
        // NullPointerException.
        if (seg1 == null) {
            this.start = seg2.getStart();
            this.length = seg2.getLength();
        } else if (seg2 == null) {
            this.start = seg1.getStart();
            this.length = seg1.getLength();
        } else {
            // For example, (5,10) and (12,6) give start 5 and ends 15 and 18, so the length is 13.
            // Any gap between the two segments is included.
            this.start = (seg1.getStart() < seg2.getStart())
                    ? seg1.getStart() : seg2.getStart();

            final int seg1End = seg1.getStart() + seg1.getLength();
            final int seg2End = seg2.getStart() + seg2.getLength();
            this.length = seg1End > seg2End
                    ? seg1End - this.start : seg2End - this.start;
        }
    }

    /**
     * Returns the position in the char[] of the start of this segment.
     * @return beginning offset of the segment in the char[]
     */
    public int getStart() {
        return start;
    }

    /**
     * Returns the number of char[] elements comprising this segment.
     * @return number of offsets comprising this segment
     */
    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "TextSegment{" + "start=" + start + ", length=" + length + '}';
    }
}
