/*
 * Adds drag and drop to a JTree. The constructor hooks a mouse listener, a selection listener, a
 * drag gesture recognizer and a drop target onto the tree, and all of them report back to this
 * handler. Mouse presses build the selection set in selectionPaths, releases reload it from the
 * tree, and the selection listener records the lead path; when a drag starts these feed
 * createTransferable. Drag-over and drop events go to the abstract processDragOver and
 * processDrop, which a subclass must supply.
 */
package jp.lanlanex.ui.dnd.tree;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;

/**
 
 <p>ツリーにドラッグ＆ドロップをサポートさせるためのクラスです。
 </p>
 <p>ドラッグ＆ドロップの送受信オブジェクトは DefaultMutableTreeNode です。
 ノードのユーザオブジェクトが Transferable を実装している場合に、
 そのデータがドラッグ＆ドロップで送受信されます。
 </p>
 
 */
public abstract class DnDAbstractTreeHandler {
	static boolean debug = false;
	
	static {
		if (debug && DebugUtil.isDeveloperMode()) {
			System.out.println(" < DEBUG : jp.lanlanex.ui.dnd.tree.DnDAbstractTreeHandler > ");
		}
	}
	
	protected JTree tree;
	
	/** current tree paths selected. */
	protected TreePath[] selectionPaths = null;
	/** current lead tree path selected. */
	@Deprecated
	TreePath leadSelectionPath = null;
	
	// Drag gesture information.
	protected  DragSource         dragSource = null;
	protected  DragSourceContext  dragSourceContext  = null;
	protected  DropTarget         dropTarget = null;
	protected  LDRect             dropIndicator = null;

	/**
	 * These listeners are created with this handler before the constructor body runs, so they can
	 * be registered there. They share selectionPaths, leadSelectionPath, dragSource and
	 * dragSourceContext through it.
	 */
	protected TreeSelectionHandler selectionListener = new TreeSelectionHandler(this);
	protected DragGestureHandler   dragGestureListener = new DragGestureHandler(this);
	protected DropTargetHandler    dropTargetListener = new DropTargetHandler(this);
	protected DragSourceHandler    dragSourceListener = new DragSourceHandler(this);
	
	/**
	 * Built from the MultiNodesTransferable class, so it is a Java serialized-object flavor;
	 * getTransferData answers it with the node array.
	 */
	public static final DataFlavor MULTI_NODES_FLAVOR = new DataFlavor(MultiNodesTransferable.class, "MultiNodesTransferable flavor");
	
	public DnDAbstractTreeHandler(JTree tree){
		this.tree = tree;
		tree.addMouseListener(new TreeMouseAdapter(this, tree));
		tree.addTreeSelectionListener(this.selectionListener);
		
		dragSource = DragSource.getDefaultDragSource();
	
		// 全てのドラッグを許可する（デフォルトでは COPY_OR_MOVE_OR_LINK 3種類）
		int actions = 	DnDConstants.ACTION_MOVE|
						DnDConstants.ACTION_COPY|
						DnDConstants.ACTION_LINK;

		// The recognizer reports gestures to dragGestureListener, which starts the drag with the
		// current selection.
		DragGestureRecognizer rec = dragSource.createDefaultDragGestureRecognizer(
				tree, actions, dragGestureListener );
		rec.setSourceActions( rec.getSourceActions() & ~4 );

		// Drag-over and drop events on the tree pass through dropTargetListener to the abstract
		// methods below.
		dropTarget = new DropTarget(tree, dropTargetListener);
		tree.setDropTarget(dropTarget);
	}
	
	/**
	 * Returns null when no selected node's user object is Transferable, so no drag starts. The
	 * HashSet keeps equal flavors once: two nodes that both offer one flavor give two flavors,
	 * that one plus MULTI_NODES_FLAVOR, in no fixed order.
	 */
	public static MultiNodesTransferable createTransferable(DefaultMutableTreeNode[] selnodes, DefaultMutableTreeNode leadnode) {
		
		MultiNodesTransferable trans = new MultiNodesTransferable();
		trans.nodes = selnodes;
		trans.leadNode = leadnode;
		
		HashSet<DataFlavor> flavors = new HashSet<DataFlavor>();
		
		//各オブジェクトから取得できる Flavor をすべて集める
		for (int j = 0; j < selnodes.length; j++) {
			Object o = selnodes[j].getUserObject();
			if (o instanceof Transferable) {
				Transferable t = (Transferable)o;
				DataFlavor[] dfs = t.getTransferDataFlavors();
				for (int i = 0; i < dfs.length; i++) flavors.add(dfs[i]);
			}
		}
		
		//1つも Flavor がなければ null を返す
		if (flavors.size() == 0) return null;
		
		//マルチオブジェクトを表す Flavor を追加
		flavors.add(MULTI_NODES_FLAVOR);
		trans.flavors = flavors.toArray(new DataFlavor[0]);
		
		return trans;
	}

	public abstract void processDragOver(DropTargetDragEvent dtde);

	public abstract void processDrop(DropTargetDropEvent dtde);
	
	static class TreeMouseAdapter extends  MouseAdapter{
		
		final DnDAbstractTreeHandler handler;
		
		private final JTree tree;
		
		TreeMouseAdapter(DnDAbstractTreeHandler treeHandler, JTree tree){
			super();
			handler = treeHandler;
			this.tree = tree;
		}
		
		/**
		 * Reloads selectionPaths from the tree once the button is up, so the tree's own selection
		 * then wins.
		 */
		public void mouseReleased(MouseEvent e) {
			handler.refreshSelection(e);
		}
		
