/*
 * Answers chaining questions from a gold-standard file rather than from the mentions' text.
 * makeTruthMap reads each tab-separated line into a map from a mention identifier (column 1 plus
 * the integers in columns 3 and 4) to the chain label in column 0. That map is passed to the
 * constructor, and isChainable compares the labels of the two mentions.
 */
package com.dorrolia.rosette.indoc;

import com.google.common.base.Charsets;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class OracleChainingRule implements ChainingRule {

    private final Map<EntityIdentifier, String> entityChainMap;

    public OracleChainingRule(Map<EntityIdentifier, String> truthMap) {
        // The map reference is kept as passed, so later changes the caller makes to it change the
        // answers.
        this.entityChainMap = truthMap;
    }

    @Override
    public boolean isChainable(Entity entity, Entity candidate) {
        //check to see if the input corefChainId matches the oracle's corefChainId
        EntityIdentifier entityIdentifier = entity.getIdentifier();
        EntityIdentifier candidateIdentifier = candidate.getIdentifier();

        String entityChain = null;
        if (entityChainMap.containsKey(entityIdentifier)) {
            entityChain = entityChainMap.get(entityIdentifier);
        }
        String candidateChain = null;
        if (entityChainMap.containsKey(candidateIdentifier)) {
            candidateChain = entityChainMap.get(candidateIdentifier);
        }

        // A mention absent from the map is never chainable, even if both are absent.
        if (entityChain == null || candidateChain == null) {
            return false;
        } else {
            return entityChain.equals(candidateChain);
        }
    }

    public static Map<EntityIdentifier, String> makeTruthMap(String truthFile) {
        Map<EntityIdentifier, String> truthMap = Maps.newHashMap();
        try (BufferedReader truthReader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(truthFile), Charsets.UTF_8))) {
            String line;
            while ((line = truthReader.readLine()) != null) {
                // A limit of 6 allows at most six fields; column 2 and any later columns are
                // ignored. Example: "c7\tdoc\tx\t10\t15" gives chain "c7" for identifier (doc, 10,
                // 15). Lines with fewer than five fields, or with non-integer offsets, throw.
                String[] article = line.split("\t", 6);
                String chain = article[0];
                EntityIdentifier mention = new EntityIdentifier(article[1], Integer.valueOf(article[3]), Integer.valueOf(article[4]));
                // A repeated identifier keeps the label from its last line.
                truthMap.put(mention, chain);
            }
            return truthMap;
        } catch (IOException e) {
            // Read failures are rethrown unchecked.
            throw new RuntimeException(e);
        }

    }
}
