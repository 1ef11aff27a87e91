/*
 * Turns a mouse point over a JTree into a drop target: the node hit, whether the drop goes before,
 * after or inside it, and a marker rectangle. The marker is 2 pixels high and sits at the row's
 * top, bottom or middle to match the choice. Each call to locate builds a fresh instance, and the
 * predicates only read its position code and base data mark.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.model3Dp.parts.base.creator.AbstractBaseDataCreator;

public class DropLocation {
	public LDRect getRect() {
		return rect;
	}

	public static final int BEFORE=0;
	public static final int AFTER=1;
	public static final int INSIDE=2;
	public static final int UNKNOWN=3;
	
	/**
	 * Marker line, as wide as the row and 2 pixels high; it stays null when the position is
	 * UNKNOWN.
	 */
	LDRect rect;
	
	int position;
	
	/**
	 * Set only when the hit node holds an AbstractBaseDataCreator, which also forces the position
	 * to INSIDE.
	 */
	boolean baseData = false;
	
	public DefaultMutableTreeNode getNode() {
		return node;
	}

	TreePath path;
	DefaultMutableTreeNode node;

	
	/**
	 * INSIDE does not count here, so the drag-over marker is drawn only for before and after
	 * drops.
	 */
	public boolean isPlacementValid(){
		if( position==BEFORE || position==AFTER ) return true;
		return false;
	}
	public boolean isBaseData(){
		return this.baseData;
	}
	public boolean isInvalid(){
		if( position==UNKNOWN ) return true;
		return false;
	}
	public boolean isInside(){
		if( position==INSIDE  ) return true;
		return false;
	}
	public boolean isBefore(){
		if( position==BEFORE  ) return true;
		return false;
	}
	
	// Finds the node under the point and whether the drop goes before, after or inside it,
	// along with the marker line to draw for it.
	public static DropLocation locate(JTree tree, Point currentPt ){
		DropLocation ret=null;
		{
			DropLocation dl=new DropLocation();
			ret=dl;
			
			int x=currentPt.x;
			int y=currentPt.y;
			TreePath currentPath = tree.getPathForLocation( x, y );

			dl.path=currentPath;
			
			if ( currentPath == null ){
				dl.position=UNKNOWN;
				return ret;
			}

			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentPath.getLastPathComponent();
			dl.node=currentNode;
		
			Rectangle r1 = tree.getPathBounds( currentPath );

			if ( r1 == null ){
				dl.position=UNKNOWN;
				return ret;
			}
			

			int y2=0;
			Object currentObject = dl.node.getUserObject();
			if(currentObject instanceof AbstractBaseDataCreator ){
				dl.position=INSIDE;
				y2 = r1.y + (r1.height/2);
				dl.baseData=true;
			}else if(dl.node.getAllowsChildren()){

				// Collapsed or childless containers split the row into thirds: top third before,
				// bottom third after, middle inside. Example: a row at y=40 with height 18 gives
				// before below 46, after above 52, and inside from 46 to 52.
				if(tree.isExpanded(dl.path)==false || dl.node.getChildCount()<= 0){
					if ( y < r1.y + (r1.height/3) ){
						dl.position=BEFORE;
						y2 = r1.y;
					}else
					if ( r1.y + (r1.height*2/3) < y ){
						dl.position=AFTER;
						y2 = r1.y+r1.height;
					}else{
						dl.position=INSIDE;
						y2 = r1.y + (r1.height/2);
					}	
				}else{
					// An expanded container with children has no after zone, so anything below the
					// top third counts as inside.
					if ( y < r1.y + (r1.height/3) ){
						dl.position=BEFORE;
						y2 = r1.y;
					}else{
						dl.position=INSIDE;
						y2 = r1.y + (r1.height/2);
					}	
				}
				
			}else{
				// Leaf rows split at half height: the upper half means before, the lower half
				// means after.
				if ( y < r1.y + (r1.height/2) ){
					dl.position=BEFORE;
					y2 = r1.y;
				}else{
					dl.position=AFTER;
					y2 = r1.y+r1.height;
				}
			}
			dl.rect=new LDRect(r1.x,y2,r1.width,2);
		}
		
		return ret;
	}
}
