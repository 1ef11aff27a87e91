/*
 * Opens a color picker seeded with the canvas's current background and applies each chosen color
 * to three places: the canvas, the back_color2 setting stored through ComponentSetup, and the
 * toolbar button. The listener applies colors as the picker reports them, and the returned color
 * is applied again after the call.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class ColorPickAction implements ActionListener
{
   final ImageViewerPanel2 panel;
   private final ColorButton button;
   ColorPickAction( ImageViewerPanel2 panel, ColorButton button )
   {
      this.panel= panel;
      this.button= button;
   }
   public void actionPerformed( ActionEvent e ) 
   {
      // Starts the picker from the background now shown, so the dialog opens on what the user
      // sees.
      LDColor oldColor = new LDColor( panel.canvas.getBackground( ));
      LDColor color= ColorPicker.chooseColor( panel, oldColor, new ValueListener()
      {
         public void valueChanged( ValueEvent event )
         {
            LDColor newColor= ( LDColor) event.getValue();
            if( newColor != null) 
            {
               panel.canvas.setBackground( newColor);
               panel.canvas.repaint();
               ComponentSetup.putValue( "jp.lanlanex.graphics.imageViewer.SimpleViewer", 
                      "back_color2", newColor);
               button.setColor( newColor);
            }
         }
      });

      // A null result skips every update, leaving whatever the listener last applied in place.
      if( color != null) 
      {
         panel.canvas.setBackground( color);
         panel.canvas.repaint();

         ComponentSetup.putValue( "jp.lanlanex.graphics.imageViewer.SimpleViewer", 
                                  "back_color2", color);
         button.setColor( color);
      }
   }
}
