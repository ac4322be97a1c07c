package com.dorrolia.rosette.rex.apne;

import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.dm.Token;

abstract class AspectPopulator {
	/**
	 *
	 * Populate the learner context with aspect and other model independent morphological features.
	 * 
	 * @param token morphological token
	 * @param aspects string-aspect features
	 * @param booleanAspects boolean-aspect features
	 *
	 */
	abstract void getAspects(Token token, String[] aspects, boolean[] booleanAspects);

	static AspectPopulator newPopulator(Model model) {
		// Languages other than Arabic and Korean get a no-op populator that leaves both arrays
		// untouched.
		switch (model.getLanguage()) {
		case ARABIC:
			return new ArabicAspectPopulator(model); 
		case KOREAN:
			return new KoreanAspectPopulator(model);
		default:
			return new AspectPopulator() {
				@Override
				void getAspects(Token token, String[] aspects, boolean[] booleanAspects) {
				}
			};
		}
	}
	
	/**
	 * A null analysis is the only case rejected here.
	 */
	protected void validateMorphoAnalysis(MorphoAnalysis analysis) throws RosetteRuntimeException {
		if (analysis == null) {
			throw new RosetteRuntimeException("Failed to obtain morphological analysis");
		}
	}
}
