/*
 * Active when a token of at least two chars has an uppercase first char and only lowercase after
 * it. So "Ab" matches, but "A" and "AB" do not.
 */
package com.dorrolia.rosette.rex.apne;

public class InitCapFeature extends OrthoFeature {
  @Override
  public boolean active(int tokenIndex, String token) {
    if (token.length() < 2) {
      return false;
    }
    if (!Character.isUpperCase(token.charAt(0))) {
      return false;
    }
    for (int x = 1; x < token.length(); x++) {
      if (!Character.isLowerCase(token.charAt(x))) {
        return false;
      }
    }
    return true;
  }

  @Override
  String getDescription() {
    return "InitCap";
  }
}
