/*
 * A mutable set of settings and shared components with package-visible fields that are assigned
 * directly and then read once by EntityProvider's constructor. Only maxEntityTokens and
 * caseSensitivity start with non-default values. Some fields, such as the case-insensitive decoder
 * and mapper, are only partly used by that constructor.
 */
package com.dorrolia.rosette.rex;

import com.dorrolia.rosette.rex.apne.T5ModelTokenDecoder;
import com.dorrolia.rosette.rex.config.CaseSensitivity;
import com.dorrolia.rosette.rex.config.IndocTypes;
import com.dorrolia.rosette.rex.config.ProcessorType;
import com.dorrolia.rosette.rex.impl.ExecutableRuleSet;
import com.dorrolia.util.LanguageCode;

import java.util.EnumSet;

class EntityProviderParameters {

	/**
	 * Token limit handed to the statistical cleaner unless overridden.
	 */
	public static final int DEFAULT_MAX_ENTITY_TOKENS = 8;

	T5ModelTokenDecoder decoder;
	T5ModelTokenDecoder decoderCi; // Case insensitive input variant of decoder.
	TagToLabelMapper tagToLabelMapper;
	TagToLabelMapper tagToLabelMapperCi; // Case insensitive variant mapper.
	ExecutableRuleSet regexAcceptRules;
	ExecutableRuleSet gazAcceptRules;
	ExecutableRuleSet regexRejectRules;
	ExecutableRuleSet gazRejectRules;
	Redactor redactor;
	JoinerList joinerList;
	EnumSet<ProcessorType> processors;

	int maxEntityTokens = DEFAULT_MAX_ENTITY_TOKENS;

	LanguageCode language;
	boolean calculateConfidence;

	/**
	 * Flag for salience calculation.
	 */
	boolean calculateSalience;
	
	/**
	 * When true, EntityProvider keeps decoded entities without running the statistical cleaner.
	 */
	boolean disableStatisticalCleaner;
	float confidenceThreshold;
	IndocTypes indocType;
	boolean snapToTokenBoundaries;
	CaseSensitivity caseSensitivity = CaseSensitivity.caseSensitive;
	int maxResolvedEntities;
	boolean isDebug;
	TypeFilter typeFilter;
	boolean keepEntitiesInInput;

}
