/*
 * Reads an XML document of regular expression definitions with a StAX stream reader and turns each
 * define or regexp element into an Entry holding its attributes and its text. A regexps element
 * sets the default engine for any later regexp element that has no engine attribute of its own.
 * The factory is set up once in the constructor: DTD support is off and every external entity
 * resolves to a single space. Attributes that are missing read as empty strings.
 */
package com.dorrolia.rosette.rex.impl;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import org.apache.commons.lang3.StringUtils;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.util.LanguageCode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class RegularExpressionParser {
   /**
    * One parsed define or regexp element; parse builds it with the no-argument constructor, so its
    * strings start empty rather than null.
    */
   static class Entry {
      String elementName;
      String name;
      String id;
      EnumSet<LanguageCode> langcodes;
      String type;
      boolean allowPartialMatches;
      String element;
      Location location;
      String note;
      RegexEngine engine;

      Entry(String elementName, String name, String id, EnumSet<LanguageCode> langCodes, String type, boolean allowPartialMatches, String element, Location location) {
         // Leaves note null and uses the TCL engine.
         this(elementName, name, id, langCodes, type, allowPartialMatches, element, location, null, RegexEngine.TCL);
      }

      Entry(String elementName, String name, String id, EnumSet<LanguageCode> langcodes, String type, boolean allowPartialMatches, String element, Location location, String note, RegexEngine engine) {
         this.elementName = elementName;
         this.name = name;
         this.id = id;
         this.langcodes = langcodes;
         this.type = type;
         this.allowPartialMatches = allowPartialMatches;
         this.element = element;
         this.location = location;
         this.note = note;
         this.engine = engine;
      }

      Entry() {
         this.elementName = "";
         this.name = "";
         this.id = "";
         this.type = "";
         this.element = "";
         this.langcodes = EnumSet.noneOf(LanguageCode.class);
         this.allowPartialMatches = false;
         this.location = null;
         this.note = "";
         this.engine = RegexEngine.TCL;
      }

      /**
       * Location, note and engine play no part in equality, so two elements that differ only in
       * those compare equal; hashCode uses the same seven fields.
       */
      public boolean equals(Object o) {
         if (o == this) {
            return true;
         } else if (!(o instanceof Entry)) {
            return false;
         } else {
            Entry e = (Entry)o;
            return e.elementName.equals(this.elementName) && e.name.equals(this.name) && e.id.equals(this.id) && e.langcodes.equals(this.langcodes) && e.type.equals(this.type) && e.allowPartialMatches == this.allowPartialMatches && e.element.equals(this.element);
         }
      }

      public int hashCode() {
         int result = 17;
         result = 37 * result + this.elementName.hashCode();
         result = 37 * result + this.name.hashCode();
         result = 37 * result + this.id.hashCode();
         result = 37 * result + this.langcodes.hashCode();
         result = 37 * result + this.type.hashCode();
         // True adds 0 and false adds 1, which still agrees with equals.
         result = 37 * result + (this.allowPartialMatches ? 0 : 1);
         result = 37 * result + this.element.hashCode();
         return result;
      }

      public String toString() {
         return MoreObjects.toStringHelper(this).add("elementName", this.elementName).add("name", this.name).add("id", this.id).add("langcodes", this.langcodes).add("type", this.type).add("allowPartialMatches", this.allowPartialMatches).add("element", this.element).add("location", this.location).add("note", this.note).add("engine", this.engine).toString();
      }
   }

   XMLInputFactory factory = XMLInputFactory.newInstance();

   RegularExpressionParser() {
      // every external entity resolves to a single space, so nothing outside the input is read
      this.factory.setProperty(XMLInputFactory.RESOLVER, new XMLResolver() {
         public Object resolveEntity(String publicID, String systemID, String baseURI, String namespace) throws XMLStreamException {
            byte[] bytes = new byte[]{(byte)32};
            return new ByteArrayInputStream(bytes);
         }
      });
      this.factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
   }

   /**
    * Events are handled in document order: a define or regexp start creates a new Entry and text
    * buffer, text and CDATA events add to the buffer, and the matching end stores the entry with
    * the buffered text. Closing a StAX reader leaves the caller's stream open.
    */
   List<Entry> parse(String systemId, InputStream stream) throws IOException, XMLStreamException, RosetteException {
      List<Entry> entries = Lists.newArrayList();
      XMLStreamReader reader = this.factory.createXMLStreamReader(systemId, stream);
      String level = null;
      boolean readingElement = false;
      StringBuilder element = null;
      RegexEngine defaultEngine = RegexEngine.TCL;
      Entry e = null;

      for(int event = reader.next(); event != XMLStreamConstants.END_DOCUMENT; event = reader.next()) {
         switch(event) {
         case XMLStreamConstants.START_ELEMENT:
            String elementName = reader.getLocalName();
            if ("regexps".equals(elementName)) {
               // A regexps element has no text of its own; its engine attribute, or TCL if absent,
               // becomes the default for the regexp elements that follow.
               defaultEngine = this.getEngine(reader, RegexEngine.TCL);
               break;
            } else if (!"define".equals(elementName) && !"regexp".equals(elementName)) {
               break;
            }

            e = new Entry();
            e.elementName = elementName;
            element = new StringBuilder();
            level = elementName;
            readingElement = true;
            e.name = this.getAttribute(reader, "name");
            if ("define".equals(elementName)) {
               // Only define needs a name; a regexp may leave it empty.
               if (StringUtils.isBlank(e.name)) {
                  throw new RosetteException("Invalid <define/> missing 'name' attribute at " + reader.getLocation());
               }
            }

            // With no lang attribute the entry gets UNKNOWN.
            e.langcodes = this.normalizeLanguage(this.getAttribute(reader, "lang"));
            e.location = reader.getLocation();
            if ("regexp".equals(elementName)) {
               e.id = this.getAttribute(reader, "id");
               e.type = this.getAttribute(reader, "type");
               // Only the text "true", in any letter case, gives true; an absent attribute gives
               // false.
               e.allowPartialMatches = Boolean.parseBoolean(this.getAttribute(reader, "allow-partial-matches"));
               e.note = this.getAttribute(reader, "note");
               // Engine, id, type and note are read only for regexp, so a define keeps the Entry
               // defaults.
               e.engine = this.getEngine(reader, defaultEngine);
            }
            break;
         case XMLStreamConstants.END_ELEMENT:
            if ("define".equals(reader.getLocalName()) || "regexp".equals(reader.getLocalName())) {
               e.element = element.toString();
               entries.add(e);
            }

            // The flag also drops on any nested end tag, so for example the text a<b/>c inside a
            // regexp is stored as just "a".
            readingElement = false;
            break;
         case XMLStreamConstants.CHARACTERS:
         case XMLStreamConstants.CDATA:
            // The level check skips text that falls outside define and regexp elements.
            if (readingElement && ("define".equals(level) || "regexp".equals(level))) {
               element.append(reader.getText());
            }
         }
      }

      reader.close();
      return entries;
   }

   private RegexEngine getEngine(XMLStreamReader reader, RegexEngine defaultEngine) {
      String engineName = this.getAttribute(reader, "engine");
      // An absent engine attribute falls back to the given default.
      if ("".equals(engineName)) {
         return defaultEngine;
      } else {
         try {
            // Letter case does not matter, so "tcl" maps to TCL. An unknown name becomes an
            // unchecked RosetteRuntimeException with the reader location, unlike the checked
            // RosetteException raised for a define without a name.
            return RegexEngine.valueOf(engineName.toUpperCase());
         } catch (Exception ex) {
            throw new RosetteRuntimeException(String.format("Invalid regular expression engine %s at %s", engineName, reader.getLocation().toString()));
         }
      }
   }

   private EnumSet<LanguageCode> normalizeLanguage(String lang) {
      if (lang.isEmpty()) {
         return EnumSet.of(LanguageCode.UNKNOWN);
      } else {
         // Codes are split on commas with no trimming, so "en, fr" passes " fr" to the lookup. A
         // value made only of commas splits into no codes and yields an empty set.
         String[] isocodes = lang.split(",");
         // Repeated codes collapse into one.
         Set<LanguageCode> codes = Sets.newHashSet();

         for(String isocode : isocodes) {
            codes.add(LanguageCode.lookupByISO639(isocode));
         }

         return Sets.newEnumSet(codes, LanguageCode.class);
      }
   }

   private String getAttribute(XMLStreamReader reader, String name) {
      // A null namespace matches the attribute by local name alone.
      String result = reader.getAttributeValue(null, name);
      return result != null ? result : "";
   }
}
