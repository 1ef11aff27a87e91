/*
 * Shows a HistorySource's edits in a scrolling list, with at most one dialog per source. show()
 * reuses the cached non-modal JDialog for that source, or builds one around a new viewer and
 * caches it. The viewer registers a ViewerRefreshListener with its source, so each history change
 * reloads the list, scrolls to the end and selects the last row.
 */
package jp.lanlanex.ui.errors;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.lanlanex.util.ComponentSetup;
import a.CoreStrings;

public class UndoHistoryViewer extends JPanel
{
  ArrayList items = new ArrayList();
  HistoryCellRenderer renderer = new HistoryCellRenderer(this);
  HistoryListModel model = new HistoryListModel(this);
  JList list = new JList(this.model);
  JScrollPane scrollPane = new JScrollPane(this.list);
  HistorySource manager;
  /**
   * Dialogs keyed by source. Nothing removes entries, so reopening the same source shows the same
   * dialog.
   */
  static HashMap viewers = new HashMap();
  static int count;
  int verticalInset = 4;
  int horizontalInset = 20;

  public static void show(Window _parent, HistorySource _manager) {
    JDialog frame = (JDialog)viewers.get(_manager);
    if (frame == null) {
      // Any parent that is not a Frame is cast to Dialog, so other Window types throw
      // ClassCastException.
      if ((_parent instanceof Frame)) {
        frame = new JDialog((Frame)_parent, CoreStrings.lookup("CORE-0269"), false);
      }
      else {
        frame = new JDialog((Dialog)_parent, CoreStrings.lookup("CORE-0269"), false);
      }
      Container _paneContainer = frame.getContentPane();
      UndoHistoryViewer viewer = new UndoHistoryViewer(_manager);

      _paneContainer.setLayout(new BorderLayout());
      _paneContainer.add(viewer, "Center");

      // count gives each new dialog a distinct id, "um0", "um1" and so on.
      ComponentSetup.setupWindow("UndoHistoryViewer", "um" + count++, frame, 200, 200);
      viewers.put(_manager, frame);
    }

    frame.setVisible(true);
  }

  public UndoHistoryViewer(HistorySource a_manager) {
    this.manager = a_manager;
    initLayout();
  }

  private void initLayout() {
    this.manager.addHistoryListener(new ViewerRefreshListener(this));

    this.list.addMouseListener(new HistoryClickListener(this));
    this.list.setCellRenderer(this.renderer);

    setLayout(new BorderLayout());
    add(this.scrollPane, "Center");
  }

  public void refresh() {
    this.model.reload();

    Rectangle _area = this.list.getBounds();
    // Targets a 100-pixel band starting at the list's last pixel row, which brings the bottom into
    // view.
    _area.y = (_area.height - 1);
    _area.height = 100;

    this.list.scrollRectToVisible(_area);

    // Selects the newest entry.
    this.list.setSelectedIndex(this.model.getSize() - 1);
  }
}
