/*
 * Leaf node for a single PSD layer, pairing the layer (its user object) with the LayerWrapper it
 * maps to. Its icon is an 18x18 thumbnail of the layer image with a gray frame, built on the first
 * request and then cached; with no image, or when building fails, a placeholder icon is used
 * instead.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jp.telvifen.cubism.ui.meshedit.LayerWrapper;
import jp.telvifen.cubism.ui.meshedit.PsdImportModel;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.graphics.ImageUtil;

class LayerLeafNode extends AbstractLeafNode {
	private static final long serialVersionUID = 1L;


	/**
	 * Cached icon; it stays null until getIcon first runs.
	 */
	private Icon icon = null;
	
	
	
	LayerWrapper target;
	PsdImportModel owner;
	
	
	
	/*****************************
	 * コンストラクタ
	 * @param owner
	 * @param layer
	 * @param target
	 */
	public LayerLeafNode(PsdImportModel owner,PsdLayer layer,LayerWrapper target){
		super(layer);
		this.owner = owner;
		this.target = target;
	}
	

	
	/*****************************
	 * toString
	 */
	@Override
	public String toString(){
		return ((PsdLayer)getUserObject()).getName();
	}
	
	/***************************************
	 * getLayer
	 */
	public PsdLayer getLayer(){
		return (PsdLayer)getUserObject();
	}
	
	public LayerWrapper getTarget(){
		return target;
	}
	
	
	
	public Icon getIcon(){
		if(icon==null){
			LDImage img = getLayer().getLayerImage();
			if(img!=null){
				 try{
					int width=18,height=18;
				    BufferedImage twImg = ImageUtil.scale(img.getImage(),width,height,BufferedImage.TYPE_INT_ARGB);
		
				    Graphics2D g=twImg.createGraphics();
				    g.setColor(Color.GRAY);
				    // Width and height minus one keep the one-pixel gray frame inside the 18x18
				    // image, because drawRect covers one pixel more than its given size.
				    g.drawRect(0,0,twImg.getWidth()-1,twImg.getHeight()-1);
				    
				    g.dispose();
				    
				    icon = new ImageIcon(twImg);
				  }catch(Exception e){
					  e.printStackTrace();
				  }
			}
		}
		
		// A missing image or a failed scale falls back to the placeholder, and since the
		// placeholder is cached too, the thumbnail is never attempted again for this node.
		if(icon==null) icon = PartsTreeNodes.getPlaceholderIcon();
		
		return icon;
	}

}
