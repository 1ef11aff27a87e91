/*
 * Moves the palette to the location button's screen position when that button is pressed.
 */
package jp.telvifen.cubism.ui.color;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocationButtonListener implements ActionListener
{
  final ColorPaletteLayout layout;
  LocationButtonListener(ColorPaletteLayout layout_)
  {
    layout = layout_;
  }
  @Override
  public void actionPerformed(ActionEvent ae)
  {
    try {
      // getLocationOnScreen throws if the button is not showing; the catch prints the error and
      // leaves the palette where it is.
      Point location = layout.palette.locationButton.getLocationOnScreen();
      layout.palette.moveTo(location);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
