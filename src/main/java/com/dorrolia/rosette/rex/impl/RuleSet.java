package com.dorrolia.rosette.rex.impl;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5build.Take5BuildException;
import org.apache.commons.io.IOUtils;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.RosetteRuntimeException;
import com.dorrolia.util.LanguageCode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;

public class RuleSet {

    /**
     * Files that begin with these four bytes are loaded as binary gazetteers; anything else is
     * read as a UTF-8 text gazetteer.
     */
    private static final byte[] TAKE5_SIGNATURE = new byte[]{
        'T', '4', 'K', '3'
    };

    /**
     * The dynamic, uppercased and binary gazetteer maps and the regex maps are keyed by language,
     * with LanguageCode.UNKNOWN holding rules that apply to every language.
     */
    private final Map<LanguageCode, DynamicGazetteerBuilder> dynamicGazetteers;
    /**
     * Builders for case-insensitive gazetteers, kept apart from dynamicGazetteers so
     * case-sensitive and case-insensitive entries are stored and matched separately.
     */
    private final Map<LanguageCode, DynamicGazetteerBuilder> uppercasedGazetteers;
    private final Map<LanguageCode, List<StaticGazetteerBuilder>> binaryGazetteers;
    private final Map<LanguageCode, List<RegexSource>> regularExpressions;
    private final Map<LanguageCode, Map<String, String>> defines;
    private boolean allowPartialGazetteerMatches;
    private final Pattern ignorePattern;
    private final Set<String> suppressedTypes;

    /**
     * Construct an empty rule set.
     */
    public RuleSet() {
        this(new HashSet<String>());
    }

    /**
     * Construct an empty rule set.
     * @param suppressedTypes a set of types whose regular expression rules will be ignored
     */
    public RuleSet(Set<String> suppressedTypes) {
        this.dynamicGazetteers = new EnumMap<>(LanguageCode.class);
        this.uppercasedGazetteers = new EnumMap<>(LanguageCode.class);
        this.binaryGazetteers = new EnumMap<>(LanguageCode.class);
        this.regularExpressions = new EnumMap<>(LanguageCode.class);
        this.defines = new EnumMap<>(LanguageCode.class);
        // Matches "@ignore" alone or "@ignore=list"; group 2 is the list, which runs up to the
        // next space.
        this.ignorePattern = Pattern.compile("@ignore(=([^ ]*))?");
        this.suppressedTypes = suppressedTypes;
    }

    /**
     * Copy constructor.
     * @param ruleSet the rule set to copy.
     */
    public RuleSet(RuleSet ruleSet) {
        // The maps are copied one level deep, so the lists, builders and define maps they hold are
        // shared with the source rule set.
        dynamicGazetteers = new EnumMap<>(ruleSet.dynamicGazetteers);
        uppercasedGazetteers = new EnumMap<>(ruleSet.uppercasedGazetteers);
        binaryGazetteers = new EnumMap<>(ruleSet.binaryGazetteers);
        regularExpressions = new EnumMap<>(ruleSet.regularExpressions);
        defines = new EnumMap<>(ruleSet.defines);
        ignorePattern = ruleSet.ignorePattern;
        // The ignore pattern and the suppressed-types set are shared with the source, not copied.
        suppressedTypes = ruleSet.suppressedTypes;
    }

