/*
 * Rescales the selected layers of the current texture tab when the apply button is pressed. It
 * reads a percentage from the panel's scale field and turns it into a factor. For each selected
 * layer, it maps the center of the layer's bounds through the layer's transform and applies the
 * inverse factor around that point. It then refreshes the tab's state once and repaints.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.design.layer.selection.LayerSelection;
import jp.lanlanex.graphics.CircleSolver;

class ScaleAction implements ActionListener
{
	ScaleAction(TexRelocMainPanel texRelocDialog)
	{
		this.panel = texRelocDialog;
	}

	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			String text = panel.scaleField.getText();
			// Text that is not a number makes parseDouble throw NumberFormatException, which the
			// catch below prints, so no layer changes. A negative value such as "-100" gives a
			// scale of -1 and a factor of -1.
			double percent = Double.parseDouble(text);
			double scale = percent / 100.0;

			// "100" gives exactly 1.0, so nothing is done. "200" gives 2.0, and each layer is
			// scaled by 0.5. "0" would give 1/0.0, an infinite factor, so nothing is done either.
			if (scale == 1.0 || scale == 0.0) return;

			// Assumes a tab is selected; with none, getSelectedComponent yields null and getEntry
			// throws, which the catch below prints.
			TexRelocTexture ent = ((TexRelocTabPanel)panel.tabs.getSelectedComponent()).getEntry();
			LayerSelection layers = (LayerSelection)ent.getModel().getState(LayerSelection.KEY);

			ILayer[] layerList = layers.getSelectedLayers();
			for (int i = 0; i < layerList.length; i++ )
			{
				ILayer layer = layerList[i];
				LayerRef layerRef = layer.getRef();
				AffineMatrix trMat = layerRef.getTransform();

				Bounds bounds = layer.getBounds();
				System.out.printf("bounds : %s\t\t\t\t\t@TexRelocMainPanel.initGui().new ActionListener() {...}\n", bounds);
				// The center is taken in the layer's own coordinates, before its transform is
				// applied.
				Point2 logicalCenter = CircleSolver.center(bounds);

				Point2 canvasCenter = new Point2();
				// Mapping the center through the current transform puts the pivot where the layer
				// appears on the canvas. With "150", scale is 1.5 and each layer is scaled by
				// about 0.667 around this point.
				trMat.transform(logicalCenter, canvasCenter);
				System.out.printf("logicalCenter : %s\t\t\t\t\t@TexRelocMainPanel.initGui().new ActionListener() {...}\n", canvasCenter.x);

				double x = canvasCenter.x;
				double y = canvasCenter.y;

				// scale the layer by the inverse factor around its transformed center
				trMat.translate(x, y);
				trMat.scale(1/scale, 1/scale);
				trMat.translate(-x, -y);
				// Writes the changed matrix back to the layer reference.
				layerRef.setTransform(trMat);
			}

			// The refresh runs once after all layers are changed, not once per layer.
			ent.getModel().refreshAll();
			panel.repaint();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	TexRelocMainPanel panel;
}
