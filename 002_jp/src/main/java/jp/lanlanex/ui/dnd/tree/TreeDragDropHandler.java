/*
 * Makes a JTree both the drag source and the drop target for its own nodes, leaving the drop side
 * to subclasses. The constructor registers this object as the tree's selection listener, drag
 * gesture listener and drop target listener. valueChanged records the lead selection.
 * dragGestureRecognized later drags that recorded node, not the node under the gesture point, and
 * only when its user object itself implements Transferable. While the drag runs, the drag source
 * callbacks set the cursor from the current drop action through DndUtils.getDropCursor, and switch
 * to the no-drop cursor when the drag leaves a target.
 */
package jp.lanlanex.ui.dnd.tree;

import a.CoreStrings;

import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.ui.dnd.DndUtils;
import jp.lanlanex.util.DebugUtil;

/**
 * ツリー要素のDnDを行うハンドラの基本.
 * 
 *
 */
public abstract class TreeDragDropHandler implements TreeSelectionListener
            ,DragGestureListener, DropTargetListener, DragSourceListener
{
    /**
     * Subclasses perform the drop itself; apart from the abstract dragOver, the other target
     * callbacks here do nothing.
     */
    public abstract void drop(final DropTargetDropEvent event);
    
    /**
     * Both selection fields are written only by valueChanged and are null while nothing is
     * selected.
     */
    protected TreePath selectionPath = null;
    protected DefaultMutableTreeNode selectedNode = null;
    protected DragSource dragSource = null;
    /**
     * Holds the context from the latest dragOver, so it stays null until the first such call.
     */
    protected DragSourceContext dragContext = null;
    
  /** Drop処理用 */
    protected DropTarget dropTarget = null;   
    protected LDRect      dropIndicator = null;
    protected JTree       tree;

  /**
   * コンストラクタ.
   * 
   * @param tree
   */
    public TreeDragDropHandler(final JTree tree) {
    	this.tree = tree;
    	
    	// 自然発生イベントの登録
    	tree.addTreeSelectionListener(this);
    	  
    	dragSource = DragSource.getDefaultDragSource();
    	// The recognizer allows copy, move and link gestures on the tree and reports them to this
    	// object.
    	DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(
        tree, DnDConstants.ACTION_COPY_OR_MOVE | java.awt.dnd.DnDConstants.ACTION_LINK, this);
          
    	dgr.setSourceActions(dgr.getSourceActions() & ~4);
    	dropTarget = new DropTarget(tree, this);
    	tree.setDropTarget(dropTarget);
  }

  /**
   * DND操作：ドラッグ処理.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
   */

    public void dragGestureRecognized(DragGestureEvent event) {

    	// Uses the node cached by valueChanged; with no selection the gesture is ignored and no
    	// drag starts.
    	DefaultMutableTreeNode oselectedNode = getSelectedNode();
    	if(oselectedNode == null){
    		return;
    	}
    	Object object = oselectedNode.getUserObject();
    	if(object instanceof Transferable){
    		Transferable tffrOject = (Transferable)oselectedNode.getUserObject();
    		Cursor cursor = DragSource.DefaultMoveDrop;
    		// The drag starts with the move-drop cursor and this object as DragSourceListener, so
    		// its dragOver and dragExit then manage the cursor.
    		dragSource.startDrag(event, cursor, tffrOject, this);
    	}else if(DebugUtil.isDeveloperMode()){
            // A user object that is not Transferable is only reported, and only in developer mode;
            // otherwise the gesture is dropped without notice.
            System.out.println("(DEBUG_MODE)" + object
                    + CoreStrings.lookup("CORE-0223"));
    	}
    }

  /**
   * DND操作：ドラッグ終了処理.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
   */
    public void dragDropEnd(DragSourceDropEvent dsde) {}

  /**
   * DND操作：ドラッグ開始処理.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
   */
    public void dragEnter(DragSourceDragEvent dsde) {}

  /**
   * DND操作：ドラッグ中.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
   */
    public void dragOver(DragSourceDragEvent event) {
    	// Refreshed on every dragOver so subclasses can reach the context of the drag now running.
    	dragContext = event.getDragSourceContext();

      // カーソルの変更（確定の時は矢印、無効時は×など）
      Cursor cursor = DndUtils.getDropCursor(event.getDropAction());
      event.getDragSourceContext().setCursor(cursor);
    }

  /**
   * DND操作：ドラッグ可能状態の変化.
   * 
   * 基本処理なし.
   * （非 Javadoc）
   * 
   * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
   */
    public void dropActionChanged(DragSourceDragEvent dsde) {}

  /**
   * DND操作：ドラッグ領域外に行った場合.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
   */
    public void dragExit(DragSourceEvent event) {
    	event.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
    }
    
  /**
   * DND操作：ターゲットのエリア開始処理.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
   */
    public void dragEnter(DropTargetDragEvent dtde) {
    }

  /**
   * DND操作：ターゲット領域中.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
   */
    public abstract void dragOver(DropTargetDragEvent event);


  /**
   * DND操作：ターゲット領域外に出た場合.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
   */
    public void dragExit(DropTargetEvent dte) {
    }

  /**
   * DND操作：ターゲット領域に入ったときの動作の変化があった場合.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
   */
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

  /**
   * ツリー上で選択された際の処理.
   * 
   * (非 Javadoc)
   * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
   */
    public void valueChanged(TreeSelectionEvent event) {
      selectionPath = event.getNewLeadSelectionPath();
      // getNewLeadSelectionPath is null when the selection is cleared, so both fields become null
      // and later gestures start no drag.
      selectedNode = selectionPath == null? null: (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
    }

    
  /**
   * ツリー中の選択ノードを返す. 
   * 
   * @return
   */
    public DefaultMutableTreeNode getSelectedNode(){
    	return selectedNode;
    }
  }
