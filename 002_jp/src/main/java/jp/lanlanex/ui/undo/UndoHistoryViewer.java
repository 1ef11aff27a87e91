/*
 * Shows the edits of a HistorySource as a list with one row per edit, and draws an edit's text
 * gray once it can no longer be undone. The static show method keeps one non-modal dialog per
 * history in a shared map and makes it visible again on later calls. Each text event from the
 * history copies its edits into the model, selects the last row and scrolls toward the first edit
 * that cannot be undone. Clicking a row prints that edit to standard output.
 */
package jp.lanlanex.ui.undo;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.errors.CompoundEdit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.undo.UndoableEdit;

import a.CoreStrings;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.textComponent.event.TextEvent;
import jp.lanlanex.ui.textComponent.event.TextEventListener;
import jp.lanlanex.util.ComponentSetup;

/**
 * UndoHistoryを表示するコンポーネント
 *
 *
 */
public class UndoHistoryViewer extends JPanel
{
  /**
   * Holds a copy of the history's edits. The model reads its rows only from here, and the copy
   * changes only in HistoryListModel.refresh.
   */
  ArrayList edits = new ArrayList();

  /** セルの描画 */
  ListCellRenderer renderer = new ListCellRenderer()
  {
    JLabel label = new JLabel();
    {
      // The insets are read at layout time, so the outer fields declared further down (4 and 20)
      // already hold their values. The bottom pixel row of each cell gets a light gray line that
      // separates the rows.
      label.setBorder(new Border() {
        public boolean isBorderOpaque() { return false; }
        public Insets getBorderInsets(Component cmp) {
          return new Insets(verticalInset,
              horizontalInset,
              verticalInset,
              horizontalInset);
        }
        public void paintBorder(Component cmp, 
            Graphics g, int x, int y, int w, int h)
        {
          g.setColor(LDColor.LD_LIGHT_GRAY_ALIAS);
          g.drawLine(x, y + h -1, x + w, y + h -1);
        }
      });
      label.setOpaque(true);
    }

    // One label is reused for every row. The text is the row index before the name, so the fourth
    // row reads "3 : " followed by the edit's name.
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused)
    {
      UndoableEdit edit = (UndoableEdit)value;
      
      label.setText(index + " : " + edit.getPresentationName() );
      
      label.setForeground(
          edit.canUndo() ? LDColor.LD_BLACK_ALIAS : LDColor.LD_LIGHT_GRAY_ALIAS);
      label.setBackground(
          selected ? LDColor.LD_PINK_ALIAS : LDColor.LD_WHITE_ALIAS);
      return label;
    }
  };
  
  /** モデル */
  class HistoryListModel extends AbstractListModel
  {
    public Object getElementAt(int index) { return edits.get(index); }
    public int getSize() { return edits.size(); }
    /** 履歴を読み直して再描画する */
    public void refresh()
    {
      // The copy means the list shows the history as it stood at the last refresh, not as it is
      // now.
      List newEdits = history.getEdits();
      edits.clear();
      edits.addAll(newEdits);
      this.fireContentsChanged(this, 0, edits.size());
    }
  }

  HistoryListModel listModel = new HistoryListModel();
  
  /** 表示リスト */
  JList list = new JList(listModel);
  
  JScrollPane scrollPane = new JScrollPane(list);
  
  HistorySource history;
  
  /**
   * history -> dialog
   */
  static HashMap openDialogs = new HashMap();
  
  /**
   * Counts the dialogs that show has created. Each count gives a new dialog its own bounds key:
   * um0, um1 and so on.
   */
  static int dialogCount = 0;

  int verticalInset = 4;
  int horizontalInset = 20;


  //---------------------------
  //---- static methods -------
  //---------------------------
  /**
   * 
   * @param owner
   * @param history
   */
  public static void show(Frame owner, HistorySource history)
  {
    // A history seen before gets its stored dialog back rather than a new one.
    JDialog dialog = (JDialog)openDialogs.get(history);

    if (dialog == null) {
      dialog = new JDialog(owner, 
          CoreStrings.lookup("CORE-0269"),
          false);
      Container cp = dialog.getContentPane();
      
      UndoHistoryViewer viewer = new UndoHistoryViewer(history);
      cp.setLayout(new BorderLayout());
      cp.add(viewer, BorderLayout.CENTER);

      ComponentSetup.restoreBoundsOrigin(
          "UndoHistoryViewer", "um" + (dialogCount++),
          dialog, 200, 200 );
      openDialogs.put(history, dialog);
    }
    dialog.setVisible(true);
  }
  
  //---------------------------
  //---- public methods -------
  //---------------------------
  public UndoHistoryViewer(HistorySource history)
  {
    this.history = history;
    this.init();
  }
  //---------------------------
  //--- private methods -------
  //---------------------------
  private void init()
  {
    history.addListener(new TextEventListener() {
      public void onTextEvent(TextEvent e) {
        UndoHistoryViewer.this.revalidate();
        UndoHistoryViewer.this.refresh();
        
        // Leaves index at the first edit whose canUndo is false, or at the edit count if every
        // edit can be undone.
        ArrayList edits = (ArrayList)history.getEdits();
        int index = 0;
        for (; index < edits.size(); index++) {
          UndoableEdit edit = (UndoableEdit)edits.get(index);
          if ( ! edit.canUndo() ) break;
        }

        // Assumes rows about 18 pixels tall. For index 5 the rectangle starts at y 80 and is 60
        // high, which brings that row and its neighbours into view.
        Rectangle r = new Rectangle(0, index * 18 - 10, 100, 60 );
        list.scrollRectToVisible(r);
      }
    });
    
    list.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        try
        {
          UndoableEdit edit = (UndoableEdit)list.getSelectedValue();
          if (edit == null) return;
          
          // Exceptions from either kind of print are caught and printed, so they do not reach the
          // Swing event thread.
          if (edit instanceof CompoundEdit) {
            ((CompoundEdit)edit).printTree();
          } else {
            System.out.printf("%s (can undo:%s / redo:%s )\n",
                edit.getPresentationName(), edit.canUndo(), edit.canRedo());
          }
        } 
        catch (Exception ex) { ex.printStackTrace(); }
      }
    });

    list.setCellRenderer(renderer);
    
    this.setLayout(new BorderLayout());
    this.add(scrollPane, BorderLayout.CENTER);
  }
  
  //---------------------------
  //---- public methods -------
  //---------------------------
  public void refresh()
  {
    listModel.refresh();
    // Aims a 100-pixel rectangle at the list's last pixel row so that the newest edit scrolls into
    // view. It then selects the last row.
    Rectangle r = list.getBounds();
    r.y = r.height -1;
    r.height = 100;
    list.scrollRectToVisible(r);
    
    list.setSelectedIndex(listModel.getSize() -1 );
  }
  //----------------------
}
