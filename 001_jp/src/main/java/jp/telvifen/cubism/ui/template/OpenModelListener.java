/*
 * Loads a reference model that the user picks and applies it to the template state. A null file, a
 * failed load or a failed SDK check each end the action early. Only a model that passes all three
 * becomes TemplateUI.lastFile, and then its parameters, colors and selection pruning are applied
 * before a redraw. Exceptions are printed and their text is shown in a dialog.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.CubismController;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.GuiUtils;

class OpenModelListener implements ActionListener {
	final FittingPanel host;
	
	OpenModelListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			
			File tempFile = this.host.host.chooseModelFile( (Frame)this.host.host.frame.getOwner() );
			
			// No file was chosen, so nothing changes.
			if( tempFile == null ){
				return ;
			}

			Model referenceModel = Model.load(tempFile);
			if (referenceModel == null) {
				// Load returned null, so a translated message is shown and no state is touched.
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1722"));
				return;
			}
			
			// A failed SDK check ends the action before lastFile is set.
			if( ! CubismController.checkSdkVersion(referenceModel) ){
				return;
			}

			TemplateUI.lastFile = tempFile;
			
			this.host.host.host.averageParams();
			this.host.host.host.applyParams( referenceModel );
			this.host.host.host.applyColorFile(tempFile);
			this.host.host.host.removeUnselected();
			this.host.host.context.redraw();
		} catch (Exception err) {
			err.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), err.toString());
		}		
	}
};
