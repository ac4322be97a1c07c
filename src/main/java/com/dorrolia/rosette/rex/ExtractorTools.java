/*
 * Adds a base-linguistics factory and a fragment-boundary flag to the parameters, and creates a
 * single-language annotator whose options come from BlAnnotatorOptionsProvider.
 */
package com.dorrolia.rosette.rex;

import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.bl.BaseLinguisticsFactory;
import com.dorrolia.rosette.bl.BaseLinguisticsOption;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.util.LanguageCode;

import java.util.EnumMap;

class ExtractorTools extends EntityProviderParameters {
    BaseLinguisticsFactory blFactory;
    boolean useFragmentBoundaryDetector;

    /**
     * blFactory must be set before this call.
     */
    Annotator createBlAnnotator(LanguageCode language)
            throws RosetteException {
        EnumMap<BaseLinguisticsOption, String> blAnnotatorOptions =
                new BlAnnotatorOptionsProvider(language, useFragmentBoundaryDetector).provide();        
        return this.blFactory.createSingleLanguageAnnotator(blAnnotatorOptions);
    }
}
