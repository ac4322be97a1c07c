package com.dorrolia.rosette.indoc;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Chains a single-token candidate to an entity when the token reads as an acronym of the entity's
 * tokens.
 */
public class AcronymChainingRule implements ChainingRule {

    private static Pattern ofJoinedPattern = Pattern.compile("^[A-Z]+of[A-Z]+$"); // e.g., matches "EUROPEANofFARMERS"
    private static Pattern oJoinedPattern = Pattern.compile("^[A-Z]+o[A-Z]+$"); // e.g., matches "EUROPEANoFARMERS"

    @Override
    public boolean isChainable(Entity entity, Entity candidate) {
        // Only one-token candidates can be acronyms, so longer candidates are rejected before any
        // letter matching.
        if (candidate.getTokens().size() != 1) {
            return false;
        } else if (isAcronym(candidate.getTokens().get(0), entity.getTokens())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 
     * checks to see if singleTokenMention is an acronym/abbreviation of the mention made of fullNameTokens.
     * 
     * @return true if singleTokenMention is an acronym/abbreviation for fullNameTokens; false if not.
     * 
     */
    public boolean isAcronym(String singleTokenMention, List<String> fullNameTokens) {
        // Dots are dropped first, so "E.U." is tested as "EU".
        singleTokenMention = singleTokenMention.replace(".", "");

        // e.g., converts "EUROPEANofFARMERS" to "EUROPEANFARMERS"
        if (ofJoinedPattern.matcher(singleTokenMention).matches()) {
            // Only one joining form is removed: "of" when present, otherwise "o".
            singleTokenMention = singleTokenMention.replace("of", "");
        } else if (oJoinedPattern.matcher(singleTokenMention).matches()) {
            // e.g, converts "EUROPEANoFARMERS" to "EUROPEANFARMERS"
            singleTokenMention = singleTokenMention.replace("o", "");
        }

        // is it all caps?
        boolean looksLikeAcronym = singleTokenMention.length() > 1
                && singleTokenMention.equals(singleTokenMention.toUpperCase(Locale.ENGLISH));
        if (looksLikeAcronym) {
            String acronym = singleTokenMention;
            int letterMatchCount = 0;
            int tokenCounter = 0;
            // Letters are matched in order against token initials, and tokenCounter never moves
            // back, so "EU" matches "European Union" but not "Union European".
            for (char letter : acronym.toCharArray()) {
                for (int i = tokenCounter; i < fullNameTokens.size(); i++) {
                    tokenCounter++;
                    // An empty token in fullNameTokens makes charAt(0) throw.
                    if (fullNameTokens.get(i).charAt(0) == letter) {
                        letterMatchCount++;
                        break;
                    }
                }
            }
            // Every letter must find its own token; a letter with no later matching initial leaves
            // the count short.
            if (letterMatchCount == acronym.length()) {
                return true;
            }
        }
        return false;
    }
}
