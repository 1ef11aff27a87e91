package jp.telvifen.cubism.ui.paletteEdit;

import jp.telvifen.cubism.CubismPaletteManager;
import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

/**
 * Sends the miter-limit value to CubismPaletteManager with -1 for cap and join. The value must be
 * a Float.
 */
class ScaleSliderListener implements ValueListener
{
  final PaletteEditPanel panel;

  ScaleSliderListener(PaletteEditPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void onValueChanged(ValueSource source, Object value, boolean adjusting, boolean commit)
  {
    CubismPaletteManager.setPartsStyle(-1, -1, ((Float)value).floatValue(), adjusting, commit);
  }
}
