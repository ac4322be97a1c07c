package com.dorrolia.rosette.rex.config;

/**
 * Processors available for use with REX.
 */
public enum ProcessorType {
    /**
     * Held in EnumSets, so duplicates collapse and iteration follows this declaration order.
     */
    statistical,
    acceptGazetteer,
    acceptRegex,
    rejectGazetteer,
    rejectRegex,
    redactor,
    joiner
}