    /**
     * Add the gazetteer from the given file.
     *
     * @param lang the language code of this gazetteer
     * @param f the gazetteer file
     * @param caseSensitive true if matching should be case-sensitive
     * @throws java.io.IOException if there is a problem reading the file
     * @throws InvalidRuleConfiguration if the gazetteer is a binary gazetteer and caseSensitive is
     * false
     */
    public synchronized void addGazetteer(LanguageCode lang, File f, boolean caseSensitive)
        throws IOException, InvalidRuleConfiguration {
        FileInputStream fis = new FileInputStream(f);
        BufferedInputStream bis = new BufferedInputStream(fis);
        try {
            // The mark lets the stream be rewound if the signature does not match, so the text
            // parser still sees the first bytes.
            bis.mark(TAKE5_SIGNATURE.length);
            byte[] buf = new byte[TAKE5_SIGNATURE.length];
            // A short read, such as from a file under four bytes, leaves zeros in buf, so the
            // signature test fails and the file is treated as text.
            bis.read(buf);

            if (Arrays.equals(TAKE5_SIGNATURE, buf)) {
                // this is a binary gazetteer. We don't support case-insensitive here.
                if (!caseSensitive) {
                    throw new InvalidRuleConfiguration("case-insensitive is not supported for binary gazetteers");
                }
                List<StaticGazetteerBuilder> gazList;
                if (binaryGazetteers.containsKey(lang)) {
                    gazList = binaryGazetteers.get(lang);
                } else {
                    gazList = new ArrayList<>();
                    binaryGazetteers.put(lang, gazList);
                }

                StaticGazetteerBuilder gazBuilder = new StaticGazetteerBuilder(f);
                // New builders take the current partial-match setting;
                // setAllowPartialGazetteerMatches later updates the ones already made.
                gazBuilder.setAllowPartialMatches(allowPartialGazetteerMatches);
                gazList.add(gazBuilder);
            } else {
                // it's not a binary gazetteer; attempt to process as a text gazetteer
                bis.reset(); // backup to beginning of stream
                addGazetteer(lang, bis, caseSensitive);
            }
        } finally {
            // This closes the stream for both paths, including after the text parser has read to
            // the end.
            IOUtils.closeQuietly(bis);
        }
    }


    /**
     * Adds gazetteer data from the given InputStream.
     *
     * @param lang the language code of this gazetteer
     * @param is the InputStream to read from
     * @param caseSensitive true if entities should be inserted as case-sensitive
     * @throws IOException if there is a problem reading the InputStream
     */
    void addGazetteer(LanguageCode lang, InputStream is, boolean caseSensitive) throws IOException {
        // Text gazetteer format: blank lines and lines starting with '#' are skipped, the first
        // other line names the entity type, and each following line is one entity of that type.
        BufferedReader r;
        try {
            r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // The JVM is required to support UTF-8, so this exception is not expected.
            throw new RosetteRuntimeException("This should never happen.", e);
        }

        DynamicGazetteerBuilder gazBuilder = getGazetteerBuilder(lang, caseSensitive);

        String line = r.readLine();
        // Only the first line can begin with a byte order mark; if it is not removed, the type
        // name would start with U+FEFF.
        if (line != null && line.startsWith("\uFEFF")) {
            // skip UTF-8 Byte Order Mark
            line = line.substring(1);
        }

        String entityType = null;
        boolean first = true;
        while (null != line) {
            // Trimming comes before the comment test, so indented '#' lines are also skipped.
            line = line.trim();
            if (!(line.length() == 0 || line.startsWith("#"))) {
                if (first) {
                    entityType = line;
                    first = false;
                } else {
                    gazBuilder.addEntity(line, entityType);
                }
            }
            line = r.readLine();
        }
    }

    /**
     * Add an entity to the rule set (case sensitive).
     *
     * @param lang the language code of this entity
     * @param entityString the entity string
     * @param entityType the entity type
     */
    public synchronized void addGazetteerEntity(LanguageCode lang, String entityString, String entityType) {
        addGazetteerEntity(lang, entityString, entityType, true);
    }

    /**
     * Add an entity to the rule set. Entities added with caseSensitive=true and
     * caseSensitive=false are stored and matched separately.
     *
     * @param lang the language code of this entity
     * @param entityString the entity string
     * @param entityType the entity type
     * @param caseSensitive if true, the entity will be matched case-sensitive
     */
    public synchronized void addGazetteerEntity(LanguageCode lang, String entityString, String entityType, boolean caseSensitive) {
        DynamicGazetteerBuilder builder = getGazetteerBuilder(lang, caseSensitive);
        builder.addEntity(entityString, entityType);
    }

    /**
     * Returns the builder for this language and case mode, creating and registering it on first
     * use so that later entries go to the same builder.
     */
    private DynamicGazetteerBuilder getGazetteerBuilder(LanguageCode lang, boolean caseSensitive) {
        Map<LanguageCode, DynamicGazetteerBuilder> builders =
            (caseSensitive ? dynamicGazetteers : uppercasedGazetteers);

        if (builders.containsKey(lang)) {
            return builders.get(lang);
        }

        DynamicGazetteerBuilder builder = new DynamicGazetteerBuilder();
        builder.setAllowPartialMatches(allowPartialGazetteerMatches);
        builder.setLanguage(lang);
        builder.setCaseSensitive(caseSensitive);
        builders.put(lang, builder);
        return builder;
    }

