/*
 * Defines four apply-target choices, each holding a translated label that is fetched once when the
 * enum initializes and returned by toString for display.
 */
package jp.telvifen.cubism.ctrl;

import a.Translator;

public enum ApplyScope {
  ALL_DRAW_AND_DEFORMER(Translator.tr2("CUBI-1510")),
  ALL_DRAW(Translator.tr2("CUBI-1511")),
  ALL_DEFORMER(Translator.tr2("CUBI-1512")),
  SELECTED(Translator.tr2("CUBI-1513"));

  @Override
  public String toString() {
    return label;
  }

  String label;

  private ApplyScope(String label) {
    this.label = label;
  }

}
