/*
 * Active only when every char is lowercase. Digits or punctuation make it inactive, while an empty
 * token counts as active.
 */
package com.dorrolia.rosette.rex.apne;

public class LowercaseFeature extends OrthoFeature {
  @Override
  public boolean active(int tokenIndex, String token) {
    for (char c : token.toCharArray()) {
      if (!Character.isLowerCase(c)) {
        return false;
      }
    }
    return true;
  }
  @Override
  String getDescription() {
    return "Lowercase";
  }
}
