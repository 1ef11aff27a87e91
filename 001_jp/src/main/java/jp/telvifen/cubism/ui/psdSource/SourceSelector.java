/*
 * Lets the user pick one PSD source from the given images, together with an import mode. show
 * builds the dialog, restores its bounds, fills the list and displays it. getSelectedSource and
 * getImportMode then read that dialog, so they need show first. The three mode actions are fields
 * shared with the dialog's radio buttons, and their available flags decide which buttons are shown
 * and enabled.
 */
package jp.telvifen.cubism.ui.psdSource;

import java.awt.Frame;
import java.io.File;

import javax.swing.JRadioButton;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceImage;
import jp.telvifen.cubism.ui.morphEditor.source.SourceImage_PSD;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

public class SourceSelector {
    
    SourceSelectorDialog dialog;

    public SourceSelector(ISourceImage[] sourceImages, File file) {
        this.sourceImages = sourceImages;
        this.file = file;
    }

    /**
     * fillSourceList fills the list and selects its first, empty entry before the dialog is shown.
     */
    public boolean show(Frame frame){
    	dialog = new SourceSelectorDialog(this, frame);
        ComponentSetup.restoreBoundsOrigin("sourceSelector.SourceSelectorDialog", "dlgbounds6", dialog, 500,400);
    	dialog.fillSourceList();
        dialog.setVisible(true);
        if(dialog.isConfirmed()){
    	  return true;
        }
        return false;
    }
    
    public SourceImage_PSD getSelectedSource() {
        Object val = dialog.sourceList.getSelectedValue();
        // The first list entry is a plain String placeholder, so selecting it gives null.
        if (val instanceof SourceItem) {
            return ((SourceItem)val).source;
        } else {
            return null;
        }
    }
    
    public ImportMode getImportMode() {
    	JRadioButton selection = (JRadioButton)GuiUtils.getSelectedButton(dialog.modeGroup);
    	// With the placeholder selected or no button chosen, the result is NEW_IMPORT, whatever
    	// radio button state is stored.
    	if (this.getSelectedSource() == null || selection == null) {
    		return ImportMode.NEW_IMPORT;
    	} else {
            ImportModeAction action = (ImportModeAction)selection.getAction();
        	return action.mode;
    	}
    }

    ImportModeAction freeLayoutOption =
            new ImportModeAction(this,
            	ImportMode.FREE_LAYOUT,
            	Translator.tr2("CUBI-1777"), true);
    ImportModeAction newTextureOption =
            new ImportModeAction(this,
            	ImportMode.NEW_TEXTURE,
            	Translator.tr2("CUBI-1778"), true);
    /**
     * Created unavailable, so the dialog both hides and disables its button.
     */
    ImportModeAction keepLayoutOption =
            new ImportModeAction(this,
            	ImportMode.KEEP_LAYOUT,
            	Translator.tr2("CUBI-1779"), false);

    ISourceImage[] sourceImages;
    File file;
    
}
