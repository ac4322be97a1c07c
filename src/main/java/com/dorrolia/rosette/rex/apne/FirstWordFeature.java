/*
 * Active only for the token at index 1, whatever its text.
 */
package com.dorrolia.rosette.rex.apne;

public class FirstWordFeature extends OrthoFeature {
  @Override
  public boolean active(int tokenIndex, String token) {
    return tokenIndex == 1;
  }

  @Override
  String getDescription() {
    return "FirstWord";
  }
}
