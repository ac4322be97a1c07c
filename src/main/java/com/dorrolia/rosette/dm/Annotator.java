package com.dorrolia.rosette.dm;

import com.dorrolia.rosette.RosetteException;

/**
 * A component that adds annotations to text.
 */
public interface Annotator {
    /**
     * Annotate plain text.
     * @param input the text
     * @return the text with this annotator's annotations
     * @throws RosetteException if the text cannot be annotated
     */
    AnnotatedText annotate(CharSequence input) throws RosetteException;

    /**
     * Add annotations to an already annotated text.
     * @param input the annotated text
     * @return a new annotated text holding the input's annotations and this annotator's
     * @throws RosetteException if the text cannot be annotated
     */
    AnnotatedText annotate(AnnotatedText input) throws RosetteException;
}
