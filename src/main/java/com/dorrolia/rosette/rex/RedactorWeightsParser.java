/*
 * Reads a weights file with StAX into flat entries of type, subtype, source and weight. parse
 * walks the events as a small state machine: level records whether the last opened section was
 * ne_type or subtypes, readingName marks text inside a name element, and each weight element emits
 * entries built from the type and subtypes collected so far.
 */
package com.dorrolia.rosette.rex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * XML parser for weights files.
 * Input files look like this:
 * <root>
 * <ne_type><name>PERSON</name>
 * <subtypes><name>JAPANESE</name><name>KOREAN</name></subtypes>
 * <weight name="STAT" value="2" />
 * <weight name="FALSE" value="1" />
 * </ne_type>
 * </root>
 */
class RedactorWeightsParser {
    /**
     * Equality and hash both cover all four fields, so equal entries hash alike.
     */
    static class Entry {
        String type;
        String subtype;
        String source;
        int weight;

        Entry(String type, String subtype, String source, int weight) {
            this.type = type;
            this.subtype = subtype;
            this.source = source;
            this.weight = weight;
        }

        @Override
        public String toString() {
            return String.format("[%s, %s, %s, %d]", type, subtype, source, weight);
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Entry)) {
                return false;
            }
            Entry e = (Entry)o;
            return e.type.equals(type)
                    && e.subtype.equals(subtype)
                    && e.source.equals(source)
                    && e.weight == weight;
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 37 * result + type.hashCode();
            result = 37 * result + subtype.hashCode();
            result = 37 * result + source.hashCode();
            result = 37 * result + weight;
            return result;
        }
    }

    /**
     * Created once per parser instance and reused by every parse call.
     */
    XMLInputFactory factory = createFactory();

    private static XMLInputFactory createFactory() {
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // weights files must not pull in external entities
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return inputFactory;
    }

    List<Entry> parse(InputStream stream) throws IOException, XMLStreamException {
        List<Entry> entries = new ArrayList<Entry>();
        XMLStreamReader reader = factory.createXMLStreamReader(stream);
        StringBuilder type = new StringBuilder();
        StringBuilder subtype = new StringBuilder();
        List<String> subtypes = new ArrayList<String>();
        // Null until the first ne_type or subtypes element, so name text seen before then is
        // dropped.
        String level = null;
        boolean readingName = false;
        for (int event = reader.next();
             event != XMLStreamConstants.END_DOCUMENT;
             event = reader.next()) {
            switch (event) {
                case XMLStreamConstants.START_ELEMENT:
                    String elementName = reader.getLocalName();
                    if ("ne_type".equals(elementName)) {
                        level = "ne_type";
                        // Each new ne_type starts with no subtypes, so a type without a subtypes
                        // block yields entries with an empty subtype.
                        subtypes.clear();
                    } else if ("subtypes".equals(elementName)) {
                        level = "subtypes";
                        subtypes.clear();
                    } else if ("name".equals(elementName)) {
                        readingName = true;
                        if ("ne_type".equals(level)) {
                            type.setLength(0);
                        } else if ("subtypes".equals(level)) {
                            subtype.setLength(0);
                        }
                    } else if ("weight".equals(elementName)) {
                        String source = reader.getAttributeValue(null, "name");
                        // A missing or non-numeric value attribute makes parseInt throw
                        // NumberFormatException, which escapes parse unwrapped.
                        int weight = Integer.parseInt(reader.getAttributeValue(null, "value"));
                        // For the example in the class comment, STAT 2 and FALSE 1 each pair with
                        // JAPANESE and KOREAN, giving four entries such as PERSON, JAPANESE, STAT,
                        // 2.
                        if (subtypes.isEmpty()) {
                            entries.add(new Entry(type.toString(), "", source, weight));
                        } else {
                            for (String s : subtypes) {
                                entries.add(new Entry(type.toString(), s, source, weight));
                            }
                        }
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    // Only name end tags matter here; the level stays subtypes after the subtypes
                    // block closes, so the weights that follow still see the collected list.
                    if ("name".equals(reader.getLocalName())) {
                        readingName = false;
                        if ("subtypes".equals(level)) {
                            subtypes.add(subtype.toString());
                        }
                    }
                    break;

                case XMLStreamConstants.CHARACTERS:
                    if (readingName) {
                        if ("ne_type".equals(level)) {
                            // Appends rather than replaces because a StAX reader may split one
                            // text node into several CHARACTERS events.
                            type.append(reader.getText());
                        } else if ("subtypes".equals(level)) {
                            subtype.append(reader.getText());
                        }
                    }
                    break;
                default:
                    // ignore
            }
        }

        // Closing the XMLStreamReader leaves the underlying stream open, so the caller still owns
        // the stream and must close it.
        reader.close();
        return entries;
    }
}
