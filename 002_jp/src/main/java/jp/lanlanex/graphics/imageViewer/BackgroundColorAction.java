/*
 * Lets the user pick the canvas background colour. It opens a colour picker seeded with the
 * current background and applies each picked value live, then applies the final result. Each
 * application repaints the canvas, stores the colour under the back_color key, updates the panel's
 * colour button and, when background syncing is on, also sets the canvas border.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class BackgroundColorAction implements ActionListener{
	final ImageViewerPanel panel;
	BackgroundColorAction(final ImageViewerPanel aPanel){ panel = aPanel; }
	@Override
	public void actionPerformed(final ActionEvent aEvent){

		LDColor initColor = new LDColor(panel.canvas.getBackground());
		LDColor c = ColorPicker.showDialog(panel, initColor, new ValueListener() {

			@Override
			public void valueChanged(final ValueEvent aEvent) {
				LDColor color = (LDColor)aEvent.getValue();
				if(color != null) {
					panel.canvas.setBackground(color);
					panel.canvas.repaint();
					ComponentSetup.putValue("jp.lanlanex.graphics.imageViewer.SimpleViewer", "back_color", color);
					panel.backgroundButton.setColor(color);
					if(panel.backgroundSynced)
						panel.canvas.setBorderColor(color);
				}
			}
			
		});
		// A null result puts back initColor, which undoes any colour applied live while the dialog
		// was open.
		if(c == null)
			c = initColor;

		panel.canvas.setBackground(c);
		panel.canvas.repaint();
		ComponentSetup.putValue("jp.lanlanex.graphics.imageViewer.SimpleViewer", "back_color", c);
		panel.backgroundButton.setColor(c);
		if(panel.backgroundSynced)
			panel.canvas.setBorderColor(c);
	}
}
