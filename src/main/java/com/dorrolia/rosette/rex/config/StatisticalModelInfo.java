/*
 * Holds two model URIs, cs and ci; setStatisticalModel fills cs when caseSensitive is true and ci
 * otherwise.
 */
package com.dorrolia.rosette.rex.config;

import java.net.URI;

public class StatisticalModelInfo {
    private URI cs;
    private URI ci;

    public URI getCs() {
        return cs;
    }

    public URI getCi() {
        return ci;
    }

    /**
     * Returns this, so both slots can be set in one chained expression.
     */
    public StatisticalModelInfo setCs(URI cs) {
        this.cs = cs;
        return this;
    }

    public StatisticalModelInfo setCi(URI ci) {
        this.ci = ci;
        return this;
    }
}
