package com.dorrolia.rosette.rex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

final class RedactorFactory {
    private final Map<String, Integer> entityWeights;
    private boolean preferLength;

    RedactorFactory() {
        entityWeights = new HashMap<String, Integer>();
        preferLength = true;
    }

    /**
     * Copies the weights map so the two factories no longer share changes.
     */
    RedactorFactory(RedactorFactory factory) {
        entityWeights = new HashMap<String, Integer>(factory.entityWeights);
        preferLength = factory.preferLength;
    }

    /**
     * Clears any previously-added weights.
     */
    synchronized void clearWeights() {
        entityWeights.clear();
    }

    /**
     * Remember that the specified entity type/source weight should be
     * assigned a specified priority. The weight is used when ranking
     * overlapping entities.
     * @param entityType the entity type
     * @param source the source identifier
     * @param weight precedence weight
     */
    synchronized void addWeight(String entityType, String source, Integer weight) {
        // A repeated type and source pair replaces the earlier weight.
        entityWeights.put(entityType + '\t' + source, weight);
    }

    /**
     * Remember the type/source/weights specified in the XML file.
     * @param file an XML weights file
     * @throws ConfigurationException if an I/O or XML parsing error occurs
     */
    synchronized void addWeights(File file) throws ConfigurationException {
        RedactorWeightsParser parser = new RedactorWeightsParser();
        try (FileInputStream in = new FileInputStream(file)) {
            // A malformed weight value raises NumberFormatException, which is not wrapped in
            // ConfigurationException.
            for (RedactorWeightsParser.Entry e : parser.parse(in)) {
                String fullName = e.type;
                // A subtype is joined with a colon, for example PERSON:JAPANESE, so entity types
                // must use that form to match.
                if (!e.subtype.isEmpty()) {
                    fullName += ":" + e.subtype;
                }
                addWeight(fullName, e.source, e.weight);
            }
        } catch (XMLStreamException e) {
            throw new ConfigurationException(e);
        } catch (IOException e) {
            throw new ConfigurationException(e);
        }

    }

    /**
     * Configure whether longer entities should be preferred over
     * higher-weight ones when resolving overlaps. Default is true.
     * @param preferLength True if longer intervals should be selected over higher-weighted intervals
     */
    synchronized void setPreferLength(boolean preferLength) {
        this.preferLength = preferLength;
    }

    /**
     * Create a Redactor configured with the current settings. 
     * @return a new redactor ready for use
     */
    synchronized Redactor create() {
        // The snapshot copy means later changes to the factory do not affect Redactors it has
        // already made.
        Map<String, Integer> weights = new HashMap<String, Integer>();
        weights.putAll(this.entityWeights);
        return new Redactor(weights, preferLength);
    }
}
