/*
 * Active when every char lies in the Unicode Katakana block. An empty token also counts as active,
 * and each UTF-16 char is checked separately.
 */
package com.dorrolia.rosette.rex.apne;

public class KatakanaFeature extends OrthoFeature {
  @Override
  public boolean active(int tokenIndex, String token) {
    for (char c : token.toCharArray()) {
      if (Character.UnicodeBlock.of(c) != Character.UnicodeBlock.KATAKANA) {
        return false;
      }
    }

    return true;
  }
  @Override
  String getDescription() {
    return "Katakana";
  }
}