		public void mousePressed(MouseEvent e) {
			
			try {
					// Converts the screen position to tree coordinates, then finds the pressed
					// row.
					Point scpos = e.getLocationOnScreen();
					Point cpos = tree.getLocationOnScreen();
					Point pos = new Point(scpos.x-cpos.x, scpos.y-cpos.y);
										
					// A press below the last row gives row -1, for which no path is found and
					// nothing changes.
					int row = tree.getRowForLocation(pos.x, pos.y);
					TreePath path   = tree.getPathForRow(row);
					
					if(path == null) return;
					
					DefaultMutableTreeNode node = ((DefaultMutableTreeNode)path.getLastPathComponent());
					
					boolean selected = false;
					
					// A node counts as selected when its user object is the same object as that of
					// a selected path, not when the paths are equal.
					if(handler.selectionPaths != null){
						for (int i = 0; i < handler.selectionPaths.length; i++) {
							if(((DefaultMutableTreeNode)handler.selectionPaths[i].getLastPathComponent()).getUserObject() == node.getUserObject()){
								selected = true;
								break;
							}
						}
					}
					
					if (debug){
						System.out.printf("node : %s\t\t\t\t\t@DnDAbstractTreeHandler.DnDAbstractTreeHandler(...).new MouseAdapter() {...}\n", node);
						System.out.printf("row : %s\t\t\t\t\t@DnDAbstractTreeHandler.DnDAbstractTreeHandler(...).new MouseAdapter() {...}\n", row);
						System.out.printf("selected : %s\t\t\t\t\t@DnDAbstractTreeHandler.DnDAbstractTreeHandler(...).new MouseAdapter() {...}\n", selected);
					}
					
					handler.updateSelection(e, path, selected);
			} catch (Exception ex) {
				// Any failure, such as a node that is not a DefaultMutableTreeNode, is printed and
				// the selection stays as it was.
				ex.printStackTrace();
			}
		}	
	}

	/**
	 * Always true here; a subclass can override it to stop DragGestureHandler from starting drags.
	 */
	public boolean isDragEnabled() { return true; }

	private void refreshSelection(MouseEvent e){	
		selectionPaths = tree.getSelectionPaths();
		if (debug){
			if(selectionPaths != null){
				System.out.printf("-------- selection value changed\t\t\t\t\t@@DnDAbstractTreeHandler.MyTreeSelectionListener\n");
				for (TreePath treepath : selectionPaths) System.out.printf("  %s\t\t\t\t\t@@DnDAbstractTreeHandler.MyTreeSelectionListener\n", treepath);
				System.out.printf("-----------\t\t\t\t\t@@DnDAbstractTreeHandler.MyTreeSelectionListener\n");
			} else {
				System.out.printf("selection value is null \t\t\t\t\t@@DnDAbstractTreeHandler.MyTreeSelectionListener\n");
			}
		}
	}

	/**
	 * Shift or Control means adding to the selection. A press on an unselected node without a
	 * modifier makes it the only selection. A press on a node already selected keeps the whole
	 * set, so a drag begun there carries every selected node. With a modifier, an unselected node
	 * is appended, or becomes the only entry when nothing was selected.
	 */
	private void updateSelection(MouseEvent e, TreePath path, boolean pathExists) {
		
		 boolean appendKey = e.isShiftDown();
		 if(!appendKey) appendKey = e.isControlDown();

		if(path == null)
			// ツリーの外をクリックするとクリックイベントのパスが空になる。この場合はなにもしない。
			selectionPaths = selectionPaths;
		else if(!pathExists && !appendKey) selectionPaths = new TreePath[]{path};
		else
			if(selectionPaths == null)selectionPaths = new TreePath[]{path};
			else if(pathExists)
				selectionPaths = selectionPaths;
			else{
				selectionPaths = (TreePath[])ArrayUtil.appendElement(selectionPaths, path);
			}

		if (debug){
			if(selectionPaths != null){
				System.out.printf("-------- selection value changed\t\t\t\t\t@@DnDAbstractTreeHandler.MyTreeSelectionListener\n");
				for (TreePath treepath : selectionPaths) System.out.printf("  %s\t\t\t\t\t@@DnDAbstractTreeHandler.MyTreeSelectionListener\n", treepath);
				System.out.printf("-----------\t\t\t\t\t@@DnDAbstractTreeHandler.MyTreeSelectionListener\n");
			} else {
				System.out.printf("selection value is null \t\t\t\t\t@@DnDAbstractTreeHandler.MyTreeSelectionListener\n");
			}
		}
	}

/**
 *	現在のノード選択状態を返します。（ノード配列版）
 */
	public DefaultMutableTreeNode[] getSelectedNodes() {
		// Null when nothing is selected; each node is the last component of its path, in selection
		// order.
		if(selectionPaths == null) return null;
		DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[selectionPaths.length];
		for (int index = 0; index < nodes.length; index++) {
			nodes[index] = (DefaultMutableTreeNode)selectionPaths[index].getLastPathComponent();
		}
		return nodes;
	}
	
	/**
	 *	現在のノード選択状態の先頭ノードを返します
	 */
	public DefaultMutableTreeNode getLeadSelectedNode() {
		// The lead path comes from the selection listener and may differ from the paths in
		// selectionPaths.
		if(leadSelectionPath == null) return null;
		return (DefaultMutableTreeNode)leadSelectionPath.getLastPathComponent();
	}
	
	/**
	 *	現在のノード選択状態の先頭の選択パスを返します
	 */
	public TreePath getLeadSelectionPath() {
		return leadSelectionPath;
	}
}
