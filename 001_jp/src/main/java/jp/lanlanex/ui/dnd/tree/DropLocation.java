/*
 * Works out where a drop at a tree point would go. locate takes the row under the point and splits
 * its bounds into before, after and on-node bands, giving a region code from 0 to 3, the node, its
 * path, and a 2-pixel-high indicator at the insertion line. The is methods read that code for drop
 * handlers.
 */
package jp.lanlanex.ui.dnd.tree;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.telvifen.type_editor.LDRect;

/**
 * ドロップが行われようとしている位置情報を計算し格納します。
 */
public class DropLocation {
	
	// 挿入行を指し示す線の範囲
	LDRect indicator;
	
	// 領域番号（0: 前, 1: 後, 2: ノード上, 3: なし）
	int region;
	
	// ドロップ位置を包含しているノードのツリーパス
	TreePath path;

	// ドロップ位置を包含しているノード
	DefaultMutableTreeNode node;
	
	/** @return ドロップ位置を包含しているノードのツリーパス */
	public TreePath getPath(){return path;}
	
	/** @return ドロップ位置を包含しているノードの挿入行を指し示す小さい四角の範囲 */
	public LDRect getIndicator(){return indicator;}
	
	/** @return ドロップ位置を包含しているノード */
	public DefaultMutableTreeNode getNode(){return node;}
	
	/** @return ドロップ位置を包含しているノードの領域番号 */
	public int getRegion(){return region;}
	
	/** @return ドロップ位置ノードの前または後に挿入するとき */
	public boolean isInsertion(){return region == 0 || region == 1;}
	
	/** @return ドロップ位置がノードの外であるとき */
	public boolean isNone(){return region == 3;}
	
	/** @return ドロップ位置ノードの内部にドロップするとき */
	public boolean isOnNode(){return region == 2;}
	
	/** @return ドロップ位置を包含しているノードの前に挿入されるとき */
	public boolean isBefore(){return region == 0;}
	
	/** @return ドロップ位置を包含しているノードの後に挿入されるとき */
	public boolean isAfter(){return region == 1;}
	
	/** @return ドロップ位置を包含しているノードのユーザオブジェクト */
	public Object getUserObject(){return node != null ? node.getUserObject() : null;}
	
	/**
	 * 指定した位置を計算し、挿入位置などを判断し挿入ヒントの情報も合わせて返す。
	 *
	 * @param tree	ツリーコンポーネント
	 * @param cursor	ツリーコンポーネント上で計算の基準となる位置（ドロップ位置など...）
	 * 
	 * @return	領域番号、ドロップノード、挿入ヒントを包括するオブジェクト
	 */
	public static DropLocation locate(JTree tree, Point cursor){
		
		DropLocation location = new DropLocation();
		
		// A point over no row gives region 3 with node, path and indicator all null.
		location.path = tree.getPathForLocation(cursor.x, cursor.y);
		if (location.path == null) {
			// ドロップ位置を包括することができるノードが存在しない場合
			location.region = 3;
			return location;
		}
		
		location.node = (DefaultMutableTreeNode)location.path.getLastPathComponent();
		Rectangle nodeBounds  = tree.getPathBounds(location.path);
		// Null bounds also give region 3, but node and path stay set and the indicator stays null.
		if (nodeBounds == null) {
			location.region = 3;
			return location;
		}
		
		// insertionBasis ... 挿入位置の基準となる線の座標値
		int insertionBasis;

		/*
		 *	 --------------------------
		 *	| before
		 *	|  --------------------
		 *	| | in                 |
		 *	|  --------------------
		 *	| after
		 *	---------------------------	
		 */
		
		if (location.node.getAllowsChildren()) {

			// An expanded node with children has no after band, since the row below it is its
			// first child: the top third is before and the rest is on the node.
			if(tree.isExpanded(location.path) && location.node.getChildCount() > 0){
				
				if	   ( cursor.y < nodeBounds.y + nodeBounds.height / 3 )	{ location.region = 0; insertionBasis = nodeBounds.y; }
				else{
							  location.region = 2;	insertionBasis = nodeBounds.y + nodeBounds.height/2;
				}

			} else {
			
				// Example: y 36 and height 18 put the band limits at 42 and 48. A cursor at 40 is
				// before, with the line at 36; at 50 it is after, with the line at 54; at 45 it is
				// on the node, with the line at 45.
				if	   ( cursor.y < nodeBounds.y + nodeBounds.height / 3 )	{ location.region = 0; insertionBasis = nodeBounds.y; }
				else if( 	   nodeBounds.y + nodeBounds.height * 2 / 3 < cursor.y )	{ location.region = 1; insertionBasis = nodeBounds.y + nodeBounds.height; }
				else{	      								  						  location.region = 2;	insertionBasis = nodeBounds.y + nodeBounds.height/2; }
			}
		} else {

			// A node that cannot hold children is split in halves, so a drop there is always a
			// before or after insertion.
			if	   ( cursor.y < nodeBounds.y + nodeBounds.height/2 )	{ location.region = 0; insertionBasis = nodeBounds.y; }
			else{       													  location.region = 1;	insertionBasis = nodeBounds.y + nodeBounds.height; }
		}

		location.indicator = new LDRect( nodeBounds.x, insertionBasis, nodeBounds.width, 2);

		return location;
	}
}
