/*
 * Drag-and-drop handler for the resource JTree. dragOver draws an XOR line between rows for before
 * and after drops, and accepts or rejects the drag by location and drop action. drop sends drags
 * without the node flavor to treeView.core, and node drags to performDrop. performDrop checks the
 * target, works out the destination parent and index, moves the data with TreeActions.moveItem,
 * rebuilds the view and reselects the moved item. Errors come back as strings, and null means
 * success.
 */
package jp.lanlanex.movie.res.ui.tree;

import i18n.MovieText;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.lanlanex.graphics.draw.FilledRect;
import jp.lanlanex.graphics.xor.XorPainter;
import jp.lanlanex.ui.dnd.DndUtils;
import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.ui.dnd.tree.DropLocation;
import jp.lanlanex.ui.dnd.tree.TreeDragDropHandler;
import jp.lanlanex.util.DebugUtil;

/**
 * <JP>
 * <p>
 * リソースツリー内のドラッグ＆ドロップを処理する。
 * </p>
 * 
 */
public class ResDnDTree extends TreeDragDropHandler{
  
  /**
   * Fixed at false, so the static banner and the debug prints below only appear if this is
   * changed.
   */
  private static boolean debug = false;
  
  static{
    if(debug){ System.out.println(" < DEBUG : jp.lanlanex.manager.tree.DnDJTree3 > "); }
  }
  
  
  XorPainter dragIndicator;
  ResourceTreePanel treeView;
  
  public ResDnDTree(ResourceTreePanel treeView, AutoscrollTree t) {
    super(t);
    this.treeView = treeView;
    // The XOR indicator paints directly onto the tree passed in.
    dragIndicator = new XorPainter(t);
  }
  
