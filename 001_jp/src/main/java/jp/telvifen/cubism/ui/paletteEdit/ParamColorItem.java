/*
 * Wraps a color parameter definition for a combo box or list, where toString supplies the
 * parameter's name as the shown text.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.model3Dp.param.ParamDefColor;

class ParamColorItem
{
  ParamDefColor paramColor;
  final ColorEditPanel owner;

  public ParamColorItem(ColorEditPanel owner, ParamDefColor paramColor)
  {
    this.owner = owner;
    this.paramColor = paramColor;
  }

  @Override
  public String toString()
  {
    return this.paramColor.getName();
  }
}
