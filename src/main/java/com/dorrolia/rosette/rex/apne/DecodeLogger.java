/*
 * Gates decode logging behind a static flag shared by all callers: messages reach the SLF4J logger
 * only after setLogging(true). debugLogEnabled additionally requires that the logger's debug level
 * was on.
 */
package com.dorrolia.rosette.rex.apne;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper logging for decode steps.
 */
public final class DecodeLogger {
    private static final Logger LOG = LoggerFactory.getLogger(DecodeLogger.class);
    /**
     * The debug level is read once, at class load, so later changes to the logger level do not
     * affect debugLogEnabled.
     */
    private static final boolean DEBUG_LOG_ENABLED = LOG.isDebugEnabled();

    private static boolean logging;

    private DecodeLogger() {
    }

    public static void debug(String message) {
        if (logging) {
            LOG.debug(message);
        }
    }

    public static void info(String message) {
        if (logging) {
            LOG.info(message);
        }
    }

    /**
     * Builds the message whenever logging is on, even if debug output is off;
     * ConsistencyFeatureEvaluator checks debugLogEnabled first, which skips building the string in
     * that case.
     */
    public static void param(String name, int index, int prevTag, int tag, double value) {
            if (logging) {
        LOG.debug(
        new StringBuilder().append(name)
                    .append(" index ").append(index)
                    .append(" prevTag ").append(prevTag)
                    .append(" tag ").append(tag)
                    .append(" value ").append(value)
            .toString());
            }        
    }

    public static boolean debugLogEnabled() {
        return logging && DEBUG_LOG_ENABLED;
    }

    public static void setLogging(boolean isLogging) {
        logging = isLogging;
    }
}
