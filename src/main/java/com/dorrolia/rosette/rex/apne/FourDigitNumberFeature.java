/*
 * Active only when the token has exactly four characters that each pass charNumeric. The length
 * check runs first, so shorter tokens never index out of range.
 */
package com.dorrolia.rosette.rex.apne;

public class FourDigitNumberFeature extends OrthoFeature {
  @Override
  public boolean active(int tokenIndex, String token) {
    return (token.length() == 4 &&
        charNumeric(token.charAt(0)) &&
        charNumeric(token.charAt(1)) &&
        charNumeric(token.charAt(2)) &&
        charNumeric(token.charAt(3)));
  }

  @Override
  String getDescription() {
    return "FourDigitNumber";
  }
}
