/*
 * Plain stand-in for the base-linguistics engine (outside code, not rebuilt): its annotators add
 * tokens (java.text.BreakIterator words) and sentences (the project's sentence breaker), and for
 * Arabic and Korean, when analyze is set, one analysis per token whose lemma is the token. It
 * stores the options it is given and checks nothing.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.breaks.BreakerFactory;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.ArabicMorphoAnalysis;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.Sentence;
import com.dorrolia.rosette.dm.Token;
import com.dorrolia.util.LanguageCode;

import java.text.BreakIterator;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Creates base-linguistics annotators.
 */
public class BaseLinguisticsFactory {
    private final EnumMap<BaseLinguisticsOption, String> options = new EnumMap<>(BaseLinguisticsOption.class);

    public void setOption(BaseLinguisticsOption option, String value) {
        options.put(option, value);
    }

    /**
     * @param annotatorOptions options for this annotator, over those set on the factory
     * @return an annotator for the language option's language
     * @throws RosetteException not thrown by this stand-in
     */
    public Annotator createSingleLanguageAnnotator(EnumMap<BaseLinguisticsOption, String> annotatorOptions)
            throws RosetteException {
        Map<BaseLinguisticsOption, String> merged = new EnumMap<>(options);
        merged.putAll(annotatorOptions);
        LanguageCode language = LanguageCode.lookupByISO639(merged.getOrDefault(BaseLinguisticsOption.language, "xxx"));
        boolean analyze = Boolean.parseBoolean(merged.get(BaseLinguisticsOption.analyze))
                && (language == LanguageCode.ARABIC || language == LanguageCode.KOREAN);
        boolean fragments = Boolean.parseBoolean(merged.get(BaseLinguisticsOption.fragmentBoundaryDetection));
        return new StandInAnnotator(language, analyze, fragments);
    }

    private static final class StandInAnnotator implements Annotator {
        private final LanguageCode language;
        private final boolean analyze;
        private final boolean fragments;

        StandInAnnotator(LanguageCode language, boolean analyze, boolean fragments) {
            this.language = language;
            this.analyze = analyze;
            this.fragments = fragments;
        }

        @Override
        public AnnotatedText annotate(CharSequence input) {
            return annotate(new AnnotatedText.Builder().data(input).build());
        }

        @Override
        public AnnotatedText annotate(AnnotatedText input) {
            String text = input.getData().toString();
            ListAttribute.Builder<Token> tokens = new ListAttribute.Builder<>(Token.class);
            BreakIterator words = BreakIterator.getWordInstance(new Locale(language.ISO639_1()));
            words.setText(text);
            int start = words.first();
            for (int end = words.next(); end != BreakIterator.DONE; start = end, end = words.next()) {
                String word = text.substring(start, end);
                if (word.trim().isEmpty()) {
                    continue;
                }
                Token.Builder token = new Token.Builder(start, end, word);
                if (analyze) {
                    token.analysis(language == LanguageCode.ARABIC
                            ? new ArabicMorphoAnalysis(word, Collections.singletonList(""), Collections.singletonList(""), null)
                            : new MorphoAnalysis(word, null));
                }
                tokens.add(token.build());
            }
            ListAttribute.Builder<Sentence> sentences = new ListAttribute.Builder<>(Sentence.class);
            int sentenceStart = 0;
            for (int sentenceEnd : new BreakerFactory().createBufferSentenceBreaker(language, true, fragments)
                    .getSentenceBreaks(text.toCharArray(), 0, text.length())) {
                sentences.add(new Sentence(sentenceStart, sentenceEnd));
                sentenceStart = sentenceEnd;
            }
            return new AnnotatedText.Builder(input).tokens(tokens.build()).sentences(sentences.build()).build();
        }
    }
}
