package com.dorrolia.rosette.dm.util;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.util.LanguageCode;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an annotator that hands each whole document to the annotator registered for the
 * document's language. The language is the first value of the document metadata entry
 * {@value #LANGUAGE_METADATA_KEY}, an ISO 639 code; a document without one, such as plain text,
 * is in {@link LanguageCode#UNKNOWN}.
 */
public class WholeDocumentLanguageDispatchAnnotatorBuilder {
    /** Metadata entry holding the document's language. */
    public static final String LANGUAGE_METADATA_KEY = "language";

    private final Map<LanguageCode, Annotator> delegates = new EnumMap<>(LanguageCode.class);

    /**
     * Register the annotator for a language.
     * @param language the language
     * @param annotator the annotator for documents in that language
     * @return this builder
     */
    public WholeDocumentLanguageDispatchAnnotatorBuilder delegate(LanguageCode language, Annotator annotator) {
        // Registering a language again replaces its annotator. A null language throws
        // NullPointerException, as EnumMap takes no null keys.
        delegates.put(language, annotator);
        return this;
    }

    /**
     * @return the dispatching annotator
     */
    public Annotator build() {
        // Copied so that delegates registered after build don't change an annotator already built.
        final Map<LanguageCode, Annotator> table = new EnumMap<>(delegates);
        return new Annotator() {
            @Override
            public AnnotatedText annotate(CharSequence input) throws RosetteException {
                // Plain text has no metadata, so it is dispatched as UNKNOWN and needs a delegate
                // registered for that language.
                return annotate(new AnnotatedText.Builder().data(input).build());
            }

            @Override
            public AnnotatedText annotate(AnnotatedText input) throws RosetteException {
                // Metadata is never null, so only the language entry can be missing. When the
                // entry holds several codes, only the first is used.
                List<String> codes = input.getDocumentMetadata().get(LANGUAGE_METADATA_KEY);
                LanguageCode language = codes == null || codes.isEmpty()
                        ? LanguageCode.UNKNOWN : LanguageCode.lookupByISO639(codes.get(0));
                Annotator delegate = table.get(language);
                // A language with no delegate, or one registered with a null annotator, fails here
                // instead of passing the text through unannotated.
                if (delegate == null) {
                    throw new RosetteException("No annotator for language " + language.ISO639_3());
                }
                return delegate.annotate(input);
            }
        };
    }
}
