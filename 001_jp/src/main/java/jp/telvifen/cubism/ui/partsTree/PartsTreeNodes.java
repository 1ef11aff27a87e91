/*
 * Maps PSD layers to tree nodes and lazily supplies a shared, transparent placeholder icon.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.telvifen.cubism.ui.meshedit.PsdImportModel;
import jp.lanlanex.design.psd.layer.PsdLayer;

/**
 * パーツツリーのノードを作成するユーティリティ
 */
public class PartsTreeNodes {

	static private Icon placeholderIcon = null;
	static Icon blankIcon = null;

	/**
	 * 要素に対応するノードを作成する。
	 *
	 * @param model
	 *            レイヤの属するモデル
	 * @param element
	 *            モデルデータの要素。 {@link PsdLayer} のみ対応
	 *
	 * @return グループなら {@link LayerGroupNode}、スキップされたレイヤなら null、それ以外は {@link LayerLeafNode}
	 */
	public static DefaultMutableTreeNode createNode(PsdImportModel model, Object element){
		DefaultMutableTreeNode node;

		if(element instanceof PsdLayer){
			PsdLayer layer = (PsdLayer) element;
			boolean nested = layer.isGroup();

			// Groups are tested before the skip flag, so a skipped group still gets a
			// LayerGroupNode. Only skipped non-group layers return null, which callers must
			// handle.
			if(nested){
				node = new LayerGroupNode(model, layer);
			} else if(layer.isSkipped()){
				// ノードにも含めない
				node = null;
			} else {
				node = new LayerLeafNode(model, layer, model.findRegion(layer));
			}

		} else if(element == null){
			// Null and non-PsdLayer elements both throw RuntimeException; the second message names
			// the element and its class.
			throw new RuntimeException("value is null");

		} else {
			throw new RuntimeException(
					"Not supported node : " + element + " ( " + element.getClass() + " )");
		}

		return node;
	}

	static Icon getPlaceholderIcon( ){
		if ( placeholderIcon == null){
			// An 18 by 18 ARGB image starts with every pixel zero, so the icon is fully
			// transparent; it is built once and then reused.
			BufferedImage img = new BufferedImage( 18, 18, BufferedImage.TYPE_INT_ARGB);
			placeholderIcon = new ImageIcon( img);
		}

		return placeholderIcon;
	}
}
