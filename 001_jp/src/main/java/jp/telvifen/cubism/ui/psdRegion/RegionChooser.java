/*
 * Chooser for one region of a PSD layer. It holds the document layer, the candidate regions, and
 * the thumbnail size and border shared by its dialog and renderer. show builds and shows a fresh
 * dialog and reports whether it was confirmed. getSelectedRegion reads that dialog's combo
 * afterwards, so it must follow show.
 */
package jp.telvifen.cubism.ui.psdRegion;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import jp.telvifen.cubism.ui.morphEditor.source.SourceRegion_PSDLayer;
import jp.telvifen.type_editor.ObjectList;
import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.util.BorderUtil;

public class RegionChooser {
	
	Border border = new CompoundBorder(BorderUtil.createEmptyBorder(5,5), new LineBorder(Color.DARK_GRAY, 1));
    
    int thumbWidth = 64;
    int thumbHeight = 64;
    
    RegionChooserDialog dialog; 
    
    PsdLayer document;
    ObjectList regions;

    public RegionChooser(PsdLayer document, ObjectList regions) {
        this.document = document;
        this.regions 	= regions;
    }
    
    public boolean show(Frame frame) {
    	dialog = new RegionChooserDialog(this, frame);
    	dialog.setVisible(true);
    	if(dialog.isConfirmed()) {
    		return true;
    	}
    	return false;
    }
    
    public SourceRegion_PSDLayer getSelectedRegion(){
    	RegionItem item = (RegionItem)dialog.regionCombo.getSelectedItem();
    	// The leading empty entry carries a null region, so choosing it yields null.
    	return (item.region==null)?null:item.region;
    }

    
}
