/*
 * Carries one IDraggableData during a drag, exposing a single private flavor, RES_NODE_FLAVOR.
 * ResDnDTree uses that flavor to tell drags of its own nodes apart from other drops. The tree's
 * user objects are instances of this class, so the renderer and drop code read the node through
 * getData.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** <JP>
 * ドラッグ＆ドロップ時に必要な情報を持ち運ぶオブジェクトを定義する。
 * 
 */
public class ResTreeNodeTransferable implements TreeItemHolder, Transferable {
  
  /** Transfering Node Object into TREE only. **/
  public static final DataFlavor RES_NODE_FLAVOR =
  new DataFlavor(ResTreeNodeTransferable.class, "ResTreeNodeObject flavor");
  
  /** Supported flavors. **/
  static DataFlavor[] supportedFlavors = { RES_NODE_FLAVOR };
  /**
   * Never null, because the constructor throws on null.
   */
  IDraggableData node;
  
  /**
   * @param node ドラッグ中に保持しておくオブジェクト 
   */
  ResTreeNodeTransferable(IDraggableData node) {
    if(node == null) { throw new RuntimeException("Not Implemented"); }
    this.node = node;
  }
  
  @Override
  public String toString(){
    // If reading the name fails, the stack trace is printed and "error " is shown instead.
    try{
      return node.getName();
    }catch(RuntimeException e){
      e.printStackTrace();
      return "error ";
    }
  }

  @Override
  public IDraggableData getData(){
    return node;
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
  throws UnsupportedFlavorException, IOException {
    // Returns this wrapper, not the wrapped node. Callers cast the result and call getData.
    if (flavor.equals(RES_NODE_FLAVOR)) { // Need this for DnD to JTree
      return this;
    }else {
      throw new UnsupportedFlavorException(flavor);
    }
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return supportedFlavors;
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor){
    return flavor.equals(RES_NODE_FLAVOR);
  }

}
