/*
 * Turns drops on a component into calls to two subclass hooks: dropped files go to onFiles as an
 * array and dropped text to onText. The drag callbacks reject any drag whose action has neither
 * the copy nor the move bit, and drop applies the same test through canAcceptDrop before
 * accepting. drop then walks every flavor the Transferable offers, so a drop that offers both a
 * file list and a string calls both hooks. A failure while reading one flavor is printed and marks
 * the drop unsuccessful, but the remaining flavors are still read.
 */
package jp.lanlanex.ui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

/**
 * ファイルDnD用のリスナ抽象クラス.
 * 
 *
 */
public abstract class FileDropTargetListener
  implements DropTargetListener {
  
  /**
   * ファイルドロップ検知時.
   * 
   * @param files
   */
  public abstract void onFiles(File[] files);

  /**
   * テキスト文章のドロップ検知時.
   * 
   * @param text
   */
  public abstract void onText(final String text);
  
  // --- 以下、Override不要 ---

  /**
   * コンストラクタ.
   */
  public FileDropTargetListener(){
    super();
  }

  /**
   * DND操作：開始.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
   */
  public void dragEnter(java.awt.dnd.DropTargetDragEvent e) {
    // タイプのチェック
    if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)
    {
    } else
    {
      // A link-only action is rejected here; any action with the copy or move bit leaves the drag
      // alone.
      e.rejectDrag();
      return;
    }
  }

  /**
   * DND操作：退出.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
   */
  public void dragExit(java.awt.dnd.DropTargetEvent e) {
  }

  /**
   * DND操作：ドラッグ.
   * 
   * (非 Javadoc)
   * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
   */
  public void dragOver(DropTargetDragEvent e) {

  }

  /**
   * (非 Javadoc)
   * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
   */
  public void dropActionChanged(DropTargetDragEvent e) {
    // Repeats the dragEnter test because the user can change the drop action while the drag is
    // still over this target.
    if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)
    {
    } else
    {
      e.rejectDrag();
      return;
    }
  }

  /**
   * ドロップ検知＆処理.
   * 
   * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
   */
  public void drop(DropTargetDropEvent e) {
    // このドロップで受け付け可能かを判断
    if (!canAcceptDrop(e)) {
      e.rejectDrop();
      return;
    }

    // The drop is accepted as a copy even when the user's action was a move.
    e.acceptDrop(DnDConstants.ACTION_COPY);
    boolean success = true;
    Transferable t = e.getTransferable();
    DataFlavor[] flavors = t.getTransferDataFlavors();
    for (int i = 0; i < flavors.length; i++) {
      DataFlavor flavor = flavors[i];
      try {
        if (flavor.equals(DataFlavor.javaFileListFlavor)) {
          List list = (List) t.getTransferData(flavor);
          // Each list element is cast to File; an empty list gives an empty array rather than
          // skipping the call.
          onFiles((File[])list.toArray(new File[0]));
        }
        else if (flavor.equals(DataFlavor.stringFlavor)) {
          String string = (String) t.getTransferData(flavor);
          onText(string);
        }
      } catch (Exception ex) {
        System.out.print(ex + "\n");
        success = false;
      }
    }
    // success stays true when no flavor threw, including when neither the file list nor the string
    // flavor was offered.
    e.dropComplete(success);
  }

  /**
   * ドラッグ可能か否かを判定.
   * 
   * @param event
   * @return
   */
  public boolean canAcceptDrag(DropTargetDragEvent event)
  {
    // コピーまたは移動のドラッグを受け付け可能
    return ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)?
      true: false;
  }

  /**
   * ドロップ受付可能か否かを判定.
   * 
   * @param event
   * @return
   */
  public boolean canAcceptDrop(DropTargetDropEvent event)
  {
    // コピーまたは移動のドロップを受け付け可能
    return ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)?
      true: false;
  }    
}
