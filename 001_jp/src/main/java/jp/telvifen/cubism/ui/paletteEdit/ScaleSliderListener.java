/*
 * Forwards each slider value as the miter limit to the palette manager, with -1 for cap and join,
 * passing adjusting and commit through; the value must be a Float.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import jp.telvifen.cubism.CubismPaletteManager;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class ScaleSliderListener implements SlidableListener
{
  final PaletteEditPanel panel;

  ScaleSliderListener(PaletteEditPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void valueChanged(SlidableEvent source, Object value, boolean adjusting, boolean commit)
  {
    CubismPaletteManager.setPartsStyle(-1, -1, ((Float)value).floatValue(), adjusting, commit);
  }
}
