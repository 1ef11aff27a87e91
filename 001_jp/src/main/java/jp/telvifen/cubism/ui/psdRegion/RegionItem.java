package jp.telvifen.cubism.ui.psdRegion;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jp.telvifen.cubism.ui.morphEditor.source.SourceRegion_PSDLayer;
import jp.lanlanex.graphics.ImageUtil;

class RegionItem {
	
	final RegionChooser chooser;
	SourceRegion_PSDLayer region;
	BufferedImage image;
	ImageIcon icon;

    /**
     * A null region leaves region, image and icon null. If thumbnail creation throws, the error is
     * printed, region stays set and icon is an empty ImageIcon.
     */
    public RegionItem(RegionChooser chooser, SourceRegion_PSDLayer region) {
    	this.chooser = chooser; 
        try{
            if (region != null) {
                this.region = region;
                this.image = ImageUtil.createThumbnail(region.getImage().getLayerData(),chooser. thumbWidth, chooser.thumbHeight, 2);
                this.icon = new ImageIcon(image);
            } else {
                icon = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (region != null) {
                this.icon = new ImageIcon();
            }
        }
    }
}
