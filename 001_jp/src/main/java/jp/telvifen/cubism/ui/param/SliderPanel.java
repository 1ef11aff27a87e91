package jp.telvifen.cubism.ui.param;

import javax.swing.JPanel;

/** Panel holding the parameter slider rows */
class SliderPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Starts with JPanel's default FlowLayout. rebuild replaces it with a GridFlowLayout.
   */
  SliderPanel(ParamPalettePanel owner) {
    super();
    this.owner = owner;
  }

  final ParamPalettePanel owner;
}
