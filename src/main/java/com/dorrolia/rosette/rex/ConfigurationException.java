package com.dorrolia.rosette.rex;

import com.dorrolia.rosette.RosetteException;

/**
 * Thrown when the extractor cannot be configured, for example when a data file is missing or
 * cannot be read.
 */
public class ConfigurationException extends RosetteException {
    /**
     * Kept at 1; a different value makes objects serialized with this one fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigurationException(Throwable cause) {
        super(cause);
    }
}
