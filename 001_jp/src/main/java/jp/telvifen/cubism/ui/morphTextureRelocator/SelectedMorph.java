/*
 * Holds one picked morph: its row, its texture, a copy of its pixels and its clip shape in source
 * texture pixels. It also holds the paste offset that the drag handler changes, and
 * applyRelocation reads all of it.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import java.awt.Shape;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.util.GuiUtils;

class SelectedMorph{
	/**
	 * Row in the table and index into panel.entries; refreshTable selects this row again.
	 */
	int            index;
	
	DDMorph        morph = null;
	
	// テクスチャインデックス
	int            textureIndex = -1;

	// テクスチャ切り抜き画像(転置座標系)
	BufferedImage  clippedImage = null;
	
	// テクスチャ切り抜き形状(転置座標系)
	Shape          clipShape = null;

	// テクスチャ上のモーフ矩形
	Bounds         bounds = null;
	
	// テクスチャ上のモーフ矩形を整数化したやつ
	LDRect         morphRect = null;

	// 貼り付け先でのオフセット距離
	int            offsetX = 0;
	int            offsetY = 0;
	
	final MorphTextureRelocatorPanel panel;
	SelectedMorph(MorphTextureRelocatorPanel c){ panel=c;}
	
	/**
	 * Moves the panel's selected morph's morphRect by that morph's offset and scales its size by
	 * the field's percentage. Example: morphRect (40,60,100,80), offset (10,5) and "50" give
	 * (50,65,50,40). Text that cannot be parsed shows a message and returns an empty Bounds.
	 */
	public Bounds getScaledBounds(){
		double scale = 1.0;
		try{
			final double baseScale = 100;
			scale = Double.parseDouble(panel.scaleField.getText()) / baseScale;
		}catch(Exception ex){
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
					""+Translator.tr2("CUBI-0856")+""+scale);
			return new Bounds();
		}
		
		Bounds rc = new Bounds(panel.selectedMorph.morphRect);
		rc.x += panel.selectedMorph.offsetX;
		rc.y += panel.selectedMorph.offsetY;
		rc.width *= scale;
		rc.height *= scale;
		
		return rc;
	}
}/*class*/