  /**
   * つかんだものを他のコンポーネント上を移動中の処理を行う。
   * ActionEvent の DropAction は、ユーザーによる(OS毎の)ドラッグアンドドロップ操作
   * ごとにかわる。(DnDConstants.ACTION_COPY = [Cntrl]など)
   */
  @Override
  public void dragOver(DropTargetDragEvent event){
    try{
      // Turns the mouse point into a row and its relation to that row: inside, before, after or
      // none.
      DropLocation dropLocation = DropLocation.locate(tree, event.getLocation());
      
      // Bounds are built only for before and after drops. For inside drops the value is null,
      // which clears the indicator.
      FilledRect newdropBounds = (dropLocation.isBeforeOrAfter())?
          new FilledRect(dropLocation.getDropBounds()) : null;
      // ドロップ位置の表示を更新する
      dragIndicator.redraw(newdropBounds);
      // During the drag, an invalid result rejects only an inside drop. Before and after drops are
      // checked again in performDrop.
      Object invalid = DndUtils.validateDrop(dropLocation.getPath(), selectionPath);
      if(invalid != null && dropLocation.isInside()){
        // 子は親に入るなど、無理 => 拒否
        event.rejectDrag();  return;
      }
      
      // Copy, move and link are accepted as the user's gesture chose, and any other action is
      // rejected. Only move changes the data in performDrop.
      switch(event.getDropAction()){
        case DnDConstants.ACTION_COPY: event.acceptDrag(DnDConstants.ACTION_COPY); break;
        case DnDConstants.ACTION_MOVE: event.acceptDrag(DnDConstants.ACTION_MOVE); break;
        case DnDConstants.ACTION_LINK: event.acceptDrag(DnDConstants.ACTION_LINK); break;
        default: event.rejectDrag(); break;
      }
      
    }catch(Exception e){ e.printStackTrace(); }
  }
  
  
  @Override
  public void drop(DropTargetDropEvent event){
    Transferable droppedTransferable = event.getTransferable();
    // The private flavor separates drags of this tree's own nodes from anything else.
    if(!droppedTransferable.isDataFlavorSupported(ResTreeNodeTransferable.RES_NODE_FLAVOR)){
      /** 外部からのドロップの場合 */
      treeView.core.handleDrop(event);
    }else{
      /** 内部ドラッグ(Movieツリー内でのドラッグ)な場合 */
      String errMsg = performDrop(event, droppedTransferable);
      
      if(errMsg != null){
        // The reason is printed only when debug is on.
        event.rejectDrop();
        if(debug)System.out.println("" + errMsg);
      }
      else{
        // The drop is accepted with the user's action before dropComplete reports success.
        event.acceptDrop(event.getDropAction());
        event.getDropTargetContext().dropComplete(true);
      }
    }
  }
  
  
  /**
   * <p>
   * ドロップ実行による、 源のツリーからターゲットのツリーへファイル・ホルダ等の移動処理を実行する。<br>
   * </p>
   * @return エラーメッセージ. 成功時は null
   */
  public String performDrop(DropTargetDropEvent event, Transferable t) {
    try{ 
      
      // Erased first so the indicator never outlives the drop, whatever the result.
      dragIndicator.erase();
      
      DropLocation state = DropLocation.locate(tree, event.getLocation());
      
      if(!t.isDataFlavorSupported(ResTreeNodeTransferable.RES_NODE_FLAVOR)){
        return "Not supported Flavor";
      }
      
      // Returns when the point matches no row relation.
      if(state.isNone()){
        return "NO ACTION";
      }
      
      ResTreeNodeTransferable selectedTItem
        = (ResTreeNodeTransferable)t.getTransferData(ResTreeNodeTransferable.RES_NODE_FLAVOR);
      // The target's user object is cast to ResTreeNodeTransferable. If the cast fails, the outer
      // catch turns it into an "err : " message.
      ResTreeNodeTransferable dropTargetTItem = (ResTreeNodeTransferable)state.getUserObject();
      
      IDraggableData selectedData = selectedTItem.getData();
      IDraggableData destData = dropTargetTItem.getData();
      
      // 不適切なドロップ
      if(state.isInside() && destData.isParent() == false){
        return MovieText.getText("MOVI-0067");
      }
      
      System.out.printf("state.isInsertAction() : %s\t\t\t\t\t@ResDnDTreeHandler\n", state.isInside());
      System.out.printf("state.getDragType() : %s\t\t\t\t\t@ResDnDTreeHandler\n", state.getType());
      
      // Invalid operation?
      if(state.isInside()){
        // A non-null message from validateDrop is returned as the error.
        String invalid = DndUtils.validateDrop(state.getPath(), selectionPath);
        if(invalid != null) return invalid;
      }
      else{
        // The target is the node itself or one of its descendants (compared by nodes, not by
        // label text).
        if(selectionPath.isDescendant(state.getPath())){
          // ドロップ先が自分の子孫なのでNG
          return "cannot drop to child";
        }
      }
      
      DefaultMutableTreeNode destNode = state.getNode();
      
      // Dropping the dragged node onto its own row is refused.
      if(getSelectedNode().equals(destNode)){
        return MovieText.getText("MOVI-0068");
      }
      
      DefaultMutableTreeNode destParentNode =
        (DefaultMutableTreeNode)((state.isInside())? destNode : destNode.getParent());
      int destIndex = 0;
      
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)getSelectedNode().getParent();
      
      IDraggableData destParentData;
      
      // INSIDE
      if(state.isInside() && destData.isParent()){
        // A drop inside a folder puts the item first among its children.
        destParentData = destData;
        destIndex= 0;
      }
      else{
        // For before and after drops, the target's data parent is the destination. A target whose
        // data has no parent ends the drop with "no parent".
        destParentData = destData.getParent();
        if(destParentData == null) return "no parent";
        
        // The index comes from the data's children, not the tree rows. With the target at index 2,
        // an after drop uses 3 and a before drop uses 2.
        int dataIndex = destParentData.indexOfChild(destData);
        destIndex = dataIndex;
        if(state.isAfter()) destIndex++;
      }
      
      int action = event.getDropAction();
      
      // Only ACTION_MOVE changes the data, moving selectedData under destParentData at destIndex.
      if(action == DnDConstants.ACTION_MOVE){
        // 移動処理
        TreeActions.moveItem(selectedData, destParentData, destIndex);
      }
      else if(action == DnDConstants.ACTION_COPY){
        // コピー処理は行わない
      }
      else{
        // 未対応の操作
        if(DebugUtil.getDeveloperMode()) throw new RuntimeException("Not Implemented");
      }
      
      
      // The view is rebuilt before reselection so the row paths reflect the item's new place.
      treeView.refresh();
      
      try{
        // Only visible rows are scanned, matched by identity against the dragged data. A failure
        // here is printed and the drop still counts as a success.
        int n = tree.getRowCount();
        
        for(int i = 0; i < n; i++){
          TreePath tp = tree.getPathForRow(i);
          IDraggableData data = treeView.getData(tp);
          
          if(data == selectedData){
            tree.setSelectionPath(tp);
          }
        }
        
      }catch (Exception e) {
        e.printStackTrace();
      }
      
      return null;
      
    }catch(Exception e){
      e.printStackTrace();
      // Any failure becomes "err : " plus its message, which makes drop reject the event.
      return "err : " + e.getMessage();
    }
    
  }
  
  
  @Override
  public void dragExit(DropTargetEvent event){
    // Clears the indicator when the drag leaves the tree, so no line remains.
    dragIndicator.erase();
  }
  
}
