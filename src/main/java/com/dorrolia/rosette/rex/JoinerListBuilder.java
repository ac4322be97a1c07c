package com.dorrolia.rosette.rex;

import com.dorrolia.rex_je.com.dorrolia.rosette.internal.take5.Take5Exception;
import com.dorrolia.rosette.rex.impl.RuleSet;
import com.dorrolia.util.LanguageCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Utility class for building a JoinerList.
 * Callers must first add joiners by calls to addJoiner or addJoinerRules.
 * A call to build then produces the final JoinerList object.
 * Note that the resulting {@link JoinerList} is a mutable,
 * non-thread-safe structure.
 */
final class JoinerListBuilder {
    /**
     * Builders are kept unoptimized so every rule is compiled only when build runs.
     */
    final List<JoinerBuilder> joinerBuilders = new ArrayList<>();
    
    /**
     * Add a joiner specified in a string. The joined is defined by the 
     * adjacencyRegex being satisfied.
     * @param left type of left entity
     * @param right type of right entity
     * @param joined type of joined entity
     * @param adjacencyRegex regular expression of the intervening text
     * matched
     */
    synchronized void addJoiner(
            String left, 
            String right, 
            String joined, 
            String adjacencyRegex) {
        
        RuleSet adjacencyRuleSet = new RuleSet();        
        adjacencyRuleSet.addRegularExpression(
                LanguageCode.UNKNOWN, adjacencyRegex, null, null, true);        
        this.joinerBuilders.add(
                new JoinerBuilder(left, right, joined, adjacencyRuleSet));
    }
    
    /**
     * Add joiner definitions from a file.
     * @param file file with the joiner rules
     * @throws ConfigurationException if the file cannot be read or parsed
     */
    synchronized void addJoinerRules(File file) throws ConfigurationException {
        try (FileInputStream in = new FileInputStream(file)) {
            JoinerRuleParser parser = new JoinerRuleParser();
            // Entries are added in file order, which sets their matching priority.
            for (JoinerRuleParser.Entry e : parser.parse(in)) {
                this.addJoiner(e.left, e.right, e.joined, e.adjacencyRegex);
            }            
        } catch (IOException e) {
            throw new ConfigurationException(e);
        } catch (XMLStreamException e) {
            throw new ConfigurationException(e);
        }
    }
    
    /**
     * Each call compiles every joiner again and returns a new, independent JoinerList.
     */
    synchronized JoinerList build() throws Take5Exception, IOException {
        JoinerList list = new JoinerList();
        for (JoinerBuilder builder : this.joinerBuilders) {
            list.addJoiner(builder.build());
        }
        return list;
    }
}
