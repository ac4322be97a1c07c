/*
 * Reads joiner rules from an XML stream into a list of Entry values, one for each joiner element.
 * The constructor builds one StAX factory with external entities turned off, and parse reuses it,
 * so one instance can parse several streams in turn. Each entry keeps the left, right and joined
 * attribute texts and an adjacency pattern.
 */
package com.dorrolia.rosette.rex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class JoinerRuleParser {
    /**
     * Used when a joiner element has no adjacency-regex attribute; it matches zero to five
     * whitespace characters, so two spaces qualify but six do not.
     */
    static final String DEFAULT_ADJACENCY_REGEX = "\\s{0,5}";

    static class Entry {
        String left; // regular expression for left component of join.
        String right; // regex for right component
        String joined; // replacement definition.
        String adjacencyRegex; // regex for adjoining text.

        Entry(String left, String right, String joined, String adjacencyRegex) {
            this.left = left;
            this.right = right;
            this.joined = joined;
            this.adjacencyRegex = adjacencyRegex;
        }

        @Override
        public String toString() {
            return String.format("[%s, %s, %s, %s]", left, right, joined, adjacencyRegex);
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Entry)) {
                return false;
            }

            Entry e = (Entry) o;
            // Two entries are equal only when all four strings match, and hashCode folds the same
            // four fields, which keeps the two consistent for sets and maps.
            return e.left.equals(left) && e.right.equals(right) && e.joined.equals(joined) && e.adjacencyRegex.equals(adjacencyRegex);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 37 * result + left.hashCode();
            result = 37 * result + right.hashCode();
            result = 37 * result + joined.hashCode();
            result = 37 * result + adjacencyRegex.hashCode();
            return result;
        }
    }

    XMLInputFactory factory;

    JoinerRuleParser() {
        factory = XMLInputFactory.newInstance();
        // do not resolve external entities referenced from rule files
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    }

    /**
     * Visits every start tag at any depth and skips other events and element names, so a document
     * without joiner elements gives an empty list; entries keep document order.
     */
    List<Entry> parse(InputStream stream) throws IOException, XMLStreamException {
        List<Entry> entries = new ArrayList<Entry>();
        XMLStreamReader reader = factory.createXMLStreamReader(stream);
        for (int event = reader.next(); event != XMLStreamReader.END_DOCUMENT; event = reader.next()) {
            switch (event) {
                case XMLStreamReader.START_ELEMENT:
                    if ("joiner".equals(reader.getLocalName())) {
                        // The null namespace argument matches the attribute by local name without
                        // checking its namespace, and an absent attribute yields null.
                        String adjacencyRegex = reader.getAttributeValue(null, "adjacency-regex");
                        if (adjacencyRegex == null) {
                            adjacencyRegex = DEFAULT_ADJACENCY_REGEX;
                        }
                        entries.add(new Entry(reader.getAttributeValue(null, "left"),
                                reader.getAttributeValue(null, "right"),
                                reader.getAttributeValue(null, "joined"),
                                adjacencyRegex));
                    }
                    break;
                default:
                    break;
            }
        }
        // Per the StAX contract, closing the reader does not close the underlying stream, which
        // stays with the caller.
        reader.close();
        return entries;
    }
}