    /**
     * Set to true to enable partial gazetteer matching.
     * 
     * @param allowPartialGazetteerMatches
     */
    public synchronized void setAllowPartialGazetteerMatches(boolean allowPartialGazetteerMatches) {
        this.allowPartialGazetteerMatches = allowPartialGazetteerMatches;

        for (Map.Entry<LanguageCode, DynamicGazetteerBuilder> langEntry : dynamicGazetteers.entrySet()) {
            DynamicGazetteerBuilder gazBuilder = langEntry.getValue();
            gazBuilder.setAllowPartialMatches(allowPartialGazetteerMatches);
        }
        for (DynamicGazetteerBuilder gazBuilder : uppercasedGazetteers.values()) {
            gazBuilder.setAllowPartialMatches(allowPartialGazetteerMatches);
        }
        for (Map.Entry<LanguageCode, List<StaticGazetteerBuilder>> langEntry : binaryGazetteers.entrySet()) {
            for (StaticGazetteerBuilder gazBuilder : langEntry.getValue()) {
                gazBuilder.setAllowPartialMatches(allowPartialGazetteerMatches);
            }
        }
    }

    /**
     * Add regular expression rules from a file to the rule set.
     *
     * @param file the file from which to add rules
     * @throws org.xml.sax.SAXException
     * @throws IOException if there is a problem reading the InputStream
     * @throws XMLStreamException if the rule data is malformed
     * @throws RosetteException if a rule result type is invalid
     */
    public void addRegularExpressions(File file) throws SAXException, IOException, XMLStreamException, RosetteException {
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);
            addRegularExpressions(file.getAbsolutePath(), inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Add regular expression rules from an InputStream to the rule set.
     *
     * @param is the InputStream from which to add rules
     * @throws IOException if there is a problem reading the InputStream
     * @throws XMLStreamException if the rule data is malformed
     * @throws RosetteException if rule data is malformed
     */
    public synchronized void addRegularExpressions(InputStream is) throws IOException, XMLStreamException, RosetteException {
        RegularExpressionParser parser = new RegularExpressionParser();

        // With a null systemId the parser has no source name to use in its error reports.
        for (RegularExpressionParser.Entry e : parser.parse(null, is)) {
            // A define or regexp that lists several languages is added once for each of them;
            // other element names are skipped.
            if ("define".equals(e.elementName)) {
                for (LanguageCode lang : e.langcodes) {
                    addRegularExpressionDefine(lang, e.name, e.element);
                }
            } else if ("regexp".equals(e.elementName)) {
                for (LanguageCode lang : e.langcodes) {
                    addRegularExpression(lang, e.element, e.type, e.id, e.allowPartialMatches, e.location, e.note, e.engine);
                }
            }
        }
    }

    /**
     * Add regular expression rules from an InputStream to the rule set.
     *
     * @param systemId the source for parser error reporting
     * @param is the InputStream from which to add rules
     * @throws IOException if there is a problem reading the InputStream
     * @throws XMLStreamException if the rule data is malformed
     * @throws RosetteException if rule data is malformed
     */
    public synchronized void addRegularExpressions(String systemId, InputStream is) throws IOException, XMLStreamException, RosetteException {
        RegularExpressionParser parser = new RegularExpressionParser();

        for (RegularExpressionParser.Entry e : parser.parse(systemId, is)) {
            if ("define".equals(e.elementName)) {
                for (LanguageCode lang : e.langcodes) {
                    addRegularExpressionDefine(lang, e.name, e.element);
                }
            } else if ("regexp".equals(e.elementName)) {
                for (LanguageCode lang : e.langcodes) {
                    addRegularExpression(lang, e.element, e.type, e.id, e.allowPartialMatches, e.location, e.note, e.engine);
                }
            }
        }
    }

    /**
     * Represents a single regular expression along with the language it applies to and the type
     * of entity it finds.
     */
    public final class RegexSource {
        /**
         * Limits how deeply defines may nest, so that a define that refers to itself fails instead
         * of recursing without end.
         */
        private static final int MAX_RECURSION_DEPTH = 20;

        private final LanguageCode lang;
        private final String source;
        private final String entityType;
        private final String id;
        private final boolean allowPartialMatches;
        private final Location location;
        private final RegexEngine engine;

        private RegularExpressionBuilder builder;

        public RegexSource(LanguageCode lang, String regexSource, String entityType, String id,
                boolean allowPartialMatches, Location location, RegexEngine engine) {
            this.lang = lang;
            this.source = regexSource;
            this.entityType = entityType;
            this.id = id;
            this.allowPartialMatches = allowPartialMatches;
            this.location = location;
            this.engine = engine;
        }

        /**
         * Apply regex defines to the given regular expression.
         * @param component the regex part being processed
         * @param depth the recursion depth.  Pass 0 at the top level, maximum 20
         * @return the processed regular expression
         */
        private String applyDefines(String component, int depth) {
            // Depth counts the nested define expansions: 0 for the rule itself, and the limit is
            // reached after 21 levels.
            if (depth > MAX_RECURSION_DEPTH) {
                throw new RosetteRuntimeException("maximum regex recursion depth (" + MAX_RECURSION_DEPTH + ") exceeded.");
            }
            int startIndex = 0;
            int endIndex = 0;

            StringBuilder b = new StringBuilder();
            while (true) {
                // Scans for "${name}" references. For example, "a${X}b" with X="1" becomes "a1b",
                // and the value of X is expanded in turn.
                startIndex = component.indexOf("${", endIndex);
                if (startIndex == -1) {
                    b.append(component.substring(endIndex));
                    break;
                } else {
                    b.append(component.substring(endIndex, startIndex));
                }
                endIndex = component.indexOf('}', startIndex);
                if (endIndex == -1) {
                    throw new RosetteRuntimeException("mal-formed regex define, no closing '}': " + component);
                }

                String defName = component.substring(startIndex + 2, endIndex);

                // A define for the rule's own language wins over one with the same name under
                // UNKNOWN.
                if (defines.containsKey(lang) && defines.get(lang).containsKey(defName)) {
                    b.append(applyDefines(defines.get(lang).get(defName), depth + 1));
                } else if (defines.containsKey(LanguageCode.UNKNOWN) && defines.get(LanguageCode.UNKNOWN).containsKey(defName)) {
                    b.append(applyDefines(defines.get(LanguageCode.UNKNOWN).get(defName), depth + 1));
                } else {
                    throw new RosetteRuntimeException("unknown regex define: '" + defName + "' in '" + component + "'");
                }

                // Moves past the '}' so the next search and the trailing copy start after the
                // reference.
                endIndex++;
            }
            return b.toString();
        }

        public RegularExpressionBuilder getBuilder() {
            // The builder is made lazily on first use and cached, so defines added before that
            // first call are included in the expansion.
            if (builder == null) {
                builder = engine.builderFactory().newBuilder(applyDefines(source, 0),
                        allowPartialMatches);
            }
            return builder;
        }

        public String getEntityType() {
            return entityType;
        }

        public String getId() {
            return id;
        }

        public Location getLocation() {
            return location;
        }

        public RegexEngine getEngine() {
            return engine;
        }

        /**
         * Defines are expanded again on every call and are not cached, so the result reflects the
         * current defines.
         */
        public String getSource() {
            return applyDefines(source, 0);
        }
    }

    /**
     * Add a regular expression to the rule set.
     *
     * @param lang the language code of this rule
     * @param source the regular expression source
     * @param entityType the entity type
     * @param id the regular expression id
     * @param allowPartialMatches whether to allow matches that are only part of a longer non-whitespace word
     */
    public synchronized void addRegularExpression(LanguageCode lang, String source, String entityType, String id, boolean allowPartialMatches) {
        addRegularExpression(lang, source, entityType, id, allowPartialMatches, null, null, RegexEngine.TCL);
    }

    /**
     * Add a regular expression to the rule set.
     *
     * @param lang the language code of this rule
     * @param source the regular expression source
     * @param entityType the entity type
     * @param id the regular expression id
     * @param allowPartialMatches whether to allow matches that are only part of a longer non-whitespace word
     * @param sourceLocation the location of this regular expression in its source definition file
     * @param note a note associated with this rule (@ignore for example)
     * @param engine the regex engine to use for this rule
     */
    public synchronized void addRegularExpression(LanguageCode lang, String source, String entityType,
            String id, boolean allowPartialMatches, Location sourceLocation, String note, RegexEngine engine) {
        // skip rules whose note marks them as ignored for rex-je
        if (null != note && engine.respectIgnores()) {
            Matcher matcher = ignorePattern.matcher(note);
            if (matcher.find() && (null == matcher.group(1) || matcher.group(1).contains("rex-je"))) {
                return;
            }
        }

        List<RegexSource> regExList;
        if (regularExpressions.containsKey(lang)) {
            regExList = regularExpressions.get(lang);
        } else {
            regExList = new ArrayList<>();
            regularExpressions.put(lang, regExList);
        }
        // A missing id is numbered by the rule's position in its language list, e.g. the third
        // English rule gets "eng_2".
        if (null == id || id.isEmpty()) {
            id = lang.ISO639_3() + "_" + regExList.size();
        }
        regExList.add(new RegexSource(lang, source, entityType, id, allowPartialMatches, sourceLocation, engine));
    }

    /**
     * Add a regular expression define to the rule set.
     *
     * @param lang the language of this define
     * @param name the name of this define
     * @param value the value of this define
     */
    public synchronized void addRegularExpressionDefine(LanguageCode lang, String name, String value) {
        if (name.length() == 0) {
            throw new IllegalArgumentException("Empty regex define name.");
        }

        char c;
        c = name.charAt(0);
        // Names are limited to ASCII, which excludes non-ASCII letters that Character.isLetter
        // would otherwise accept.
        if (c > 127 || !(Character.isLetter(c) || c == '_')) {
            throw new IllegalArgumentException("Invalid regex define name '"
                    + name + "'. First letter must be alphabetic or '_'.");
        }

        for (int i = 1; i < name.length(); i++) {
            c = name.charAt(i);
            if (c > 127 || !(Character.isLetterOrDigit(c) || c == '_')) {
                throw new IllegalArgumentException("Invalid regex define name '"
                        + name + "'. Non-initial letters must be alphanumeric or '_'.");
            }
        }
        Map<String, String> defineMap;
        if (defines.containsKey(lang)) {
            defineMap = defines.get(lang);
        } else {
            defineMap = new HashMap<>();
            defines.put(lang, defineMap);
        }
        defineMap.put(name, value);
    }

    /**
     * Adds every rule stored for one language. Rules under UNKNOWN are marked as not
     * language-specific, and a null lang adds nothing.
     */
    private void loadERS(ExecutableRuleSet ers, LanguageCode lang)
        throws IOException, Take5Exception {
        boolean isLanguageSpecific = lang != LanguageCode.UNKNOWN;
        if (lang != null) {
            if (dynamicGazetteers.containsKey(lang)) {
                try {
                    ers.addRule(isLanguageSpecific, dynamicGazetteers.get(lang).build());
                } catch (Take5BuildException e) {
                    throw new RosetteRuntimeException(e);
                }
            }
            if (uppercasedGazetteers.containsKey(lang)) {
                try {
                    DynamicGazetteerBuilder gaz = uppercasedGazetteers.get(lang);
                    // This mode is set again before building to make sure the uppercased builder
                    // is always built case-insensitive.
                    gaz.setCaseSensitive(false);
                    ers.addRule(isLanguageSpecific, gaz.build());
                } catch (Take5BuildException e) {
                    throw new RosetteRuntimeException(e);
                }
            }
            if (regularExpressions.containsKey(lang)) {
                for (RegexSource regexSource : regularExpressions.get(lang)) {
                    // Rules with a suppressed type are still stored and can still be listed, but
                    // they are not built into the executable set.
                    if (!suppressedTypes.contains(regexSource.getEntityType())) {
                        ers.addRule(isLanguageSpecific, new RegexMatchRule(regexSource.getBuilder().build(),
                                regexSource.getEntityType(), regexSource.getId(), regexSource.getLocation()));
                    }
                }
            }
            if (binaryGazetteers.containsKey(lang)) {
                for (StaticGazetteerBuilder builder : binaryGazetteers.get(lang)) {
                    ers.addRule(isLanguageSpecific, builder.build());
                }
            }
        }
    }

    /**
     * Produce an optimized rule set for the given language from this rule set.
     * 
     * @param langCode the language code to optimize
     * @return the new optimized rule set
     * @throws Take5Exception
     */
    public synchronized ExecutableRuleSet optimizeRuleSet(LanguageCode langCode) throws Take5Exception, IOException {
        ExecutableRuleSet ers = new ExecutableRuleSet();

        // Rules for UNKNOWN apply to every language, so they are always loaded first.
        loadERS(ers, LanguageCode.UNKNOWN);

        // CHINESE pulls in the rules for both simplified and traditional Chinese.
        if (langCode == LanguageCode.CHINESE) {
            loadERS(ers, LanguageCode.SIMPLIFIED_CHINESE);
            loadERS(ers, LanguageCode.TRADITIONAL_CHINESE);
        } else if (langCode != LanguageCode.UNKNOWN) {
            loadERS(ers, langCode);
        }

        return ers;
    }

    /**
     * @return the set of languages used in gazetteer dictionaries.
     */
    public EnumSet<LanguageCode> getGazetteerLanguages() {
        EnumSet<LanguageCode> languages = EnumSet.noneOf(LanguageCode.class);

        languages.addAll(dynamicGazetteers.keySet());
        languages.addAll(uppercasedGazetteers.keySet());
        languages.addAll(binaryGazetteers.keySet());

        // Reports CHINESE whenever either Chinese variant has gazetteers, matching how
        // optimizeRuleSet expands CHINESE.
        if (languages.contains(LanguageCode.SIMPLIFIED_CHINESE) || languages.contains(LanguageCode.TRADITIONAL_CHINESE)) {
            languages.add(LanguageCode.CHINESE);
        }

        return languages;
    }

    /**
     * @return The set of languages used in regular expressions.
     */
    public EnumSet<LanguageCode> getRegularExpressionLanguages() {
        EnumSet<LanguageCode> languages = EnumSet.noneOf(LanguageCode.class);

        languages.addAll(regularExpressions.keySet());

        if (languages.contains(LanguageCode.SIMPLIFIED_CHINESE) || languages.contains(LanguageCode.TRADITIONAL_CHINESE)) {
            languages.add(LanguageCode.CHINESE);
        }

        return languages;
    }

    /**
     * @return regular expressions and associated information applying to each language.
     */
    public Map<LanguageCode, List<RegexSource>> getRegularExpressions() {
        // This returns the live map, so changes made by the caller change this rule set.
        return regularExpressions;
    }

    /**
     * Gets a list of all provided entity types applicable for the given language code.
     * @param langCode the language code to check for types
     * @return the list of all entity types applicable for the given language code
     */
    public Set<String> getKnownEntityTypes(LanguageCode langCode) {

        // A TreeSet gives sorted types with no duplicates.
        Set<String> knownTypes = new TreeSet<>();

        List<LanguageCode> langs = new ArrayList<>();
        langs.add(langCode);
        if (langCode != LanguageCode.UNKNOWN) {
            langs.add(LanguageCode.UNKNOWN);
        }
        if (langCode == LanguageCode.CHINESE) {
            langs.add(LanguageCode.SIMPLIFIED_CHINESE);
            langs.add(LanguageCode.TRADITIONAL_CHINESE);
        }

        for (LanguageCode lang : langs) {
            if (regularExpressions.containsKey(lang)) {
                for (RegexSource regexSource : regularExpressions.get(lang)) {
                    knownTypes.add(regexSource.getEntityType());
                }
            }

            if (dynamicGazetteers.containsKey(lang)) {
                knownTypes.addAll(dynamicGazetteers.get(lang).getTypes());
            }
            if (uppercasedGazetteers.containsKey(lang)) {
                knownTypes.addAll(uppercasedGazetteers.get(lang).getTypes());
            }

            if (binaryGazetteers.containsKey(lang)) {
                for (StaticGazetteerBuilder builder : binaryGazetteers.get(lang)) {
                    try {
                        // This builds, and so maps, each binary gazetteer in order to read its
                        // type list.
                        knownTypes.addAll(builder.build().getEntityTypes());
                    } catch (Exception e) {
                        throw new RosetteRuntimeException(e);
                    }
                }
            }
        }
        
        return knownTypes;
    }

}
