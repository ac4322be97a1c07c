/*
 * Lists the orthographic features by name, each tied to an OrthoFeature subclass. Each constant
 * creates one instance of its class when the enum is loaded, so getFeature returns that same
 * shared instance on every call.
 */
package com.dorrolia.rosette.rex.apne;

import com.dorrolia.rosette.RosetteRuntimeException;

public enum Features {
  TwoDigitNum(TwoDigitNumberFeature.class),
  FourDigitNum(FourDigitNumberFeature.class),
  ContainsDigitAndAlpha(ContainsDigitAndAlphaFeature.class),
  ContainsDigitAndDash(ContainsDigitAndDashFeature.class),
  ContainsDigitAndSlash(ContainsDigitAndSlashFeature.class),
  ContainsDigitAndComma(ContainsDigitAndCommaFeature.class),
  ContainsDigitAndPeriod(ContainsDigitAndPeriodFeature.class),
  OtherNumber(OtherNumberFeature.class),
  AllCaps(AllCapsFeature.class),
  CapPeriod(CapPeriodFeature.class),
  FirstWord(FirstWordFeature.class),
  InitCap(InitCapFeature.class),
  LowerCase(LowercaseFeature.class),
  Other(OtherFeature.class);

  private OrthoFeature feature;

  Features(Class<? extends OrthoFeature> theClass) {
    try {
      // newInstance needs a reachable no-argument constructor. Any failure is rethrown unchecked,
      // which makes loading the enum itself fail.
      this.feature = theClass.newInstance();
    } catch (InstantiationException e) {
      // Really shouldn't happen.
      throw new RosetteRuntimeException(e);
    } catch (IllegalAccessException e) {
      // Really shouldn't happen - classes are public.
      throw new RosetteRuntimeException(e);
    }
  }
  public OrthoFeature getFeature() {
      return this.feature;
  }
}
