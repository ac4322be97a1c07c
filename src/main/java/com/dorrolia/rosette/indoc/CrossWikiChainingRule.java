/*
 * Chains two entities when their normalized, space-joined token strings both appear as aliases in
 * a tab-separated dictionary and share at least one cluster label. The dictionary is read once, at
 * construction, into a map from lowercased alias to the set of cluster labels for that alias.
 * After that the map is only read. isChainable normalizes every token of both entities with the
 * configured normalizer and joins them. crossWikiEquals then intersects the two alias sets. An
 * entity whose string is not a key gets an empty set, so it can never chain under this rule.
 */
package com.dorrolia.rosette.indoc;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrossWikiChainingRule implements ChainingRule {

    private static final Logger LOG = LoggerFactory.getLogger(CrossWikiChainingRule.class);
    private IndocCorefTokenNormalizer normalizer;

    private final HashMap<String, HashSet<String>> wikiMap;

    public CrossWikiChainingRule(IndocCorefTokenNormalizer corefNormalizer, File wikiFile) {
        normalizer = corefNormalizer;
        try {
            wikiMap = generateWikiMap(wikiFile);
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception, so a dictionary that cannot be
            // read makes construction itself fail.
            throw new RuntimeException(e);
        }
    }

    public CrossWikiChainingRule(File wikiFile) {
        // The default normalizer lowercases tokens, which lines up with the lowercased alias keys
        // built in generateWikiMap.
        this(new LowerCaseNormalizer(), wikiFile);
    }

    @Override
    public boolean isChainable(Entity entity, Entity candidate) {
        List<String> candidateNormalizedTokens = Lists.newArrayList();
        for (String token : candidate.getTokens()) {
            candidateNormalizedTokens.add(normalizer.normalize(token, candidate.getLangCode()));
        }
        List<String> entityNormalizedTokens = Lists.newArrayList();
        for (String token : entity.getTokens()) {
            entityNormalizedTokens.add(normalizer.normalize(token, entity.getLangCode()));
        }
        // For example, tokens ["Barack", "Obama"] become the lookup key "barack obama".
        String entityString = Joiner.on(' ').join(entityNormalizedTokens);
        String candidateString = Joiner.on(' ').join(candidateNormalizedTokens);
        return crossWikiEquals(entityString, candidateString);
    }

    private boolean crossWikiEquals(String textA, String textB) {
        Set<String> entityOptsA = Sets.newHashSet();
        Set<String> entityOptsB = Sets.newHashSet();
        if (wikiMap.containsKey(textA)) {
            // Copies are taken because retainAll below mutates its receiver; working on the map's
            // own sets would corrupt the shared dictionary.
            entityOptsA = Sets.newHashSet(wikiMap.get(textA));
        }
        if (wikiMap.containsKey(textB)) {
            entityOptsB = Sets.newHashSet(wikiMap.get(textB));
        }
        entityOptsA.retainAll(entityOptsB);
        // Empty when either string is missing from the map or the two have no cluster label in
        // common.
        if (entityOptsA.isEmpty()) {
            return false;
        }
        return true;
    }

    public static HashMap<String, HashSet<String>> generateWikiMap(File wikiFile) throws IOException {
        LOG.info("Loading " + wikiFile);
        long start = System.currentTimeMillis();
        HashMap<String, HashSet<String>> aliasMap = Maps.newHashMap();

        // The file is decoded as UTF-8, whatever the platform default charset is.
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(wikiFile), Charsets.UTF_8));
        String line;
        while ((line = br.readLine()) != null) {
            String[] lineParts = line.split("\t");
            assert (lineParts.length == 3);

            // The first column is the cluster label and the second is the alias.
            String entityCluster = lineParts[0];
            String alias = lineParts[1];
            alias = alias.toLowerCase();
            // Repeated aliases accumulate every cluster they appear with; a repeated alias-cluster
            // pair adds nothing, since the value is a set.
            if (aliasMap.containsKey(alias)) {
                aliasMap.get(alias).add(entityCluster);
            } else {
                HashSet<String> startSet = Sets.newHashSet();
                startSet.add(entityCluster);
                aliasMap.put(alias, startSet);
            }
        }
        br.close();
        long elapsed = System.currentTimeMillis() - start;
        // Elapsed time is logged in whole seconds by integer division, so 2500 ms logs as 2.
        LOG.info(String.format("Loaded %s, elapsed sec: %d", wikiFile, elapsed / 1000));
        return aliasMap;
    }
}
