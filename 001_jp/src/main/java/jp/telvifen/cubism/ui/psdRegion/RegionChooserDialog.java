/*
 * Dialog that shows a thumbnail of the whole layer next to a combo of region thumbnails, led by an
 * empty choice. The constructor builds everything at once: the preview, the combo sized from the
 * chooser's thumbnail size, the labels, and the combo items. RegionChooser reads regionCombo after
 * the dialog is closed.
 */
package jp.telvifen.cubism.ui.psdRegion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.source.SourceRegion_PSDLayer;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.GridFlowLayout;

@SuppressWarnings("rawtypes")
class RegionChooserDialog extends OkCancelDialog {
	private static final long serialVersionUID = 1L;
	
	JLabel previewLabel = new JLabel();
	/**
	 * Package-visible so RegionChooser can read the selected RegionItem after the dialog closes.
	 */
	JComboBox regionCombo = new JComboBox();
	
	final RegionChooser chooser;

	public RegionChooserDialog(RegionChooser chooser, Frame frame) {
		super(frame, Translator.tr2("CUBI-0839"));
		this.chooser = chooser; 
		buildLayout();
	}

	/**
	 * A thumbnail failure is printed and leaves the preview without an icon. Any other exception
	 * is printed and skips setContent, leaving the dialog without its panel.
	 */
	private void buildLayout() {
		try {
	        // Thumbnail of the full layer image, bounded by the chooser's thumbWidth and
	        // thumbHeight.
	        ImageIcon icon = new ImageIcon(ImageUtil.createThumbnail(chooser.document.getLayerImage().getLayerData(), chooser.thumbWidth, chooser.thumbHeight, 2));
	        previewLabel.setIcon(icon);
		} catch(Exception e) {
			e.printStackTrace();
		}
		try {
	        previewLabel.setBorder(chooser.border);
	        // The 20 px added around the thumbnail leaves room for the 5 px empty border and the 1
	        // px line; with the 64 px defaults the label is 84 by 84.
	        previewLabel.setPreferredSize(new Dimension(chooser.thumbWidth+20, chooser.thumbHeight+20));
	        // The combo gets 40 px of extra width, giving 104 by 84 with the defaults.
	        regionCombo.setPreferredSize(new Dimension(chooser.thumbWidth+40, chooser.thumbHeight+20));
	        regionCombo.setRenderer(new RegionItemRenderer(chooser));
	    	JPanel mainPanel = new JPanel(new GridFlowLayout());
			mainPanel.add(Box.createVerticalStrut(5));
			mainPanel.add(new JLabel(Translator.tr2("CUBI-1772")));
			mainPanel.add(new JLabel(Translator.tr2("CUBI-1773")));
			mainPanel.add(Box.createVerticalStrut(10));
	    	JPanel upperPanel = new JPanel(new FlowLayout());
	    	JPanel previewPanel = new JPanel(new BorderLayout());
	    	previewPanel.add(previewLabel);
	    	previewPanel.add(new JLabel(Translator.tr2("CUBI-1774")), BorderLayout.NORTH);
	    	upperPanel.add(previewPanel, BorderLayout.WEST);
	    	upperPanel.add(Box.createHorizontalStrut(20));
	    	JPanel regionPanel = new JPanel(new BorderLayout());
	    	regionPanel.add(regionCombo);
	    	regionPanel.add(new JLabel(Translator.tr2("CUBI-1775")), BorderLayout.NORTH);
	    	upperPanel.add(regionPanel, BorderLayout.EAST);
	    	mainPanel.add(upperPanel);
	    	
	    	fillRegionCombo();
	    	setContent(mainPanel);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	void fillRegionCombo() {
		// The null-region item goes first, so the combo starts on the empty choice, which
		// getSelectedRegion turns into null.
		regionCombo.addItem(new RegionItem(chooser, null));
		// Unchecked cast: regions must be a List whose elements are all SourceRegion_PSDLayer, or
		// a ClassCastException is thrown. buildLayout catches it and prints it.
		for(SourceRegion_PSDLayer region : (java.util.List<SourceRegion_PSDLayer>) chooser.regions) {
			RegionItem item = new RegionItem(chooser, region);
			regionCombo.addItem(item);
		}
	}
}
